package ch.ic21.kedo.dataholder.ui;

import ch.ic21.colossus.api.data.ApiIncludedOptionSummary;
import ch.ic21.colossus.api.data.ApiMobileDealIdentifier;
import ch.ic21.colossus.api.data.ApiMobileDealSellerSpecific;
import ch.ic21.colossus.api.data.ApiSimilarMobileDealSummary;
import ch.ic21.colossus.api.enums.ApiCalculationError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This model represents a Tariff Suggestion of our Back-End.
 * 
 */
public class TariffSuggestion implements Serializable {

	/**
	 * Fixed id for serialization. Changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -2253165661211156737L;

	/** id of tariff */
	public int id;

	/** id of the comparison */
	public long comparisonId;

	/** unique id of the tariff */
	public ApiMobileDealIdentifier tariffId;

	/** The total mmscost per month */
	public double mmsCostPerMonth;

	/** The total smscost per month */
	public double smsCostPerMonth;

	/** The total voicecost per month */
	public double voiceCostPerMonth;

	/** the rounded total monthly cost */
	public int comparisonMonthlyCost;

	/** cost for the device */
	public int deviceCost;

	/** name of the device */
	public String deviceName;

	public double dataCostPerMonth;

	/** cost for the included base fee */
	public String baseFeePerMonth;

	/** cost for the options per month */
	public String optionFeePerMonth;

	/** The total costs for the simcard per month */
	public int simcardCostPerMonth;

	/** minutes included */
	public int localMinutesIncluded;

	/** number of periods of the comparison */
	public int comparisonPeriodCount;

	/** best deal index */
	public int getBestDealIndex;

	/** Age limitation for the beneficiary < */
	public Integer ageLimitUnder;

	/** Age limitation for the beneficiary >= */
	public Integer ageLimitEqualOrOver;

	/** data requirement level */
	public int dataRequirementLevel;

	/** roaming usage */
	public int roamingUsageIncluded;

	/** defines the provider of the tariff */
	public String supplierName;

	/** internal filter key for supplier (to match filter id) */
	public String supplierFilterKey;

	/** defines the image key for the logo of the supplier */
	public String supplierImageKey;

	/** defines if the tariff is a prepaid tariff or not */
	public boolean prepaid;

	/** international usage */
	public int intlUsageIncluded;

	/**
	 * The contract length in months
	 */
	public int contractLength;

	/** The contract length as string used for filter */
	public String contractLengthFilterKey;

	/**
	 * true if the included voice is limited
	 */
	public boolean isIncludedVoiceLimited;

	/** defines the name of the tariff */
	public String productName;

	/** key of the tariff */
	public String productKey;

	/** defines the link to the tariff detail page */
	public String purchaseUrl;

	/** similar deals */
	public List<ApiSimilarMobileDealSummary> similarDeals;

	/** This list contains a list of other seller's deals */
	public List<ApiMobileDealSellerSpecific> sellerSpecifics;

	/** seller-specific cost */
	public double sellerSpecificCost;

	/** defines the included amount of data in the unit given by includedDataAmountUnit */
	public String includedDataAmountValue;

	/** defines the unit of the included data amount as string */
	public String includedDataAmountUnit;

	/** defines the included amount of voice in the unit given by includedVoiceAmountUnit */
	public String includedVoiceAmountValue;

	/** defines the unit of the included voice amount as string */
	public String includedVoiceAmountUnit;

	/**
	 * Starts non-null and empty, so callers can iterate without a null check.
	 */
	public List<ApiCalculationError> unsuitableReasons = new ArrayList<ApiCalculationError>();

	public String productInfo = null;

	/**
	 * This is not a server property! It's a helper flag that lets any client control display style.
	 */
	public boolean similarDetailsExpanded = false;

	/** Promotion summaries. */
	public List<PromotionSummary> promotionSummaries = new ArrayList<PromotionSummary>(0);

	/** Included options. */
	public List<ApiIncludedOptionSummary> options = new ArrayList<ApiIncludedOptionSummary>(0);

	/** Tariff pricing data */
	public TariffPricing tariffPricing = new TariffPricing();

	/** rounded one off cost */
	public int roundedOneOffCost;

	/** Rounded savings in 12 months */
	public int roundedSavings12Mth;

	/** rounded cost excluding the one off cost */
	public int roundedExcludingOneOffCost;

	/** String for the data speed name */
	public String dataSpeedPrettyName;

	/** Data speed unit, like Mbps */
	public String dataspeedUnit;

	/** Data speed value, eg. 20 (MBit) */
	public String dataSpeedValue;

	/**
	 * Derives the filter key from prepaid and contractLength, so call it after both are set and
	 * before filtering. Prepaid wins over any length. 24 gives "24", 12 gives "12", 18 gives
	 * "other".
	 */
	public void prepare() {
		if (prepaid) {
			contractLengthFilterKey = "prepaid";
		} else if (contractLength == 24 || contractLength == 12) {
			contractLengthFilterKey = String.valueOf(contractLength);
		} else {
			contractLengthFilterKey = "other";
		}
	}

	/**
	 * @param maxAge
	 *            age checked against the under limit
	 * @param minAge
	 *            age checked against the equal-or-over limit
	 * @return true if the tariff has no age limitation or the ages are inside it; the under limit takes precedence
	 */
	public boolean isAgeApplicable(int maxAge, int minAge) {
		// A null or non-positive limit counts as no limit.
		boolean underLimit = ageLimitUnder != null && ageLimitUnder > 0;
		boolean ageEqualOrOverLimit = ageLimitEqualOrOver != null && ageLimitEqualOrOver > 0;

		// no age limitation
		if (!underLimit && !ageEqualOrOverLimit) {
			return true;
		}
		// age under limit
		if (underLimit) {
			return maxAge < ageLimitUnder;
		}
		// age equal or over limit
		if (ageEqualOrOverLimit && minAge >= ageLimitEqualOrOver) {
			return true;
		}
		return false;
	}
}
