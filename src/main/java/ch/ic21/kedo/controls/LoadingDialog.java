/*
 * Keeps a process-wide indeterminate loading spinner. createInstance must run before getInstance,
 * which throws otherwise, and the instance holds at most one ProgressDialog, reusing it until hide
 * dismisses it and drops it.
 */
package ch.ic21.kedo.controls;

import android.app.ProgressDialog;
import android.content.Context;

import ch.ic21.kedo.R;

public class LoadingDialog {
	private static LoadingDialog instance = null;

	private final Context context;
	private final String loadingMessage;

	private ProgressDialog progressDialog;

	protected LoadingDialog(Context context) {
		this.context = context;
		// The message is read once, at construction, from the loading_loading resource.
		this.loadingMessage = context.getResources()
				.getString(R.string.loading_loading);;
	}

	public static synchronized void createInstance(Context context) {
		instance = new LoadingDialog(context);
	}

	public static synchronized LoadingDialog getInstance() {
		if (instance != null)
			return instance;
		else
			throw new RuntimeException("Must call createInstace() first");
	}

	public void show() {
		showDialog(true, loadingMessage);
	}

	protected void showDialog(boolean disableBackButton, String message) {
		if (progressDialog == null) {
			// Empty title, indeterminate and not cancelable, so the back key cannot dismiss it.
			progressDialog = ProgressDialog.show(context, "", message, true, false);
		} else {
			// When a dialog is already up, only its message is replaced; no second dialog opens.
			progressDialog.setMessage(message);
		}
	}

	public void hide() {
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public boolean isShowing() {
		// Reflects whether a dialog reference is held, not the window's actual visibility.
		return progressDialog != null;
	}
}
