package ch.ic21.kedo.mvvm.base;

/**
 * Base class for all model classes.
 */
public abstract class StateModel {
	/**
	 * Both flags start false, so a fresh model reports no change and binds normally.
	 */
	private boolean dataChanged = false;
	private boolean bindingQuietly = false;

	/**
	 * Model has changed, thus bindings with views should be updated, except when it doesn't matter/it is too expensive to
	 * do so. See {@link #isBindingQuietly()}.
	 */
	public boolean isDataChanged() {
		return dataChanged;
	}

	/**
	 * Model has changed, thus bindings with views should be updated, except when it doesn't matter/it is too expensive to
	 * do so. See {@link #isBindingQuietly()}.
	 */
	public void setDataChanged() {
		// While binding quietly, change requests are dropped, not deferred. Clearing the quiet
		// flag later won't raise dataChanged.
		if (!bindingQuietly) {
			dataChanged = true;
		}
	}

	/**
	 * Resets {@link #isDataChanged()}. To be called by bindings after model changes where processed.
	 */
	public void clearDataChanged() {
		// Leaves the quiet flag untouched; the two flags are reset separately.
		dataChanged = false;
	}

	/**
	 * Model has is set to be bindings with views quietly, thus NO bindings with views should be updated.
	 */
	public boolean isBindingQuietly() {
		return bindingQuietly;
	}

	/**
	 * Model has is set to be bindings with views quietly, thus NO bindings with views should be updated.
	 */
	public void setBindingQuietly() {
		bindingQuietly = true;
	}

	/**
	 * Resets {@link #isBindingQuietly()}. To be called by bindings after model changes where applied,
	 */
	public void clearBindingQuietly() {
		bindingQuietly = false;
	}
}
