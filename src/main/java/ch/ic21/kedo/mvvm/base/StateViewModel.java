/*
 * Holds a state model and passes it to each registered StateListener. updateState replaces the
 * model unless given null. In quiet mode it marks the model so setDataChanged is ignored while
 * listeners run, and it clears that mark in finally even if a listener throws.
 */
package ch.ic21.kedo.mvvm.base;

import android.content.Context;

public abstract class StateViewModel<EVENT_LISTENER extends StateListener, STATE_MODEL extends StateModel> extends ListenerList<EVENT_LISTENER> {
	protected STATE_MODEL state;

	public StateViewModel(Context context, STATE_MODEL state) {
		this.state = state;
	}

	public STATE_MODEL getState() {
		return state;
	}

	public void refreshState(boolean quietly) {
		updateState(quietly, null);
	}

	public void updateState(boolean quietly, STATE_MODEL stateModel) {
		try {
			state = stateModel != null ? stateModel : state;
			if (quietly) {
				state.setBindingQuietly();
			}

			for (EVENT_LISTENER listener : this) {
				listener.onStateChanged(state);
			}
		} finally {
			if (quietly) {
				state.clearBindingQuietly();
			}
		}
	}
}
