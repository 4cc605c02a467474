/*
 * Usage profiles taken from a remote configuration are kept both raw and as UsageProfileInfo
 * summaries. The raw list is deprecated, and the summaries are derived from it one to one.
 */
package ch.ic21.kedo.api.service.results;

import ch.ic21.colossus.api.data.ApiConfiguration;
import ch.ic21.colossus.api.data.ApiUsageProfile;
import ch.ic21.kedo.usageprofile.UsageProfileUtils;
import ch.ic21.kedo.dataholder.ui.UsageProfileInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetUsageProfilesListResult implements Serializable {
	private static final long serialVersionUID = 8510336058923223369L;

	public static String getCacheKey() {
		return GetUsageProfilesListResult.class.getSimpleName();
	}

	public static GetUsageProfilesListResult extractResult(ApiConfiguration config) {
		GetUsageProfilesListResult result = new GetUsageProfilesListResult();
		
		// extract data from configuration
		
		result.usageProfiles = config.getMobileTariffUsageProfiles();
		// The summaries follow the raw list's order, so index i in both describes the same
		// profile. A null profile list throws NullPointerException here.
		List<UsageProfileInfo> usageProfileInfos = new ArrayList<UsageProfileInfo>(result.usageProfiles.size());
		for (ApiUsageProfile usageProfile : result.usageProfiles) {
			usageProfileInfos.add(UsageProfileUtils.toUsageProfileInfo(usageProfile));
		}
		result.usageProfileSummaries = usageProfileInfos;
		
		return result;
	}
	
	/**
	 * extractResult still fills this field alongside usageProfileSummaries.
	 */
	@Deprecated
	public List<ApiUsageProfile> usageProfiles;
	
	public List<UsageProfileInfo> usageProfileSummaries;
}
