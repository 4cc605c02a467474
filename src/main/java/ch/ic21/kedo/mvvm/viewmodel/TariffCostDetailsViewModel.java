/*
 * Holds one tariff suggestion for the cost-details screen and redraws every attached view when it
 * changes. A null state passed in becomes a fresh one.
 */
package ch.ic21.kedo.mvvm.viewmodel;

import android.content.Context;

import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.TariffCostDetails_State;
import ch.ic21.kedo.mvvm.views.TariffCostDetailsView;

public class TariffCostDetailsViewModel extends StateViewModel<TariffCostDetailsView, TariffCostDetails_State> {

    public TariffCostDetailsViewModel(Context context, TariffCostDetails_State state) {
        super(context, state != null ? state : new TariffCostDetails_State());
    }

    /**
     * The suggestion is stored even when null, and views are given the stored value read back from
     * state.
     */
    public void updateMobileTariff(TariffSuggestion mobileTariff) {
        state.setMobileTariff(mobileTariff);
        for (TariffCostDetailsView view : this) {
            view.showTariffSuggestion(state.getMobileTariff());
        }
    }
}
