package ch.ic21.colossus.api.data;

import java.util.List;
import java.util.Map;

/**
 * This class represents a breakdown of a tarrif per month - with all calculations completely resolved as 
 * Strings. It is supposed to be passed directly to the UI for already pre-formatted, 
 * pre-calculated details.
 */
public class ApiContractDetail {
	
	/**
	 * productId has no setter, so it is fixed at construction. The protected no-arg constructor
	 * leaves it at 0.
	 */
	private long productId;
	private String contractName;
	private String contractSupplierName;
	private String contractDuration;
	private String phoneName;
	private String phoneSupplierName;
	private String phoneCost;
	private String phoneImgId;
	/**
	 * None of the *Exists flags is ever derived from its list. Whoever fills a list must also set
	 * the matching flag, or readers see the default false even when rows are present.
	 */
	private boolean errorsExists;
	private List<String> errors;
	private boolean warningsExists;
	private List<String> warnings;
	private boolean infosExists;
	private List<String> infos;
	
	// Table: 'Included with contract'
	
	private boolean includedWithBaseFeeExists;
	private List<ApiTableRow> includedWithBaseFee;
	private boolean optionsExist;
	/**
	 * The option entries are untyped maps. This class fixes no keys or value types; producer and
	 * UI must agree on them.
	 */
	private List<Map<String, Object>> optionDetails;
	private boolean dataSpeedMeasuredExists;
	private List<ApiDataSpeedDetail> dataSpeedMeasured;
	private boolean dataSpeedLimitsExists;
	private List<ApiDataSpeedDetail> dataSpeedLimits;
	/**
	 * The rendered* lists have no *Exists flags. A null list here simply means it was never set.
	 */
	private List<ApiTableRow> renderedIncludedItems;
	private List<ApiTableRow> renderedDataSpeed;
	private List<ApiTableRow> renderedLocalFees;
	private List<ApiTableRow>renderedInternationalFees;
	
	// Misc fees:
	
	private String periodCount;
	private String contractBaseFeePerMonth;
	private String optionsCost;
	private String deviceMonthlyCost;
	private String fixedCostTotal;
	private String minimumCharge;
	private String minimumChargeRemaining;
	private String voiceCost;
	private String smsCost;
	private String mmsCost;
	private String dataCost;
	private String deviceCostPerMonth;
	private String usageCostTotal;
	private String simCardCost;
	private String simCardCostPerMonth;
	private String oneOffCostTotal;
	private String standardMonthlyCost;
	private String currentUsageYouSave;
	private boolean minimumChargeExists;
	private boolean usageChargesExist;
	
	/**
	 * Leaves every field at its Java default: productId 0, strings and lists null, flags false.
	 */
	protected ApiContractDetail() {
	}
	
	public ApiContractDetail(long productId) {
		this.productId = productId;
	}

	public long getProductId() {
		return productId;
	}
	
