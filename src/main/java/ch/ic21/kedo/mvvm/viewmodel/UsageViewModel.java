/*
 * Edits the usage data held in state (prices and selected countries) through a helper view model,
 * and redraws every attached view after each change. Each editing method marks the state as
 * changed, lets the helper edit the cost model, then notifies the views. Applying a usage profile
 * clears the selected countries and adds the profile's countries one by one through setCountry.
 * That whole run sits inside a quiet-binding flag on the state, which is cleared in a finally
 * block.
 */
package ch.ic21.kedo.mvvm.viewmodel;

import android.content.Context;

import ch.ic21.colossus.api.data.ApiCountry;
import ch.ic21.colossus.api.data.ApiUsageProfile;
import ch.ic21.kedo.dataholder.ui.UsageProfileInfo;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.CostModel;
import ch.ic21.kedo.mvvm.model.state.Usage_State;
import ch.ic21.kedo.mvvm.profile.UsageProfileViewModel;
import ch.ic21.kedo.mvvm.views.UsageView;

import java.util.List;
import java.util.Map;

public class UsageViewModel extends StateViewModel<UsageView, Usage_State> {


    /**
     * Built from the same context in the constructor and used for every country and usage change
     * to the state's cost model.
     */
    private final UsageProfileViewModel usageHelper;

    public UsageViewModel(Context context, Usage_State state) {
        super(context, state != null ? state : new Usage_State());
        usageHelper = new UsageProfileViewModel(context);
    }

    /**
     * The price is written into the cost model's price map under its id before the helper is
     * called, so the helper sees the new value.
     */
    public void updateUsageValue(String priceId, double price) {
        state.setDataChanged();
        state.getUsageData().getPrices().put(priceId, price);
        usageHelper.updateUsageVariable(state.getUsageData(), priceId, price);
        for (UsageView view : this) {
            view.showUsage(state);
        }
    }

    public Map<String, ApiCountry> getCountries() {
        return usageHelper.getAllCountries();
    }

    /**
     * Both the full and the popular country maps have the already selected ids removed, so views
     * are offered only countries not yet chosen.
     */
    public void updateCountryMaps() {
        Map<String, ApiCountry> countries = usageHelper.getAllCountries();
        Map<String, ApiCountry> countriesFiltered = usageHelper.excludeCountries(countries, state.getUsageData().getSelectedIds());
        Map<String, ApiCountry> popularCountries = usageHelper.getPopularCountries();
        Map<String, ApiCountry> popularCountriesFiltered = usageHelper.excludeCountries(popularCountries, state.getUsageData().getSelectedIds());
        for (UsageView view : this) {
            view.showCountries(countriesFiltered, popularCountriesFiltered);
        }
    }

    public void toggleCountry(ApiCountry country) {
        setCountry(country, true);
    }

    /**
     * update is passed straight to each view's showCountry. toggleCountry passes true, while
     * applyUsageProfile passes false for each country it adds.
     */
    protected void setCountry(ApiCountry country, boolean update) {
        state.setDataChanged();
        CostModel costModel = state.getUsageData();
        usageHelper.setCountry(costModel, country);
        for (UsageView view : this) {
            view.showCountry(country, update);
        }
    }

    /**
     * After the country's usage is cleared, views receive the country code through showMessage.
     */
    public void removeCountry(String countryCode) {
        state.setDataChanged();
        CostModel costModel = state.getUsageData();
        usageHelper.clearCountryUsage(costModel, countryCode);
        for (UsageView view : this) {
            view.showMessage(countryCode);
        }
    }

    /**
     * clearBindingQuietly runs in finally, so the flag set on the next line is cleared even when
     * the helper throws.
     */
    public void applyUsageProfile(int profileIndex, List<ApiUsageProfile> allUsageProfiles, UsageProfileInfo usageProfileInfo) {
        try {
            state.setBindingQuietly();
            // get the usage data and reset its selected countries
            CostModel costModel = state.getUsageData();
            // Clearing first means the result holds only the profile's countries, not earlier
            // selections.
            costModel.clearSelectedIds();
            // apply the selected usage profile (adds in countries)
            List<ApiCountry> countries = usageHelper.applyUsageProfile(usageHelper.getAllCountries(), costModel, profileIndex, allUsageProfiles, usageProfileInfo);
            // A null result from the helper adds no countries, but the profile info is still bound
            // and views still redraw below.
            if (countries != null) {
                // set the added countries
                for (ApiCountry country : countries) {
                    setCountry(country, false);
                }
            }
            // and finally update the UI
            state.bindUsageProfileInfo(usageProfileInfo);
            // Views redraw once with the whole state, after all countries and the profile info are
            // in place.
            for (UsageView view : this) {
                view.showUsage(state);
            }
        } finally {
            state.clearBindingQuietly();
        }
    }

}
