/*
 * Keeps a list of usage profiles, null until setUsageProfiles stores a list by reference.
 */
package ch.ic21.kedo.mvvm.model.state;

import ch.ic21.kedo.dataholder.ui.UsageProfileInfo;
import ch.ic21.kedo.mvvm.base.StateModel;

import java.util.List;

public class Profiles_State extends StateModel {
	/**
	 * Package access lets code in the same package bypass the accessors.
	 */
	List<UsageProfileInfo> usageProfiles;

	public List<UsageProfileInfo> getUsageProfiles() {
		return usageProfiles;
	}

	public void setUsageProfiles(List<UsageProfileInfo> usageProfiles) {
		this.usageProfiles = usageProfiles;
	}
	

 }
