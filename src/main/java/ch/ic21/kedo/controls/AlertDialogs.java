/*
 * Shows one-button or two-button modal alerts, and only one dialog from this class can be up at a
 * time, tracked by the shared static showing flag. Every public method ends in showAlert or
 * showChoice. These wrap the caller's listener so that a button press forwards the click and then
 * clears the flag. A request made while a dialog is up shows nothing and fires the OK listener at
 * once, with a null dialog and button 0.
 */
package ch.ic21.kedo.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import ch.ic21.kedo.R;

public abstract class AlertDialogs {
	/**
	 * Set when a dialog is created and cleared only from a button callback. Dialogs are built
	 * non-cancelable so they cannot close any other way and leave this stuck at true.
	 */
	protected static boolean showing = false;

	public static void showMessage(Context context, String message) {
		showAlert(context, null, message, null, null);
	}

	public static void showTitledMessage(Context context, String title, String message) {
		showAlert(context, title, message, null, null);
	}

	public static void showAlert(Context context, String title, String message, String okLabel, final OnClickListener listener) {
	    OnClickListener o = new OnClickListener() {
			public void onClick(DialogInterface di, int i) {
				if (listener != null)
					listener.onClick(di, i);
				
				showing = false;
			}
		};

		// A null label falls back to the label_ok string resource.
		if (okLabel == null) {
			okLabel = context.getResources().getString(
					R.string.label_ok);
		}

		if (!showing) {
			showing = true;
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setPositiveButton(okLabel, o)
					.setCancelable(false)
					.create();
			
			// A null or blank title leaves the dialog untitled instead of showing an empty header.
			if (org.apache.commons.lang.StringUtils.isNotBlank(title)) {
				dialog.setTitle(title);
			}
			
			dialog.setMessage(message);
			dialog.show();
		} else {
			// The caller still gets its continuation even though no second dialog appears.
			if (listener != null)
				listener.onClick(null, 0);
		}
	}

	/**
	 * Shows a confirm dialog with the default cancel label.
	 * 
	 * @param context
	 * @param title
	 * @param message
	 */
	public static void showConfirm(Context context, String title, String message, String okLabel, final OnClickListener listener) {
		showChoice(context, title, message, okLabel, null, listener, null);
	}

	public static void showChoice(Context context, String title, String message, String okLabel, String cancelLabel, final OnClickListener okListener, final OnClickListener cancelListener) {
	    OnClickListener ok = new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (okListener != null)
					okListener.onClick(dialog, which);
				
				showing = false;
			}
		};
		
		OnClickListener cancel = new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (cancelListener != null)
					cancelListener.onClick(dialog, which);
				
				showing = false;
			}
		};
		
		if (okLabel == null)
			okLabel = context.getResources().getString(R.string.label_ok);
		if (cancelLabel == null)
			cancelLabel = context.getResources().getString(R.string.label_cancel);

		if (!showing) {
			showing = true;
			AlertDialog dialog = new AlertDialog.Builder(context).setPositiveButton(okLabel, ok).setNegativeButton(cancelLabel,cancel).setCancelable(false).create();
			
			if (org.apache.commons.lang.StringUtils.isNotBlank(title))
				dialog.setTitle(title);
			
			dialog.setMessage(message);
			dialog.show();
		} else if (okListener != null) {
			okListener.onClick(null, 0);
		}
	}
}
