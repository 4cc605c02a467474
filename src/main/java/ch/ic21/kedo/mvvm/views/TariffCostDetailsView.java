/*
 * Listener for TariffCostDetails_State that adds one callback receiving a single tariff suggestion
 * rather than a list.
 */
package ch.ic21.kedo.mvvm.views;

import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.mvvm.base.StateListener;
import ch.ic21.kedo.mvvm.model.state.TariffCostDetails_State;

public interface TariffCostDetailsView extends StateListener<TariffCostDetails_State> {

    public abstract void showTariffSuggestion(TariffSuggestion tariffSuggestion);
    
}
