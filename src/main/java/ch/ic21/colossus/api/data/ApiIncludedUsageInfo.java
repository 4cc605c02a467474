package ch.ic21.colossus.api.data;

/**
 * This class represents summarized informatione about how much and what volume of a included usage
 * has been effectively used.
 */
public class ApiIncludedUsageInfo {

	/**
	 * The key of the product condition element that describes the included usage item.
	 */
	private String action;
	
	/**
	 * Standard included amount of the contract. Represents the inital included amount, not the one that
	 * is effectively included bills.
	 */
	private long includedAmountStandard;
	
	/**
	 * The amount of whatever unit represents the included amount of usage,
	 * for informative purposes, this describes how much usage is included.
	 */
	private long includedAmount;
	
	/**
	 * The amount that has been consumed so far (the used amount for whatever unit represents the usage)
	 */
	private long usedAmount;
	
	/**
	 * Part of the usage included info - usage percentage as an integer (based on 100%)
	 */
	private int usedPercent;
	
	/**
	 * Percentage by which the included amount may be exceeded before the usage counts as badly over-used.
	 * This has no effect on the displayed amounts, it only determines when an overusage consideration shall take play.
	 */
	private int overPercentage;
	
	/**
	 * Text to be used in GUI to express the included amount as a total aggregated text
	 */
	private String includedText;
	
	/**
	 * Text to be used in GUI to express a subtext header information (when for example the amount is defined globally for a set of items)
	 */
	private String includedSubText;
	
	/**
	 * Text to be used in GUI to express the usage summary as a total aggregated text
	 */
	private String usedText;
	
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
	 * All amounts and percentages are 0, texts are null and flags are false. With overPercentage
	 * 0, both over-use checks report false at usedPercent 0.
	 */
	protected ApiIncludedUsageInfo() {
	}
	
	/**
	 * usedPercent is taken as given and never derived from usedAmount and includedAmount. Keeping
	 * it consistent with them is up to the caller.
	 */
	public ApiIncludedUsageInfo(String action, long includedAmountStandard, long includedAmount, long usedAmount, int usedPercent, int overPercentage, String includedText,
			String includedSubText, String usedText, boolean limitedNets, boolean inclIntl, boolean inclRoam) {
		super();
		this.action = action;
		this.includedAmountStandard = includedAmountStandard;
		this.includedAmount = includedAmount;
		this.usedAmount = usedAmount;
		this.includedText = includedText;
		this.includedSubText = includedSubText;
		this.usedPercent = usedPercent;
		this.overPercentage = overPercentage;
		this.usedText = usedText;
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

	public long getIncludedAmountStandard() {
		return includedAmountStandard;
	}

	public void setIncludedAmountStandard(long includedAmountStandard) {
		this.includedAmountStandard = includedAmountStandard;
	}

	public long getIncludedAmount() {
		return includedAmount;
	}

	public void setIncludedAmount(long includedAmount) {
		this.includedAmount = includedAmount;
	}

	public long getUsedAmount() {
		return usedAmount;
	}

	public void setUsedAmount(long usedAmount) {
		this.usedAmount = usedAmount;
	}

	public int getUsedPercent() {
		return usedPercent;
	}
	
	/**
	 * Caps the value for display. 130 becomes 100, while values at or below 100, including
	 * negatives, pass through unchanged.
	 */
	public int getUsedPercentMax100() {
		return Math.min(100, usedPercent);
	}
	
	public boolean isOverUsed() {
		// Over-used is the band above 100 up to and including 100 + overPercentage. With
		// overPercentage 20, usedPercent 101 to 120 is over-used and 121 or more is badly
		// over-used. Exactly 100 is neither. With overPercentage 0 this is never true, since
		// anything above 100 is already badly over-used.
		return usedPercent > 100 && usedPercent <= overPercentage+100;
	}
	
	public boolean isBadlyOverUsed() {
		// Starts exactly where isOverUsed ends, so for a given instance the two checks are never
		// both true.
		return usedPercent > (overPercentage+100);
	}

	public void setUsedPercent(int usedPercent) {
		this.usedPercent = usedPercent;
	}

	public String getIncludedText() {
		return includedText;
	}

	public void setIncludedText(String includedText) {
		this.includedText = includedText;
	}
	
	public String getIncludedSubText() {
		return includedSubText;
	}

	public void setIncludedSubText(String includedSubText) {
		this.includedSubText = includedSubText;
	}

	public String getUsedText() {
		return usedText;
	}

	public void setUsedText(String usedText) {
		this.usedText = usedText;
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
	
	
}
