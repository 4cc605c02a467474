/*
 * Builds a dialog with no title bar whose content is a FilterDialogContent for the given filter
 * data and listener, then shows it and returns it already visible.
 */
package ch.ic21.kedo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import ch.ic21.kedo.R;
import ch.ic21.kedo.helpers.FilterData;

/**
 * Creates the app's dialogs.
 * 
 */
public class DialogFactory {
	/** Show A FilterDialog. Dialog will be dismissed after pressing the OKButton */
	public static Dialog createFilterDialog(Context context, int titleId, FilterData filterData, DialogInterface.OnMultiChoiceClickListener listener) {
		Dialog builder = new Dialog(context);

		// Window background and features are set before setContentView, because Android rejects
		// requestWindowFeature once content has been added.
		builder.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg_shadow);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The dialog itself is handed in so the OK button can dismiss it and the listener receives
		// it as its DialogInterface.
		builder.setContentView(new FilterDialogContent(context, builder, titleId, filterData, listener));

		builder.show();

		return builder;
	}
}
