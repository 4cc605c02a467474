/*
 * Holds one calculated product's ranking positions, display texts, cost figures and usage data as
 * a flat bean, and ApiComparisonResult keeps a list of these in its productSummaries. Ranking
 * fields and flags are stored as nullable wrappers, but their getters turn null into 0 or false,
 * so callers cannot tell an unset value from a zero. Costs and links are held as ready strings.
 * The three list fields start empty, so their getters return a list until a setter replaces it.
 * Two lookup methods scan the usage summaries by action: one fetches the first match, the other
 * tells whether an action has several entries.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.enums.ApiCalculationError;

import java.util.ArrayList;
import java.util.List;

public class ApiCalculatedProductSummary implements ApiData {
	
	private static final long serialVersionUID = 7732074614166932411L;
	
	/**
	 * A primitive int, so it defaults to 0 and has no unset state, unlike the wrapper-typed
	 * position fields below.
	 */
	private int position;
	/**
	 * This and the following position fields are null until their setter runs, and their getters
	 * report null as 0. The setters take int, so once a field is set it cannot be put back to
	 * null.
	 */
	private Integer positionCost;
	private Integer positionFixedCost;
	private Integer positionDeviceCost;
	
	private Integer positionIncludedMins;
	private Integer positionIncludedData;
	private Integer positionIncludedMinsData;
	private Integer positionQuality;
	private Integer positionDataSpeed;
	
	/**
	 * Null until set; isCurrentProduct reads null as false, so an unset flag and
	 * setCurrentProduct(false) look the same.
	 */
	private Boolean currentProduct;
	
	private String productKey;
	
	private String productName;
	private String productNameMain;
	private String productNameSub; 
	
	private String productDescription;
	private String supplierKey;
	private String supplierName;
	private String supplierDescription;
	private String selectedOptions;
	/**
	 * Starts as an empty list, so getIncludedOptions returns non-null unless setIncludedOptions is
	 * given null. The getter hands out this same list, so callers that add to it change this
	 * summary.
	 */
	private List<ApiIncludedOptionSummary> includedOptions = new ArrayList<>();
	private String dataSpeed;
	private String dataSpeedVal;
	private String dataSpeedUnit;

	
	
	private String deviceSupplierKey;
	private String deviceSupplierName;
	
	private String deviceKey;
	
	/** Key to locate the image. */
	private String deviceImageKey;
	
	private String deviceName;
	private String deviceNameMain;
	private String deviceNameSub; 
	private String deviceVariantNames;
	
	private String deviceSimlock;
	
	/**
	 * The cost fields below are plain strings, and nothing in this class parses or adds them, so
	 * callers get back exactly the text they set.
	 */
	private String deviceCost;
	private String basicCost;
	private String optionsCost;
	private String deviceCostPerPeriod;
	private String usageCost;
	
	private String excludingOneOffCost;
	/**
	 * An int kept beside the string cost fields; it defaults to 0 when never set.
	 */
	private int periodCount;
	private String averageCost;
	private String totalOneOffCost;
	private String totalFixedCost;
	private String totalUsageCost;
	private String totalCost;
	private String saving12mth;
	
	private String deviceLink;
	private String contractLink;
	
	private String purchaseLink;
	
	/**
	 * A primitive, so an unset value reads as false.
	 */
	private boolean prepaid;
	
	private int contractLengthMonths;
	
	/**
	 * These three flags are null until set; the is... getters report null as false.
	 */
	private Boolean infosExist;
	private Boolean warningsExist;
	private Boolean errorsExist;
	
	/**
	 * Both usage lists start empty. The action lookups below iterate includedUsageSummaries, so
	 * with the default empty list they find nothing instead of failing.
	 */
	private List<ApiIncludedUsageInfo> includedUsage = new ArrayList<>();
	private List<ApiIncludedUsageInfoSummary> includedUsageSummaries = new ArrayList<>();
	
	/**
	 * Kept as Integer and returned unchanged, so unlike the position getters, an age limit that
	 * was never set reaches callers as null.
	 */
	private Integer ageLimitUnder;
	private Integer ageLimitEqualOrOver;
	
	/**
	 * These four counts are primitives, so an unset value reads as 0 and there is no null state to
	 * tell apart.
	 */
	private int dataRequirementLevel;
	private int localMinutesIncluded;
	private int intlUsageIncluded;
	private int roamingUsageIncluded;
	
	/**
	 * Not initialized, so getCalculationErrors returns null until setCalculationError stores a
	 * list.
	 */
	private List<ApiCalculationError> calculationErrors;


	
	public int getPosition() {
		return position;
	}



	public void setPosition(int position) {
		this.position = position;
	}



	public int getPositionCost() {
		// The ternary unwraps the stored Integer or falls back to 0. For example, a value that was
		// never set and setPositionCost(0) both return 0.
		return positionCost != null ? positionCost.intValue() : 0;
	}



	public void setPositionCost(int positionCost) {
		// Autoboxes the int, so after this call the field is non-null for good.
		this.positionCost = positionCost;
	}



	public int getPositionFixedCost() {
		return positionFixedCost != null ? positionFixedCost.intValue() : 0;
	}



	public void setPositionFixedCost(int positionFixedCost) {
		this.positionFixedCost = positionFixedCost;
	}



	public int getPositionDeviceCost() {
		return positionDeviceCost != null ? positionDeviceCost.intValue() : 0;
	}



	public void setPositionDeviceCost(int positionDeviceCost) {
		this.positionDeviceCost = positionDeviceCost;
	}



	public int getPositionIncludedMins() {
		return positionIncludedMins != null ? positionIncludedMins.intValue() : 0;
	}



	public void setPositionIncludedMins(int positionIncludedMins) {
		this.positionIncludedMins = positionIncludedMins;
	}



	public int getPositionIncludedData() {
		return positionIncludedData != null ? positionIncludedData.intValue() : 0;
	}



	public void setPositionIncludedData(int positionIncludedData) {
		this.positionIncludedData = positionIncludedData;
	}



	public int getPositionIncludedMinsData() {
		return positionIncludedMinsData != null ? positionIncludedMinsData.intValue() : 0;
	}



	public void setPositionIncludedMinsData(int positionIncludedMinsData) {
		this.positionIncludedMinsData = positionIncludedMinsData;
	}



	public int getPositionQuality() {
		return positionQuality != null ? positionQuality.intValue() : 0;
	}



	public void setPositionQuality(int positionQuality) {
		this.positionQuality = positionQuality;
	}



	public int getPositionDataSpeed() {
		return positionDataSpeed != null ? positionDataSpeed.intValue() : 0;
	}



	public void setPositionDataSpeed(int positionDataSpeed) {
		this.positionDataSpeed = positionDataSpeed;
	}



	public boolean isCurrentProduct() {
		return currentProduct != null ? currentProduct.booleanValue() : false;
	}



	public void setCurrentProduct(boolean currentProduct) {
		this.currentProduct = currentProduct;
	}



	public String getProductKey() {
		return productKey;
	}



	public void setProductKey(String productKey) {
		this.productKey = productKey;
	}



	public String getProductName() {
		return productName;
	}



	public void setProductName(String productName) {
		this.productName = productName;
	}



	public String getProductNameMain() {
		return productNameMain;
	}



	public void setProductNameMain(String productNameMain) {
		this.productNameMain = productNameMain;
	}



	public String getProductNameSub() {
		return productNameSub;
	}



	public void setProductNameSub(String productNameSub) {
		this.productNameSub = productNameSub;
	}



	public String getProductDescription() {
		return productDescription;
	}



	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}



	public String getSupplierKey() {
		return supplierKey;
	}



	public void setSupplierKey(String supplierKey) {
		this.supplierKey = supplierKey;
	}



	public String getSupplierName() {
		return supplierName;
	}



	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}



	public String getSupplierDescription() {
		return supplierDescription;
	}



	public void setSupplierDescription(String supplierDescription) {
		this.supplierDescription = supplierDescription;
	}



	public String getSelectedOptions() {
		return selectedOptions;
	}



	public void setSelectedOptions(String selectedOptions) {
		this.selectedOptions = selectedOptions;
	}



	public List<ApiIncludedOptionSummary> getIncludedOptions() {
		return includedOptions;
	}



	public void setIncludedOptions(List<ApiIncludedOptionSummary> includedOptions) {
		// Stores the given reference without copying it; passing null makes getIncludedOptions
		// return null.
		this.includedOptions = includedOptions;
	}



	public String getDataSpeed() {
		return dataSpeed;
	}



	public void setDataSpeed(String dataSpeed) {
		this.dataSpeed = dataSpeed;
	}



	public String getDataSpeedVal() {
		return dataSpeedVal;
	}



	public void setDataSpeedVal(String dataSpeedVal) {
		this.dataSpeedVal = dataSpeedVal;
	}



	public String getDataSpeedUnit() {
		return dataSpeedUnit;
	}



	public void setDataSpeedUnit(String dataSpeedUnit) {
		this.dataSpeedUnit = dataSpeedUnit;
	}



	public String getDeviceSupplierKey() {
		return deviceSupplierKey;
	}



	public void setDeviceSupplierKey(String deviceSupplierKey) {
		this.deviceSupplierKey = deviceSupplierKey;
	}



	public String getDeviceSupplierName() {
		return deviceSupplierName;
	}



	public void setDeviceSupplierName(String deviceSupplierName) {
		this.deviceSupplierName = deviceSupplierName;
	}



	public String getDeviceKey() {
		return deviceKey;
	}



	public void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}



	public String getDeviceImageKey() {
		return deviceImageKey;
	}



	public void setDeviceImageKey(String deviceImageKey) {
		this.deviceImageKey = deviceImageKey;
	}



	public String getDeviceName() {
		return deviceName;
	}



	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}



	public String getDeviceNameMain() {
		return deviceNameMain;
	}



	public void setDeviceNameMain(String deviceNameMain) {
		this.deviceNameMain = deviceNameMain;
	}



	public String getDeviceNameSub() {
		return deviceNameSub;
	}



	public void setDeviceNameSub(String deviceNameSub) {
		this.deviceNameSub = deviceNameSub;
	}



	public String getDeviceVariantNames() {
		return deviceVariantNames;
	}



	public void setDeviceVariantNames(String deviceVariantNames) {
		this.deviceVariantNames = deviceVariantNames;
	}



	public String getDeviceSimlock() {
		return deviceSimlock;
	}



	public void setDeviceSimlock(String deviceSimlock) {
		this.deviceSimlock = deviceSimlock;
	}



	public String getDeviceCost() {
		return deviceCost;
	}



	public void setDeviceCost(String deviceCost) {
		this.deviceCost = deviceCost;
	}



	public String getBasicCost() {
		return basicCost;
	}



	public void setBasicCost(String basicCost) {
		this.basicCost = basicCost;
	}



	public String getOptionsCost() {
		return optionsCost;
	}



	public void setOptionsCost(String optionsCost) {
		this.optionsCost = optionsCost;
	}



	public String getDeviceCostPerPeriod() {
		return deviceCostPerPeriod;
	}



	public void setDeviceCostPerPeriod(String deviceCostPerPeriod) {
		this.deviceCostPerPeriod = deviceCostPerPeriod;
	}



	public String getUsageCost() {
		return usageCost;
	}



	public void setUsageCost(String usageCost) {
		this.usageCost = usageCost;
	}



	public String getExcludingOneOffCost() {
		return excludingOneOffCost;
	}



	public void setExcludingOneOffCost(String excludingOneOffCost) {
		this.excludingOneOffCost = excludingOneOffCost;
	}



	public int getPeriodCount() {
		return periodCount;
	}



	public void setPeriodCount(int periodCount) {
		this.periodCount = periodCount;
	}



	public String getAverageCost() {
		return averageCost;
	}



	public void setAverageCost(String averageCost) {
		this.averageCost = averageCost;
	}



	public String getTotalOneOffCost() {
		return totalOneOffCost;
	}



	public void setTotalOneOffCost(String totalOneOffCost) {
		this.totalOneOffCost = totalOneOffCost;
	}



	public String getTotalFixedCost() {
		return totalFixedCost;
	}



	public void setTotalFixedCost(String totalFixedCost) {
		this.totalFixedCost = totalFixedCost;
	}



	public String getTotalUsageCost() {
		return totalUsageCost;
	}



	public void setTotalUsageCost(String totalUsageCost) {
		this.totalUsageCost = totalUsageCost;
	}



	public String getTotalCost() {
		return totalCost;
	}



	public void setTotalCost(String totalCost) {
		this.totalCost = totalCost;
	}



	public String getSaving12mth() {
		return saving12mth;
	}



	public void setSaving12mth(String saving12mth) {
		this.saving12mth = saving12mth;
	}



	public String getDeviceLink() {
		return deviceLink;
	}



	public void setDeviceLink(String deviceLink) {
		this.deviceLink = deviceLink;
	}



	public String getContractLink() {
		return contractLink;
	}



	public void setContractLink(String contractLink) {
		this.contractLink = contractLink;
	}



	public String getPurchaseLink() {
		return purchaseLink;
	}



	public void setPurchaseLink(String purchaseLink) {
		this.purchaseLink = purchaseLink;
	}



	public boolean isPrepaid() {
		return prepaid;
	}



	public void setPrepaid(boolean prepaid) {
		this.prepaid = prepaid;
	}



	public int getContractLengthMonths() {
		return contractLengthMonths;
	}



	public void setContractLengthMonths(int contractLengthMonths) {
		this.contractLengthMonths = contractLengthMonths;
	}



	public boolean isInfosExist() {
		return infosExist != null ? infosExist.booleanValue() : false;
	}



	public void setInfosExist(boolean infosExist) {
		this.infosExist = infosExist;
	}



	public boolean isWarningsExist() {
		return warningsExist != null ? warningsExist.booleanValue() : false;
	}



	public void setWarningsExist(boolean warningsExist) {
		this.warningsExist = warningsExist;
	}



	public boolean isErrorsExist() {
		return errorsExist != null ? errorsExist.booleanValue() : false;
	}



	public void setErrorsExist(boolean errorsExist) {
		this.errorsExist = errorsExist;
	}



	public List<ApiIncludedUsageInfoSummary> getIncludedUsageSummaries() {
		// Returns the live list, not a copy, so edits made through it are seen by the two action
		// lookups below.
		return includedUsageSummaries;
	}
	
	
	
	/**
	 * Overloads the list getter with a lookup. It walks the summaries in list order and returns
	 * the first whose action equals the argument, or null when none match or the list is empty.
	 * With actions [A, B, A], asking for A returns the first A entry and asking for C returns
	 * null.
	 */
	public ApiIncludedUsageInfoSummary getIncludedUsageSummaries(String action) {
		
		for (ApiIncludedUsageInfoSummary actSum : includedUsageSummaries) {
			
			// The stored action is the receiver of equals. By the equals contract, equals(null) is
			// false, so a null argument ends with the method returning null.
			if (actSum.getAction().equals(action)) {
				return actSum;
			}
			
		}
		
		return null;
		
	}
	
	
	
	/**
	 * Counts every summary whose action equals the argument and returns true only for two or more.
	 * With actions [A, B, A], A gives a count of 2 and true, B gives 1 and false, and an empty
	 * list gives false. There is no early exit, so the whole list is always scanned.
	 */
	public boolean isIncludedUsageSummariesComplex(String action) {
		
		int count = 0;
		
		for (ApiIncludedUsageInfoSummary actSum : includedUsageSummaries) {
			
			if (actSum.getAction().equals(action)) {
				count++;
			}
			
		}
		
		// The comparison is strictly greater than one, so a single matching entry does not count
		// as complex.
		return count > 1;
		
	}



	/**
	 * This replaces the list the two lookups scan. It must not be null, because their for-each
	 * loops would then throw NullPointerException.
	 */
	public void setIncludedUsageSummaries(List<ApiIncludedUsageInfoSummary> includedUsageSummaries) {
		this.includedUsageSummaries = includedUsageSummaries;
	}



	public void setIncludedUsage(List<ApiIncludedUsageInfo> includedUsage) {
		this.includedUsage = includedUsage;
	}



	public List<ApiIncludedUsageInfo> getIncludedUsage() {
		return includedUsage;
	}



	public Integer getAgeLimitUnder() {
		return ageLimitUnder;
	}



	public void setAgeLimitUnder(Integer ageLimitUnder) {
		this.ageLimitUnder = ageLimitUnder;
	}



	public Integer getAgeLimitEqualOrOver() {
		return ageLimitEqualOrOver;
	}



	public void setAgeLimitEqualOrOver(Integer ageLimitEqualOrOver) {
		this.ageLimitEqualOrOver = ageLimitEqualOrOver;
	}



	public int getDataRequirementLevel() {
		return dataRequirementLevel;
	}



	public void setDataRequirementLevel(int dataRequirementLevel) {
		this.dataRequirementLevel = dataRequirementLevel;
	}



	public int getLocalMinutesIncluded() {
		return localMinutesIncluded;
	}



	public void setLocalMinutesIncluded(int localMinutesIncluded) {
		this.localMinutesIncluded = localMinutesIncluded;
	}



	public int getIntlUsageIncluded() {
		return intlUsageIncluded;
	}



	public void setIntlUsageIncluded(int intlUsageIncluded) {
		this.intlUsageIncluded = intlUsageIncluded;
	}



	public int getRoamingUsageIncluded() {
		return roamingUsageIncluded;
	}



	public void setRoamingUsageIncluded(int roamingUsageIncluded) {
		this.roamingUsageIncluded = roamingUsageIncluded;
	}



	/**
	 * Stores the caller's list reference as given, and getCalculationErrors returns that same
	 * list.
	 */
	public void setCalculationError(List<ApiCalculationError> calculationErrors) {
		this.calculationErrors = calculationErrors;
	}



	public List<ApiCalculationError> getCalculationErrors() {
		return this.calculationErrors;
	}

}
