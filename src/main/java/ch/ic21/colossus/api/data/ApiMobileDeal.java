/*
 * Extends the deal summary with a full breakdown for one deal: monthly cost fields, minimum charge
 * data, info and warning flags, calculation errors, seller-specific entries, included options and
 * older table rows. All costs are held as text exactly as set, and no field here is computed from
 * another. The error list is created on the first addCalculationError call, and every other list
 * stays null until its setter runs. The table-row fields are deprecated but are still stored and
 * returned through their getters and setters.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.enums.ApiCalculationError;

import java.util.ArrayList;
import java.util.List;

public class ApiMobileDeal extends ApiMobileDealSummary {

	private static final long serialVersionUID = -2072202904724006709L;

	private boolean infosExist;
	private boolean warningsExist;
	/**
	 * Null until the first addCalculationError; this class offers no way to remove or replace
	 * errors, though the getter returns the list itself.
	 */
	private List<ApiCalculationError> errors;
	private String baseFeePerMonth;
	private String optionFeePerMonth;
	private String voiceCostsPerMonth;
	private String smsCostsPerMonth;
	private String mmsCostsPerMonth;
	private String dataCostsPerMonth;
	/**
	 * The flag is stored apart from the two minimum charge texts below; setting one does not
	 * change the others, so callers must keep them in step.
	 */
	private boolean minimumChargePerMonthExists;
	private String minimumChargePerMonth;
	private String minimumChargeUnusedPerMonth;
	/**
	 * Defaults to 0 and is not checked against any list size here.
	 */
	private int bestDealIndex;
	private List<ApiMobileDealSellerSpecific> sellerSpecifics;
	private List<ApiIncludedOptionSummary> options;
	
	@Deprecated
	private List<ApiTableRow> tariffIncludedTable;
	@Deprecated
	private List<ApiTableRow> tariffDataSpeedTable;
	@Deprecated
	private List<ApiTableRow> tariffLocalTable;
	@Deprecated
	private List<ApiTableRow> tariffIntlTable;

	/**
	 * Leaves every list null and every flag false; only the errors list is created later, on
	 * demand.
	 */
	public ApiMobileDeal() {
	}

	public List<ApiIncludedOptionSummary> getOptions() {
		return options;
	}

	public void setOptions(List<ApiIncludedOptionSummary> options) {
		this.options = options;
	}

	public boolean isInfosExist() {
		return infosExist;
	}

	public void setInfosExist(boolean infosExist) {
		this.infosExist = infosExist;
	}

	public boolean isWarningsExist() {
		return warningsExist;
	}

	public void setWarningsExist(boolean warningsExist) {
		this.warningsExist = warningsExist;
	}

	/**
	 * Creates the list on first use; duplicates and nulls are appended as given, in call order.
	 */
	public void addCalculationError(ApiCalculationError error) {
		if (errors == null) {
			errors = new ArrayList<ApiCalculationError>();
		}		
		errors.add(error);
	}

	/**
	 * Returns the stored list itself, or null if no error was ever added, so callers must check
	 * for null.
	 */
	public List<ApiCalculationError> getCalculationErrors() {
		return errors;
	}

	/** Costs */
	public String getBaseFeePerMonth() {
		return baseFeePerMonth;
	}

	/**
	 * Cost setters store the text unchanged and do no parsing or formatting.
	 */
	public void setBaseFeePerMonth(String baseFeePerMonth) {
		this.baseFeePerMonth = baseFeePerMonth;
	}

	public String getOptionFeePerMonth() {
		return optionFeePerMonth;
	}

	public void setOptionFeePerMonth(String optionFeePerMonth) {
		this.optionFeePerMonth = optionFeePerMonth;
	}

	public String getVoiceCostsPerMonth() {
		return voiceCostsPerMonth;
	}

	public void setVoiceCostsPerMonth(String voiceCostsPerMonth) {
		this.voiceCostsPerMonth = voiceCostsPerMonth;
	}

	public String getSmsCostsPerMonth() {
		return smsCostsPerMonth;
	}

	public void setSmsCostsPerMonth(String smsCostsPerMonth) {
		this.smsCostsPerMonth = smsCostsPerMonth;
	}

	public String getMmsCostsPerMonth() {
		return mmsCostsPerMonth;
	}

	public void setMmsCostsPerMonth(String mmsCostsPerMonth) {
		this.mmsCostsPerMonth = mmsCostsPerMonth;
	}

	public String getDataCostsPerMonth() {
		return dataCostsPerMonth;
	}

	public void setDataCostsPerMonth(String dataCostsPerMonth) {
		this.dataCostsPerMonth = dataCostsPerMonth;
	}

	public boolean isMinimumChargePerMonthExists() {
		return minimumChargePerMonthExists;
	}

	public void setMinimumChargePerMonthExists(boolean minimumChargePerMonthExists) {
		this.minimumChargePerMonthExists = minimumChargePerMonthExists;
	}

	public String getMinimumChargePerMonth() {
		return minimumChargePerMonth;
	}

	public void setMinimumChargePerMonth(String minimumChargePerMonth) {
		this.minimumChargePerMonth = minimumChargePerMonth;
	}

	public String getMinimumChargeUnusedPerMonth() {
		return minimumChargeUnusedPerMonth;
	}

	public void setMinimumChargeUnusedPerMonth(String minimumChargeUnusedPerMonth) {
		this.minimumChargeUnusedPerMonth = minimumChargeUnusedPerMonth;
	}

	public int getBestDealIndex() {
		return bestDealIndex;
	}

	public void setBestDealIndex(int bestDealIndex) {
		this.bestDealIndex = bestDealIndex;
	}

	public List<ApiMobileDealSellerSpecific> getSellerSpecifics() {
		return sellerSpecifics;
	}

	public void setSellerSpecifics(List<ApiMobileDealSellerSpecific> sellerSpecifics) {
		this.sellerSpecifics = sellerSpecifics;
	}

	@Deprecated
	public List<ApiTableRow> getTariffIncludedTable() {
		return tariffIncludedTable;
	}

	@Deprecated
	public void setTariffIncludedTable(List<ApiTableRow> tariffIntlIncludedTable) {
		// The argument goes into tariffIncludedTable; the international table has its own setter
		// below.
		this.tariffIncludedTable = tariffIntlIncludedTable;
	}

	@Deprecated
	public List<ApiTableRow> getTariffDataSpeedTable() {
		return tariffDataSpeedTable;
	}

	@Deprecated
	public void setTariffDataSpeedTable(List<ApiTableRow> tariffDataSpeedTable) {
		this.tariffDataSpeedTable = tariffDataSpeedTable;
	}

	@Deprecated
	public List<ApiTableRow> getTariffLocalTable() {
		return tariffLocalTable;
	}

	@Deprecated
	public void setTariffLocalTable(List<ApiTableRow> tariffLocalTable) {
		this.tariffLocalTable = tariffLocalTable;
	}

	@Deprecated
	public List<ApiTableRow> getTariffIntlTable() {
		return tariffIntlTable;
	}

	@Deprecated
	public void setTariffIntlTable(List<ApiTableRow> tariffIntlTable) {
		this.tariffIntlTable = tariffIntlTable;
	}

}
