/*
 * Turns API mobile-device data into the UI holders DeviceInfo and DeviceVariant, and turns a
 * DeviceInfo's chosen variant back into an ApiSelectedProduct. toDeviceInfo copies fields, rounds
 * prices to whole numbers with roundToIntegerString, and builds each variant through
 * toDeviceVariant, which needs the parent device so it can fall back to the device's colour.
 * findSelectedDevice takes a stored selection, looks up the matching entry in a list of already
 * converted devices, and records the matching variant on that entry. toSelectedProduct goes the
 * other way and rebuilds a selection from selectedVariant.
 */
package ch.ic21.kedo.usageprofile;

import android.graphics.Color;

import ch.ic21.colossus.api.data.ApiMobileDevice;
import ch.ic21.colossus.api.data.ApiMobileDeviceVariant;
import ch.ic21.colossus.api.data.ApiSelectedProduct;
import ch.ic21.colossus.api.enums.ApiProductRadio;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.DeviceVariant;
import ch.ic21.kedo.exceptions.SelectedDeviceDiscontinuedException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DeviceInfoConverter {

	private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(DeviceInfoConverter.class);

	/**
	 * Converts the {@link ApiSelectedProduct} object to a {@link DeviceInfo} object.
	 * 
	 * @param apiSelectedProduct the ApiSelectedProduct
	 * @param allDevices a list of all devices
	 * @return the DeviceInfo, or null if the product is null or the device is not in the list
	 */
	public static DeviceInfo findSelectedDevice(final ApiSelectedProduct apiSelectedProduct, final List<DeviceInfo> allDevices)
			throws SelectedDeviceDiscontinuedException {
		// Declared outside the loop so that, after the search, it decides whether the device is
		// returned as fully matched.
		DeviceVariant matchingVariant = null;
		if(apiSelectedProduct != null) {
			DeviceInfo selectedDevice = null;
			// Find the device with the selected product id
			for(final DeviceInfo deviceInfoCandidate : allDevices) {
				// The first device with the selected product id is taken, and the outer loop stops
				// after it whether or not a variant matches.
				if(deviceInfoCandidate.deviceId == apiSelectedProduct.getProductId()) {
					selectedDevice = deviceInfoCandidate;

					// the match of the deviceId was successful
					// now match the variants
					final List<DeviceVariant> allVariants = new ArrayList<>(deviceInfoCandidate.variants);
					for(final DeviceVariant variant : allVariants) {
						// A variant matches when every one of its variantIds is among the
						// selection's ids, and the first such variant wins. For example, selection
						// {3, 7, 9} matches a variant {3, 7} but not {3, 8}, and a variant with no
						// ids matches any selection.
						if (apiSelectedProduct.getVariantValueIds().containsAll(variant.variantIds)) {
							matchingVariant = variant;
							break;
						}
					}
					// The found DeviceInfo in allDevices is changed in place, and only on a match;
					// without a match its earlier selectedVariant stays as it was.
					if(matchingVariant != null) {
						// we found a matching variant - select the device
						deviceInfoCandidate.selectedVariant = matchingVariant;
					}
					break;
				}
			}
			if(selectedDevice != null && matchingVariant != null) {
				// device and variant are defined - everything is ok
				return selectedDevice;
			}
			// Reached when the device is missing (result null) or when it was found with no
			// matching variant (the device is still returned).
			LOG.debug("The device/variant with id " + apiSelectedProduct.getProductId() + " was not in the device list :(");
			return selectedDevice;
		}
		return null;
	}

	/**
	 * Parses the text as a BigDecimal and rounds HALF_UP to zero decimals, so "12.50" becomes
	 * "13", "12.49" becomes "12" and "-2.5" becomes "-3". Null, and any text that fails to parse,
	 * is returned unchanged.
	 */
	private static String roundToIntegerString(final String s) {
		String result = s;
		if(result != null) {
			try {
				result = new BigDecimal(s).setScale(0, RoundingMode.HALF_UP).toPlainString();
			}
			catch(final Exception e) {
				// leave string as it was
			}
		}
		return result;
	}

	public static DeviceInfo toDeviceInfo(final ApiMobileDevice apiMobileDevice) {
		if(apiMobileDevice == null) { return null; }
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.deviceId = apiMobileDevice.getId();
		deviceInfo.deviceKey = apiMobileDevice.getKey();
		deviceInfo.imageKey = apiMobileDevice.getImageId();
		deviceInfo.link = "";
		// Flags are compared as strings, so the name of the enum constant must appear in the flag
		// list exactly as it is spelled.
		deviceInfo.has4G = apiMobileDevice.getFlags().contains(ApiProductRadio._4G.name());
		deviceInfo.isNew = apiMobileDevice.getFlags().contains("NEW");
		deviceInfo.name = apiMobileDevice.getNameMain();
		deviceInfo.info = apiMobileDevice.getNameSub();
		deviceInfo.manufacturer = apiMobileDevice.getSupplierName();
		deviceInfo.manufacturerKey = apiMobileDevice.getSupplierKey();
		deviceInfo.standardFeatures = apiMobileDevice.getStandardFeatures();
		deviceInfo.flags = apiMobileDevice.getFlags();
		
		final String singleCost = apiMobileDevice.getBestPrices().getBestStreetOrPrepaidPrice();
		final String cost = roundToIntegerString(singleCost);
		// An empty string stands in for a missing best price, so cost is never null, unlike the
		// values in the prices map.
		deviceInfo.cost = (cost != null ? cost : "");
		for(final Map.Entry<Integer, String> supplierPrice : apiMobileDevice.getBestPrices().getPrices().entrySet()) {
			deviceInfo.prices.put(supplierPrice.getKey(), roundToIntegerString(supplierPrice.getValue()));
		}
		
		for(final ApiMobileDeviceVariant v : apiMobileDevice.getVariants()) {
			// The parent device is passed along so that a variant without a usable colour code can
			// use the device's colour.
			deviceInfo.variants.add(toDeviceVariant(apiMobileDevice,v));
		}
		
		int devicecolour;
		try{
			devicecolour = Color.parseColor(apiMobileDevice.getColourCode());
		}catch(IllegalArgumentException iae){
			// A colour code that Color.parseColor rejects is shown as transparent.
			devicecolour = Color.TRANSPARENT;
		}
		deviceInfo.colourCode = devicecolour;
		
		return deviceInfo;
	}

	/**
	 * Builds the selection that findSelectedDevice later resolves. The result is null when there
	 * is no device or when no variant has been selected.
	 */
	public static ApiSelectedProduct toSelectedProduct(final DeviceInfo deviceInfo) {
		ApiSelectedProduct apiSelectedProduct = null;
		if(deviceInfo != null) {
			final DeviceVariant selectedVariant = deviceInfo.selectedVariant;
			if(selectedVariant != null) {
				apiSelectedProduct = new ApiSelectedProduct(deviceInfo.deviceId);
				apiSelectedProduct.addVariantValueIds(selectedVariant.variantIds);
			}
		}
		return apiSelectedProduct;
	}

	private static DeviceVariant toDeviceVariant(final ApiMobileDevice parentDevice, final ApiMobileDeviceVariant apiMobileDeviceVariant) {
		DeviceVariant deviceVariant = new DeviceVariant();
		// The lists are wrapped as unmodifiable views, so callers cannot change them through the
		// DeviceVariant.
		deviceVariant.availableSupplierIds = Collections.unmodifiableList(apiMobileDeviceVariant.getAvailableSupplierIds());
		deviceVariant.variantIds = Collections.unmodifiableList(apiMobileDeviceVariant.getVariantValueIds());
		deviceVariant.color = apiMobileDeviceVariant.getColour();
		deviceVariant.keyboard = apiMobileDeviceVariant.getKeyboard();
		deviceVariant.memory = apiMobileDeviceVariant.getMemory();
		deviceVariant.imageId = apiMobileDeviceVariant.getImageId();

        int variantcolour;
        try{
            // The colour is chosen in this order: the variant's own code, then the parent device's
            // code, then Color.TRANSPARENT.
            variantcolour = Color.parseColor(apiMobileDeviceVariant.getColourCode());
        }catch(IllegalArgumentException | NullPointerException | IndexOutOfBoundsException iae){
            // fall back to the colour of the device
            try{
                variantcolour = Color.parseColor(parentDevice.getColourCode());
            }catch (IllegalArgumentException | NullPointerException | IndexOutOfBoundsException iaeNested){
                variantcolour = Color.TRANSPARENT;
            }
        }
        deviceVariant.colourCode = variantcolour;

		return deviceVariant;
	}

}
