/*
 * Listener for Profiles_State with one callback that receives the whole list of usage profiles.
 */
package ch.ic21.kedo.mvvm.views;

import ch.ic21.kedo.dataholder.ui.UsageProfileInfo;
import ch.ic21.kedo.mvvm.base.StateListener;
import ch.ic21.kedo.mvvm.model.state.Profiles_State;

import java.util.List;

public interface ProfilesView extends StateListener<Profiles_State> {
	public void showUsageProfiles(List<UsageProfileInfo> usageProfile);
}
