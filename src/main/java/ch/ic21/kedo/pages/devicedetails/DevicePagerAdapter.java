/*
 * Supplies one DeviceFragment per device to a ViewPager through FragmentStatePagerAdapter and
 * indexes the live fragments by position and by device id. Each fragment, whether new from getItem
 * or restored from saved state in instantiateItem, is bound: it receives its DeviceInfo and an
 * image load starts with this adapter as callback and the DeviceInfo as tag. onImageLoaded finds
 * the fragment through the tag's device id and drops the bitmap if that fragment is gone.
 * destroyItem removes both map entries.
 */
package ch.ic21.kedo.pages.devicedetails;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.api.client.ImageLoader;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DevicePagerAdapter extends FragmentStatePagerAdapter implements ImageLoader.ImageCallback {
	/**
	 * The constructor replaces this empty list with the caller's list itself, so later changes to
	 * that list show up here.
	 */
	private List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
	/**
	 * Both maps hold only fragments made by getItem or restored in instantiateItem that destroyItem
	 * has not yet removed.
	 */
	private final Map<Long, DeviceFragment> fragmentsById = new HashMap<Long, DeviceFragment>();
	private final Map<Integer, DeviceFragment> fragmentsByPosition = new HashMap<Integer, DeviceFragment>();

	private final DeviceSelectionListener listener;

	private final FragmentManager fragmentManager;

	private final long selectedDeviceId;

	public DevicePagerAdapter(DeviceSelectionListener listener, FragmentManager fragmentManager, List<DeviceInfo> devices, long selectedDeviceId) {
		super(fragmentManager);
		this.listener = listener;
		this.fragmentManager = fragmentManager;
		this.selectedDeviceId = selectedDeviceId;
		this.devices = devices;
	}

	public DeviceFragment getFragment(int position) {
		// Returns null for a position the pager has not instantiated or has already destroyed.
		return fragmentsByPosition.get(position);
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String imageUrl, Object tag, boolean fromCache) {
		// The tag is the DeviceInfo that bind passed to the loader, so the cast holds for loads
		// started here.
		DeviceInfo deviceInfo = (DeviceInfo) tag;
		DeviceFragment fragment = fragmentsById.get(deviceInfo.deviceId);
		if (fragment != null) {
			fragment.setImage(bitmap);
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return devices.get(position).name;
	}

	@Override
	public Fragment getItem(int position) {

		DeviceInfo deviceInfo = devices.get(position);
		DeviceFragment deviceFragment = DeviceFragment.newInstance(deviceInfo.deviceId);
		bind(position, deviceFragment);
		return deviceFragment;
	}

	/**
	 * Maps the fragment to its position and device, hands it the device and asks for its image.
	 */
	private void bind(int position, DeviceFragment deviceFragment) {
		DeviceInfo deviceInfo = devices.get(position);
		fragmentsById.put(deviceInfo.deviceId, deviceFragment);
		fragmentsByPosition.put(position, deviceFragment);

		String imageId = deviceInfo.getImageId();

		deviceFragment.setDevice(deviceInfo);
		ImageLoader imageLoader = KedoApplication.getInstance().getImageLoader();
		imageLoader.loadImage(ImageLoader.ImageType.DEVICE,
				226.0F,
				266.0F,
				1,
				imageId,
				deviceInfo,
				this);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		DeviceFragment deviceFragment = (DeviceFragment) super.instantiateItem(container, position);
		// getItem already binds new fragments, so only a fragment that is not the one mapped at
		// this position gets bound here.
		if (fragmentsByPosition.get(position) != deviceFragment) {
			// A fragment restored from saved state did not pass through getItem.
			bind(position, deviceFragment);
		}
		return deviceFragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);

		// The object is the fragment returned from instantiateItem, so the cast holds.
		DeviceFragment fragment = (DeviceFragment) object;
		// The id-map entry is found through the fragment's own device id, which must match the id
		// it was bound under.
		fragmentsById.remove(fragment.getDeviceId());
		fragmentsByPosition.remove(position);
	}

	@Override
	public int getCount() {
		return devices.size();
	}
}
