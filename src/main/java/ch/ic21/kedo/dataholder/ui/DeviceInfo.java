package ch.ic21.kedo.dataholder.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the data of one device.
 * 
 */
public class DeviceInfo implements Serializable {

	/**
	 * Fixed id for serialization. Changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 2463833904036413374L;

	/** Unique key for the device */
	public String deviceKey;

	/** id of the device */
	public long deviceId;

	/** name of the phone */
	public String name;

	/** manufacturer name */
	public String manufacturer;

	/** manufacturer key */
	public String manufacturerKey;

	/**
	 * string containing a free text describing the basic characteristics of the model
	 */
	public String info;

	/**
	 * Cost of this device
	 */
	public String cost;

	/**
	 * Prices of this device.
	 * <p>
	 * By default it is initialised for 4 items
	 */
	@SuppressLint("UseSparseArrays")
	public Map<Integer, String> prices = new HashMap<Integer, String>(4);

	/**
	 * Image key for this Product
	 */
	public String imageKey;

	/** URL to further information */
	public String link;

	/** Color code to represent the device in UI code */
	public int colourCode;

	/** True if this device supports 4G */
	public boolean has4G;

	/** True if this device is new on the market */
	public boolean isNew;

	/** List of flags to provide certain hints about this product */
	public List<String> flags;

	/**
	 * Standard features, given as Key-Value pairs.
	 */
	public Map<String, String> standardFeatures;

	/** Selected variant for this device */
	public DeviceVariant selectedVariant = null;

	/**
	 * Device variants
	 */
	public List<DeviceVariant> variants = new ArrayList<DeviceVariant>();

	/**
	 * @return the selected variant's image, else the device's
	 */
	public String getImageId() {
		return selectedVariant != null ? selectedVariant.imageId : imageKey;
	}

	/**
	 * @return memory, color and keyboard of the selected variant, separated by commas
	 */
	public String variantToString() {
		// Empty or null parts are skipped. With no selected variant the result is an empty string.
		// For example, memory "64 GB", empty color and keyboard "QWERTZ" give "64 GB, QWERTZ".
		ArrayList<String> params = new ArrayList<String>();
		if (selectedVariant != null) {
			if (!TextUtils.isEmpty(selectedVariant.memory)) {
				params.add(selectedVariant.memory);
			}
			if (!TextUtils.isEmpty(selectedVariant.color)) {
				params.add(selectedVariant.color);
			}
			if (!TextUtils.isEmpty(selectedVariant.keyboard)) {
				params.add(selectedVariant.keyboard);
			}
		}

		return TextUtils.join(", ", params);
	}
}
