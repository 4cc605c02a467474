/*
 * Keeps the home screen's state (device, usage profile, current provider, promotion summaries and
 * comparison results) and forwards each update to every registered view. Each update method writes
 * into state first and then calls the matching show method with the value read back from state.
 * Three of the updaters ignore null input and keep the previous value, while device info and
 * tariff suggestions accept null.
 */
package ch.ic21.kedo.mvvm.viewmodel;

import android.content.Context;

import ch.ic21.colossus.api.enums.ApiComparisonResultStatus;
import ch.ic21.kedo.dataholder.ui.CurrentProviderInfo;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.PromotionSummary;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.dataholder.ui.UsageProfileInfo;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.Home_State;
import ch.ic21.kedo.mvvm.views.HomeView;

import java.util.List;

public class HomeViewModel extends StateViewModel<HomeView,Home_State> {

    public HomeViewModel(Context context, Home_State state) {
        super(context,state != null ? state : new Home_State());
    }

    /**
     * Null is stored and shown as is, unlike the profile, provider and summary updates below.
     */
    public void updateDeviceInfo(DeviceInfo deviceInfo){
        state.setDeviceInfo(deviceInfo);
        for (HomeView view : this) {
            view.showDeviceInfo(state.getDeviceInfo());
        }
    }

    /**
     * A null profile is ignored entirely: state keeps its old value and no view is refreshed.
     */
    public void updateUsageProfile(UsageProfileInfo usageInfo){
        if (usageInfo != null) {
            state.setUsageProfile(usageInfo);
            for (HomeView view : this) {
                view.showUsageProfileInfo(state.getUsageProfile());
            }
        }
    }

    public void updateCurrentProvider(CurrentProviderInfo currentProvider) {
        if (currentProvider != null) {
            state.setCurrentProvider(currentProvider);
            for (HomeView view : this) {
                view.showCurrentProviderInfo(state.getCurrentProvider());
            }
        }
    }

    /**
     * Null is skipped, but an empty list is stored and shown, replacing earlier summaries.
     */
    public void updatePromotionSummaries(List<PromotionSummary> summaries) {
        if (summaries != null) {
            state.setPromotionSummaries(summaries);
            for (HomeView view : this) {
                view.showPromotionSummaries(state.getPromotionSummaries());
            }
        }
    }

    /**
     * Status and suggestions are both stored before any view is told. Each view then receives a
     * matching pair in one showComparisonResults call.
     */
    public void updateTariffSuggestions(ApiComparisonResultStatus status, List<TariffSuggestion> tariffSuggestions) {
        state.setTariffSuggestions(tariffSuggestions);
        state.setStatus(status);
        for (HomeView view : this) {
            view.showComparisonResults(state.getStatus(), state.getTariffSuggestions());
        }
    }

}
