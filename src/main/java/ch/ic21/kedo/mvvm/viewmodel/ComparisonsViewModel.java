/*
 * Keeps comparison results and device info in its Comparisons_State and pushes each one to every
 * attached ComparisonsView. Both methods write the state first and then hand the views what the
 * state returns. The for-each over this means the base class supplies the attached views.
 */
package ch.ic21.kedo.mvvm.viewmodel;

import android.content.Context;

import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.Comparisons_State;
import ch.ic21.kedo.mvvm.views.ComparisonsView;

import java.util.List;

public class ComparisonsViewModel extends StateViewModel<ComparisonsView, Comparisons_State> {

    public ComparisonsViewModel(final Context context, final Comparisons_State state) {
        super(context, state == null ? new Comparisons_State() : state);
    }

    /**
     * Views receive the state's getter result rather than the argument, so they see whatever the
     * state holds after the write.
     */
    public void showComparisonResults(final List<TariffSuggestion> tariffSuggestions) {
        state.setComparisonResults(tariffSuggestions);
        for (final ComparisonsView comparisonsView : this) {
            comparisonsView.showTariffSuggestions(state.getComparisonResults());
        }
    }

    public void showDeviceInfo(final DeviceInfo deviceInfo) {
        state.setDeviceInfo(deviceInfo);
        for (final ComparisonsView comparisonsView : this) {
            comparisonsView.showDeviceInfo(state.getDeviceInfo());
        }
    }
}
