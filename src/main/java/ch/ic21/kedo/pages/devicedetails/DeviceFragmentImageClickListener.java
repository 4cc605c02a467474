/*
 * On click, opens ImageViewerActivity with a one-element image id list under "imageIds" and the
 * DEVICE image type's name under "imageType". The viewer must read those same keys. The host must
 * be attached, since its activity both builds the intent and starts it.
 */
package ch.ic21.kedo.pages.devicedetails;

import android.content.Intent;
import android.view.View;

import ch.ic21.kedo.activity.ImageViewerActivity;
import ch.ic21.kedo.api.client.ImageLoader;

import java.util.ArrayList;

class DeviceFragmentImageClickListener implements View.OnClickListener {
	final DeviceFragment host;

	DeviceFragmentImageClickListener(DeviceFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		Intent imageViewerIntent = new Intent(host.getActivity(), ImageViewerActivity.class);
		ArrayList<String> imageList = new ArrayList<String>();
		// Only one image is passed: the selected variant's, else the device's.
		imageList.add(host.device.getImageId());
		imageViewerIntent.putStringArrayListExtra("imageIds", imageList);
		imageViewerIntent.putExtra("imageType", ImageLoader.ImageType.DEVICE.name());

		host.getActivity().startActivity(imageViewerIntent);
	}
}
