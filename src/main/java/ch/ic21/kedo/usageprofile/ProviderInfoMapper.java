/*
 * Builds the UI holder for a user's current mobile contract from an account detail. It copies the
 * detail's fields and resolves a provider image id by matching the account's provider id against
 * the supplier list. toCurrentProviderInfo is the only public method, and findProviderImageId
 * falls back to a linear search by id.
 */
package ch.ic21.kedo.usageprofile;

import ch.ic21.colossus.api.data.ApiAccountDetail;
import ch.ic21.colossus.api.data.ApiProductSupplier;
import ch.ic21.kedo.dataholder.ui.CurrentProviderInfo;

import java.util.Calendar;
import java.util.List;

public abstract class ProviderInfoMapper {

	public static CurrentProviderInfo toCurrentProviderInfo(
			List<ApiProductSupplier> products, ApiAccountDetail detail) {
		CurrentProviderInfo r = new CurrentProviderInfo();
		r.gender = detail.getGender();
		r.ageGroupMin = detail.getAgeGroupMin();
		r.ageGroupMax = detail.getAgeGroupMax();
		r.mobileProviderId = detail.getMobileProviderId();
		// Contract length is truncated by the cast, while the cost is rounded to the nearest whole
		// unit, so 29.5 becomes 30.
		r.contractLength = (int) detail.getMobileContractLength();
		r.avgMonthlyCost = (int) Math.round(detail.getMobileContractCost());

		// Expiry stays null when the account has none, instead of defaulting to the current time.
		Calendar c = null;
		if (detail.getMobileContractExpiryDate() != null) {
			c = Calendar.getInstance();
			c.setTime(detail.getMobileContractExpiryDate());
		}
		r.contractExpires = c;
		r.satisfaction = detail.getSatisfaction();
		
		r.providerImageId = findProviderImageId(products,
				detail.getMobileProviderId());

		return r;
	}

	private static String findProviderImageId(
			List<ApiProductSupplier> products, long mobileProviderId) {
		String providerImageId = null;
		// A negative id maps to "notListed" and zero maps to "none". A positive id with no
		// matching supplier leaves the image id null.
		if (mobileProviderId < 0) {
			providerImageId = "notListed";
		} else if (mobileProviderId == 0) {
			providerImageId = "none";
		} else {
			ApiProductSupplier match = findProviderById(products,
					mobileProviderId);
			if (match != null) {
				providerImageId = match.getKey();
			}
		}

		return providerImageId;
	}

	/**
	 * Returns the first supplier with an equal id, or null.
	 */
	private static ApiProductSupplier findProviderById(
			List<ApiProductSupplier> products, long mobileProviderId) {
		for (ApiProductSupplier cur : products) {
			if (cur.getId() == mobileProviderId) {
				return cur;
			}
		}

		return null;
	}

}
