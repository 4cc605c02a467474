/*
 * Holds the same pair as TariffCostDetails_State: a calculated mobile tariff, and a
 * TariffSuggestion reached through getMobileTariff and setMobileTariff. Both are null until set.
 */
package ch.ic21.kedo.mvvm.model.state;

import ch.ic21.colossus.api.data.ApiCalculatedMobileTariff;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.mvvm.base.StateModel;

public class TariffDetails_State extends StateModel {

    /**
     * Package-private, so classes in this package can read or replace it without the setter.
     */
    ApiCalculatedMobileTariff calculatedMobileTariff;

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
