/*
 * Abstract base that holds the Android Context passed to its view models.
 */
package ch.ic21.kedo.mvvm.base;

import android.content.Context;

public abstract class BaseViewModel {
	private final Context context;

	public BaseViewModel(Context context) {
		this.context = context;
	}
}
