/*
 * Groups the parts of a rendered usage summary: a list of included-usage summaries, a list of
 * detailed included-usage entries and a data-speed summary. Each getter returns the same reference
 * its setter stored, so a change a caller makes to a list through either side shows up on the
 * other. Each field stays null until its setter is called.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

import java.util.List;

public class ApiRenderedUsageSummary implements ApiData {
	private static final long serialVersionUID = -5985609386110053902L;

	private List<ApiIncludedUsageInfoSummary> includedUsageInfoSummaries;
	private List<ApiIncludedUsageInfo> includedUsageInfos;
	private ApiDataspeedSummary dataspeedSummary;

	public List<ApiIncludedUsageInfoSummary> getIncludedUsageInfoSummaries() {
		return includedUsageInfoSummaries;
	}

	public void setIncludedUsageInfoSummaries(
			List<ApiIncludedUsageInfoSummary> includedUsageInfoSummaries) {
		this.includedUsageInfoSummaries = includedUsageInfoSummaries;
	}

	public List<ApiIncludedUsageInfo> getIncludedUsageInfos() {
		return includedUsageInfos;
	}

	public void setIncludedUsageInfos(
			List<ApiIncludedUsageInfo> includedUsageInfos) {
		this.includedUsageInfos = includedUsageInfos;
	}

	public ApiDataspeedSummary getDataspeedSummary() {
		return dataspeedSummary;
	}

	public void setDataspeedSummary(ApiDataspeedSummary dataspeedSummary) {
		this.dataspeedSummary = dataspeedSummary;
	}

}
