/*
 * On click, reports the host fragment's device to the parent fragment, which must implement
 * DeviceSelectionListener or the cast throws. The selected variant's ids are first copied into an
 * array sized zero when no variant is chosen.
 */
package ch.ic21.kedo.pages.devicedetails;

import android.view.View;

class DeviceFragmentConfirmListener implements View.OnClickListener {
	final DeviceFragment host;

	DeviceFragmentConfirmListener(DeviceFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		DeviceSelectionListener listener = (DeviceSelectionListener) host.getParentFragment();

		long[] selectedVariantIds = new long[host.device.selectedVariant == null ? 0 : host.device.selectedVariant.variantIds.size()];
		for (int i = 0; i < selectedVariantIds.length; i++) {
			selectedVariantIds[i] = host.device.selectedVariant.variantIds.get(i);
		}
		listener.onDeviceSelected(host.device);
	}
}
