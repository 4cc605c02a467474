/*
 * Extends the device summary with a description, a list of variants and a map of extended
 * features. Variants are found by id through each variant's own matching rule, which also accepts
 * alternative ids. hashCode builds on the summary's hash and stores the result as the etag.
 */
package ch.ic21.colossus.api.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiMobileDevice extends ApiMobileDeviceSummary {

	private static final long serialVersionUID = -3544717748561436324L;

	private String description;

	private List<ApiMobileDeviceVariant> variants;
	private Map<String, String> extendedFeatures;
	

	/**
	 * Leaves variants and extendedFeatures null; getVariant then throws NullPointerException until
	 * setVariants is called.
	 */
	protected ApiMobileDevice() {
		super();
	}

	public ApiMobileDevice(long id, long supplierId, String key){
		super(id, supplierId, key);
		variants = new ArrayList<ApiMobileDeviceVariant>();
		extendedFeatures = new HashMap<String, String>();
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the first variant whose matchesVariantId accepts the id, including alternative ids,
	 * or null; an id of zero or below never matches.
	 */
	public ApiMobileDeviceVariant getVariant(long variantId){
		for (ApiMobileDeviceVariant d : variants){
			if (d.matchesVariantId(variantId))
				return d;
		}
		return null;
	}

	public List<ApiMobileDeviceVariant> getVariants() {
		return variants;
	}

	public void setVariants(List<ApiMobileDeviceVariant> variants) {
		this.variants = variants;
	}

	public Map<String, String> getExtendedFeatures() {
		return extendedFeatures;
	}

	public void setExtendedFeatures(Map<String, String> extendedFeatures) {
		this.extendedFeatures = extendedFeatures;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(60);
		sb.append(getId()).append(": ")
		.append(getKey()).append(", SupplierId: ")
		.append(getSupplierId());
		return sb.toString();
	}

	/**
	 * Calling hashCode also records the result through the inherited setEtag, so the etag follows
	 * whatever the fields hold at the moment of the call.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int hash;
		// base class
		hash = super.hashCode();

		hash = hash * prime + ((description == null) ? 0 : description.hashCode());
		hash = hash * prime + ((extendedFeatures == null) ? 0 : extendedFeatures.hashCode());
		// List hashCode combines each variant's own hashCode, so any change inside a variant
		// changes this hash.
		hash = hash * prime + ((variants == null) ? 0 : variants.hashCode());

		setEtag(hash);
		return hash;
	}
}
