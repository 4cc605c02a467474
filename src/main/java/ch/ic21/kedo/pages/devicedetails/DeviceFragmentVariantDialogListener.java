/*
 * On click, shows a VariantDialogFragment for the host's device, passing its id under "id". The
 * host is set as target fragment with request code 0 so the dialog can hand its choice back.
 */
package ch.ic21.kedo.pages.devicedetails;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

class DeviceFragmentVariantDialogListener implements View.OnClickListener {
	final DeviceFragment host;

	DeviceFragmentVariantDialogListener(DeviceFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		FragmentManager fragmentManager = host.getFragmentManager();
		DialogFragment newFragment = new VariantDialogFragment();
		newFragment.setTargetFragment(host, 0);

		Bundle args = new Bundle();
		args.putLong("id", host.device.deviceId);
		newFragment.setArguments(args);

		newFragment.show(fragmentManager, "selectVariantDialog");
	}
}