	/**
	 * @return the phoneName
	 */
	public String getPhoneName() {
		return phoneName;
	}
	/**
	 * @param phoneName the phoneName to set
	 */
	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}
	/**
	 * @return the phoneSupplierName
	 */
	public String getPhoneSupplierName() {
		return phoneSupplierName;
	}
	/**
	 * @param phoneSupplierName the phoneSupplierName to set
	 */
	public void setPhoneSupplierName(String phoneSupplierName) {
		this.phoneSupplierName = phoneSupplierName;
	}
	/**
	 * @return the phoneImgId
	 */
	public String getPhoneImgId() {
		return phoneImgId;
	}
	/**
	 * @param phoneImgId the phoneImgId to set
	 */
	public void setPhoneImgId(String phoneImgId) {
		this.phoneImgId = phoneImgId;
	}
	/**
	 * @return the phoneCost
	 */
	public String getPhoneCost() {
		return phoneCost;
	}
	/**
	 * @param phoneCost the phoneCost to set
	 */
	public void setPhoneCost(String phoneCost) {
		this.phoneCost = phoneCost;
	}
	public String getContractName() {
		return contractName;
	}
	public void setContractName(String contractName) {
		this.contractName = contractName;
	}
	public String getContractSupplierName() {
		return contractSupplierName;
	}
	public void setContractSupplierName(String contractSupplierName) {
		this.contractSupplierName = contractSupplierName;
	}
	public String getContractDuration() {
		return contractDuration;
	}
	public void setContractDuration(String contractDuration) {
		this.contractDuration = contractDuration;
	}
	public boolean isIncludedWithBaseFeeExists() {
		return includedWithBaseFeeExists;
	}
	public void setIncludedWithBaseFeeExists(boolean includedWithBaseFeeExists) {
		this.includedWithBaseFeeExists = includedWithBaseFeeExists;
	}
	public List<ApiTableRow> getIncludedWithBaseFee() {
		return includedWithBaseFee;
	}

	public void setIncludedWithBaseFee(List<ApiTableRow> includedWithBaseFee) {
		this.includedWithBaseFee = includedWithBaseFee;
	}
	/**
	 * Uses a get prefix rather than is. For a primitive boolean, JavaBeans introspection accepts
	 * both and still exposes the property as optionsExist.
	 */
	public boolean getOptionsExist() {
		return optionsExist;
	}

	public void setOptionsExist(boolean optionsExist) {
		this.optionsExist = optionsExist;
	}
	public List<Map<String, Object>> getOptionDetails() {
		return optionDetails;
	}
	public void setOptionDetails(List<Map<String, Object>> optionDetails) {
		this.optionDetails = optionDetails;
	}
	public boolean isDataSpeedLimitsExists() {
		return dataSpeedLimitsExists;
	}

	public void setDataSpeedLimitsExists(boolean dataSpeedLimitsExists) {
		this.dataSpeedLimitsExists = dataSpeedLimitsExists;
	}

	public List<ApiDataSpeedDetail> getDataSpeedLimits() {
		return dataSpeedLimits;
	}
	public void setDataSpeedLimits(List<ApiDataSpeedDetail> dataSpeedLimits) {
		this.dataSpeedLimits = dataSpeedLimits;
	}

	public boolean isDataSpeedMeasuredExists() {
		return dataSpeedMeasuredExists;
	}

	public void setDataSpeedMeasuredExists(boolean dataSpeedMeasuredExists) {
		this.dataSpeedMeasuredExists = dataSpeedMeasuredExists;
	}

	public List<ApiDataSpeedDetail> getDataSpeedMeasured() {
		return dataSpeedMeasured;
	}

	public void setDataSpeedMeasured(List<ApiDataSpeedDetail> dataSpeedMeasured) {
		this.dataSpeedMeasured = dataSpeedMeasured;
	}

	public String getPeriodCount() {
		return periodCount;
	}

	public void setPeriodCount(String periodCount) {
		this.periodCount = periodCount;
	}

	public String getContractBaseFeePerMonth() {
		return contractBaseFeePerMonth;
	}

	public void setContractBaseFeePerMonth(String contractBaseFeePerMonth) {
		this.contractBaseFeePerMonth = contractBaseFeePerMonth;
	}

	public String getOptionsCost() {
		return optionsCost;
	}

	public void setOptionsCost(String optionsCost) {
		this.optionsCost = optionsCost;
	}

	public String getDeviceMonthlyCost() {
		return deviceMonthlyCost;
	}

	public void setDeviceMonthlyCost(String deviceMonthlyCost) {
		this.deviceMonthlyCost = deviceMonthlyCost;
	}

	public String getMinimumCharge() {
		return minimumCharge;
	}

	public void setMinimumCharge(String minimumCharge) {
		this.minimumCharge = minimumCharge;
	}

	public String getMinimumChargeRemaining() {
		return minimumChargeRemaining;
	}

	public void setMinimumChargeRemaining(String minimumChargeRemaining) {
		this.minimumChargeRemaining = minimumChargeRemaining;
	}

	public String getFixedCostTotal() {
		return fixedCostTotal;
	}

	public void setFixedCostTotal(String fixedCostTotal) {
		this.fixedCostTotal = fixedCostTotal;
	}

	public String getVoiceCost() {
		return voiceCost;
	}

	public void setVoiceCost(String voiceCost) {
		this.voiceCost = voiceCost;
	}

	public String getSmsCost() {
		return smsCost;
	}

	public void setSmsCost(String smsCost) {
		this.smsCost = smsCost;
	}

	public String getMmsCost() {
		return mmsCost;
	}

	public void setMmsCost(String mmsCost) {
		this.mmsCost = mmsCost;
	}

	public String getDataCost() {
		return dataCost;
	}

	public void setDataCost(String dataCost) {
		this.dataCost = dataCost;
	}

	public String getUsageCostTotal() {
		return usageCostTotal;
	}

	public void setUsageCostTotal(String usageCostTotal) {
		this.usageCostTotal = usageCostTotal;
	}

	public String getDeviceCostPerMonth() {
		return deviceCostPerMonth;
	}

	public void setDeviceCostPerMonth(String deviceCostPerMonth) {
		this.deviceCostPerMonth = deviceCostPerMonth;
	}

	public String getSimCardCost() {
		return simCardCost;
	}

	public void setSimCardCost(String simCardCost) {
		this.simCardCost = simCardCost;
	}

	public String getSimCardCostPerMonth() {
		return simCardCostPerMonth;
	}

	public void setSimCardCostPerMonth(String simCardCostPerMonth) {
		this.simCardCostPerMonth = simCardCostPerMonth;
	}

	public String getOneOffCostTotal() {
		return oneOffCostTotal;
	}

	public void setOneOffCostTotal(String oneOffCostTotal) {
		this.oneOffCostTotal = oneOffCostTotal;
	}

	public String getStandardMonthlyCost() {
		return standardMonthlyCost;
	}

	public void setStandardMonthlyCost(String standardMonthlyCost) {
		this.standardMonthlyCost = standardMonthlyCost;
	}

	public String getCurrentUsageYouSave() {
		return currentUsageYouSave;
	}

	public void setCurrentUsageYouSave(String currentUsageYouSave) {
		this.currentUsageYouSave = currentUsageYouSave;
	}

	public boolean isMinimumChargeExists() {
		return minimumChargeExists;
	}

	public void setMinimumChargeExists(boolean minimumChargeExists) {
		this.minimumChargeExists = minimumChargeExists;
	}

	/**
	 * Also get-prefixed; the bean property name stays usageChargesExist.
	 */
	public boolean getUsageChargesExist() {
		return usageChargesExist;
	}

	public void setUsageChargesExist(boolean usageChargesExist) {
		this.usageChargesExist = usageChargesExist;
	}

	public List<ApiTableRow> getRenderedIncludedItems() {
		return renderedIncludedItems;
	}

	public void setRenderedIncludedItems(List<ApiTableRow> renderedIncludedItems) {
		this.renderedIncludedItems = renderedIncludedItems;
	}
	
	public List<ApiTableRow> getRenderedDataSpeed() {
		return renderedDataSpeed;
	}
	
	public void setRenderedDataSpeed(List<ApiTableRow> renderedDataSpeed) {
		this.renderedDataSpeed = renderedDataSpeed;
	}
	
	public void setRenderedLocalFees(List<ApiTableRow> renderedLocalFees) {
		this.renderedLocalFees = renderedLocalFees;
	}
	
	public List<ApiTableRow> getRenderedLocalFees() {
		return renderedLocalFees;
	}
	
	public List<ApiTableRow> getRenderedInternationalFees() {
		return renderedInternationalFees;
	}
	
	public void setRenderedInternationalFees(List<ApiTableRow> renderedInternationalFees) {
		this.renderedInternationalFees = renderedInternationalFees;
	}

	public boolean isInfosExists() {
		return infosExists;
	}

	public void setInfosExists(boolean infosExists) {
		this.infosExists = infosExists;
	}

	public List<String> getInfos() {
		return infos;
	}

	public void setInfos(List<String> infos) {
		this.infos = infos;
	}

	public boolean isWarningsExists() {
		return warningsExists;
	}

	public void setWarningsExists(boolean warningsExists) {
		this.warningsExists = warningsExists;
	}

	public List<String> getWarnings() {
		return warnings;
	}

	public void setWarnings(List<String> warnings) {
		this.warnings = warnings;
	}

	public boolean isErrorsExists() {
		return errorsExists;
	}

	public void setErrorsExists(boolean errorsExists) {
		this.errorsExists = errorsExists;
	}

	public List<String> getErrors() {
		return errors;
	}

	public void setErrors(List<String> errors) {
		this.errors = errors;
	}

	/**
	 * Defines a detailed breakdown of priced data speeds, providing various ways to express these
	 * in readable forms and human verbage.
	 */
	public static class ApiDataSpeedDetail {
		
		/**
		 * Start of the data speed range this rule applies to
		 */
		private String rangeStart;
		
		/**
		 * End of the data speed range (if applicable)
		 */
		private String rangeEnd;
		
		/**
		 * Range display text, containing a shortcut for ranges that is suitable to be placed in a table header
		 */
		private String rangeText;
		
		/**
		 * Summary of the data speed ranage, used for example in cases where multiple ranges need to be grouped for display.
		 * May contain a satisfactory summary for ranges that are not limited and only have a starting point.
		 */
		private String speedSummary;
		
		/**
		 * String containing a display-friendly formulation of speed and range combined, in human-viewable form.
		 */
		private String speedText;
		
		/**
		 * Details of up- and downstream data speed.
		 */
		private String speedUpstream;
		/**
		 * speedDownstream is the only direction toSimpleSummaryText uses; speedUpstream appears in
		 * no output built by this class.
		 */
		private String speedDownstream;
		
		/**
		 * Element used to convey a unit to be used for both up- and downstream data speed
		 */
		private String speedUnit;
		
		/**
		 * Flag to express that this detail was considered when pricing, i.e. is stated in a rate plan
		 * that was considered during an evaluation.
		 */
		private boolean isNominal;

		public String getRangeStart() {
			return rangeStart;
		}

		public void setRangeStart(String rangeStart) {
			this.rangeStart = rangeStart;
		}

		public String getRangeEnd() {
			return rangeEnd;
		}

		public void setRangeEnd(String rangeEnd) {
			this.rangeEnd = rangeEnd;
		}

		public String getRangeText() {
			return rangeText;
		}

		public void setRangeText(String rangeText) {
			this.rangeText = rangeText;
		}

		public String getSpeedSummary() {
			return speedSummary;
		}

		public void setSpeedSummary(String speedSummary) {
			this.speedSummary = speedSummary;
		}

		public String getSpeedText() {
			return speedText;
		}
		
		/**
		 * Returns speed text as HTML expression, usable in page rendering
		 * @return HTML string
		 */
		public String getSpeedTextHtml() {
			// The span wrapper is added only for nominal details, so nominal rows stand out in
			// rendering. speedText is appended without any escaping, so its content reaches the
			// markup unchanged. A null speedText is appended by StringBuilder as the text "null".
			StringBuilder sb = new StringBuilder();
			
			// The opening and closing tags check the same flag, so the output always has either
			// both or neither.
			if (isNominal()) {
				sb.append("<span class='b'>");
			}
			sb.append(getSpeedText());
			if (isNominal()) {
				sb.append("</span>");
			}
			
			return sb.toString();
		}

		public void setSpeedText(String speedText) {
			this.speedText = speedText;
		}

		public String getSpeedUpstream() {
			return speedUpstream;
		}

		public void setSpeedUpstream(String speedUpstream) {
			this.speedUpstream = speedUpstream;
		}

		public String getSpeedDownstream() {
			return speedDownstream;
		}

		public void setSpeedDownstream(String speedDownstream) {
			this.speedDownstream = speedDownstream;
		}

		public String getSpeedUnit() {
			return speedUnit;
		}

		public void setSpeedUnit(String speedUnit) {
			this.speedUnit = speedUnit;
		}

		public boolean isNominal() {
			return isNominal;
		}

		public void setNominal(boolean isNominal) {
			this.isNominal = isNominal;
		}
		
		/**
		 * Returns a nicely formatted combination of summary text and speed text,
		 * while attention is laid on nominal content.
		 * @return String with summary of range and speed
		 */
		public String toSummaryText() {
			// The result contains HTML from getSpeedTextHtml, so it is only suitable where markup
			// is rendered. Example: summary "from 1 GB" with nominal speed text "10 Mbit/s" gives
			// "from 1 GB - <span class='b'>10 Mbit/s</span>". A null summary is printed as "null".
			return getSpeedSummary() + " - " + this.getSpeedTextHtml();
		}
		
		/**
		 * Returns a nicely formatted combination of summary text and speed text - in a simple formatted form
		 * @return String with summary of range and speed
		 */
		public String toSimpleSummaryText() {
			// Plain text with no HTML. It uses the downstream speed and unit instead of speedText.
			// Example: summary "from 1 GB", downstream "10" and unit "Mbit/s" give "from 1 GB - 10
			// Mbit/s". Null parts are printed as "null".
			StringBuilder sb = new StringBuilder();
			sb.append(getSpeedSummary());
			sb.append(" - ").append(getSpeedDownstream()).append(" ").append(getSpeedUnit());
			return sb.toString();
		}
		
	}
	
}
