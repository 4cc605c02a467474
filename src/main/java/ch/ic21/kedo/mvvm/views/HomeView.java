/*
 * Listener for Home_State with one callback for each kind of data that state holds except news
 * items: device, current provider, usage profile, comparison results and promotion summaries.
 */
package ch.ic21.kedo.mvvm.views;

import ch.ic21.colossus.api.enums.ApiComparisonResultStatus;
import ch.ic21.kedo.dataholder.ui.CurrentProviderInfo;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.PromotionSummary;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.dataholder.ui.UsageProfileInfo;
import ch.ic21.kedo.mvvm.base.StateListener;
import ch.ic21.kedo.mvvm.model.state.Home_State;

import java.util.List;

public interface HomeView extends StateListener<Home_State> {

	public abstract void showDeviceInfo(DeviceInfo deviceInfo);

	public abstract void showCurrentProviderInfo(CurrentProviderInfo currentProvider);

	public abstract void showUsageProfileInfo(UsageProfileInfo usageProfile);

	/**
	 * Takes the status and the suggestion list together, so an implementation can decide how to
	 * render the results from that status.
	 */
	public abstract void showComparisonResults(ApiComparisonResultStatus status, List<TariffSuggestion> comparisonResults);
	
	public void showPromotionSummaries(List<PromotionSummary> promotionSummaries);

}
