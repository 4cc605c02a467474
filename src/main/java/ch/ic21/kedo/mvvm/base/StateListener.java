package ch.ic21.kedo.mvvm.base;

/**
 * Listener that receives the current state model.
 */
public interface StateListener<STATE_MODEL extends StateModel> extends ListenerMarker {
	/**
	 * Called once per registered listener on every update, with the state as it stands after any
	 * replacement.
	 */
	void onStateChanged(StateModel stateModel);
}
