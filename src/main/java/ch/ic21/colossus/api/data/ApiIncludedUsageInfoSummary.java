package ch.ic21.colossus.api.data;

import org.apache.commons.lang.math.NumberUtils;

/**
 * Represents a limited form of the included usage info, reduced to the most important data,
 * which is required to be passed to the calculations that need this info.
 */
public class ApiIncludedUsageInfoSummary {
	
	/**
	 * The key of the product condition element that describes the included usage item.
	 */
	private String action;
	
	/**
	 * A unit defining how much was included or - if "unlimited" - how much was fairly intended to be used.
	 */
	private String value;
	
	/**
	 * Unit defining what the value actually represents
	 */
	private String unit;
	
	/**
	 * States if this requirement shall be considered for limited or unlimited nets.
	 */
	private boolean limitedNets;
	
	/**
	 * States if this included usage counts for usage in this case being used for international calls (which may be treated specially)
	 * Example: a combination of included national and international minutes or only included national minutes and international being charged at no extra cost
	 */
	private boolean inclIntl;
	
	/**
	 * States if this included usage was specifically defined/detected for usage while roaming
	 * (which may be treated specially, for example if in-roaming usage is the basis of a contract, but out-roaming may be charged additionally)
	 */
	private boolean inclRoam;

	/**
	 * Leaves value null, so isUnlimited returns false on such an instance.
	 */
	protected ApiIncludedUsageInfoSummary() {
	}
	
	/**
	 * Nothing is validated or parsed here. value and unit are kept as the raw strings passed in.
	 */
	public ApiIncludedUsageInfoSummary(String action, String value, String unit, boolean limitedNets, boolean inclIntl, boolean inclRoam) {
		super();
		this.action = action;
		this.value = value;
		this.unit = unit;
		this.limitedNets = limitedNets;
		this.inclIntl = inclIntl;
		this.inclRoam = inclRoam;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public boolean isLimitedNets() {
		return limitedNets;
	}

	public void setLimitedNets(boolean limitedNets) {
		this.limitedNets = limitedNets;
	}

	public boolean isInclIntl() {
		return inclIntl;
	}

	public void setInclIntl(boolean inclIntl) {
		this.inclIntl = inclIntl;
	}

	public boolean isInclRoam() {
		return inclRoam;
	}

	public void setInclRoam(boolean inclRoam) {
		this.inclRoam = inclRoam;
	}
	
	public boolean isUnlimited() {
		// Only value is consulted; unit and the flags play no part. A null value always gives
		// false. For a non-null value, the result is the negation of NumberUtils.isNumber(value).
		return (this.value != null) && !NumberUtils.isNumber(this.value);
	}

}
