/*
 * Holds a calculated mobile tariff and a TariffSuggestion, both null until set. The suggestion's
 * accessors are named getMobileTariff and setMobileTariff, and every setter stores the given value
 * as is, null included.
 */
package ch.ic21.kedo.mvvm.model.state;

import ch.ic21.colossus.api.data.ApiCalculatedMobileTariff;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.mvvm.base.StateModel;

public class TariffCostDetails_State extends StateModel {

    private ApiCalculatedMobileTariff calculatedMobileTariff;

    private TariffSuggestion tariffSuggestion;

    public ApiCalculatedMobileTariff getCalculatedMobileTariff() {
        return calculatedMobileTariff;
    }

    public void setCalculatedMobileTariff(final ApiCalculatedMobileTariff value) {
        calculatedMobileTariff = value;
    }

    public TariffSuggestion getMobileTariff() {
        return tariffSuggestion;
    }

    public void setMobileTariff(final TariffSuggestion value) {
        tariffSuggestion = value;
    }
}
