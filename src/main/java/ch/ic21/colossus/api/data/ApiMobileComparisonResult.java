/*
 * Carries the result of one comparison run: its identifiers and status, the chosen device and
 * variant, savings text, the full deals and their summaries, and two counters. The public
 * constructor sets the identifiers and status and starts the unavailable-device list empty. Deals
 * and summaries stay null until their setters run. hasDevice reports a device only once both
 * device ids are positive, and toString lists the deals after the ids.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.enums.ApiComparisonResultStatus;

import java.util.ArrayList;
import java.util.List;

public class ApiMobileComparisonResult implements ApiData {

	private static final long serialVersionUID = -3915602605269380047L;

	private String id;
	private String reportId;
	private ApiComparisonResultStatus status;
	private long comparisonId;
	/**
	 * Empty list from the public constructor and null from the protected one; the getter hands out
	 * this same list, so callers that add to it change this result.
	 */
	private List<Long> unavailbleDeviceIds;
	private long deviceId;
	private long deviceVariantId;
	private String potentialSavings;
	private List<ApiMobileDeal> deals;
	private List<ApiMobileDealSummary> dealSummaries;
	/**
	 * Both counters are set from outside and default to 0; nothing here checks one against the
	 * other.
	 */
	private int dealsCalculated;
	private int dealCount;

	@SuppressWarnings("unused")
	protected ApiMobileComparisonResult() {
	}

	public ApiMobileComparisonResult(String id, String reportId, ApiComparisonResultStatus status,
			long comparisonId) {
		this.id = id;
		this.reportId = reportId;
		this.comparisonId = comparisonId;
		this.status = status;
		this.unavailbleDeviceIds = new ArrayList<Long>();
	}

	public String getId() {
		return id;
	}

	public String getReportId() {
		return reportId;
	}

	public ApiComparisonResultStatus getStatus() {
		return status;
	}

	public long getComparisonId() {
		return comparisonId;
	}

	public List<Long> getUnavailbleDeviceIds() {
		return unavailbleDeviceIds;
	}

	public void setUnavailbleDeviceIds(List<Long> unavailbleDeviceIds) {
		this.unavailbleDeviceIds = unavailbleDeviceIds;
	}

	/**
	 * Both ids default to 0, so this is false until both setters receive positive values; for
	 * example deviceId 5 with deviceVariantId 0 gives false.
	 */
	public boolean hasDevice() {
		return deviceId > 0 && deviceVariantId > 0;
	}

	public long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public long getDeviceVariantId() {
		return deviceVariantId;
	}

	public void setDeviceVariantId(long deviceVariantId) {
		this.deviceVariantId = deviceVariantId;
	}

	public String getPotentialSavings() {
		return potentialSavings;
	}

	public void setPotentialSavings(String potentialSavings) {
		this.potentialSavings = potentialSavings;
	}

	public void setDealCount(int dealCount) {
		this.dealCount = dealCount;
	}

	public int getDealCount() {
		return dealCount;
	}

	public List<ApiMobileDealSummary> getDealSummaries() {
		return dealSummaries;
	}

	public void setDealSummaries(List<ApiMobileDealSummary> dealSummaries) {
		this.dealSummaries = dealSummaries;
	}

	public List<ApiMobileDeal> getDeals() {
		return deals;
	}

	public void setDeals(final List<ApiMobileDeal> deals) {
		this.deals = deals;
	}

	public int getDealsCalculated() {
		return dealsCalculated;
	}

	public void setDealsCalculated(int dealsCalculated) {
		this.dealsCalculated = dealsCalculated;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(60);
		sb.append("Id: "); sb.append(getId());
		sb.append(", ComparisonId: "); sb.append(getComparisonId());
		sb.append("\nProduct Costs:\n");
		// Deals are null until setDeals runs, and the text then ends after the header; otherwise
		// each deal follows its own newline, which leaves a blank line after the header.
		if(deals != null) {
			for (IApiMobileDeal deal : deals) {
				sb.append("\n").append(deal.toString());
			}
		}
		return sb.toString();
	}

}
