/*
 * Links the usage-profile screen to the cached country maps and to a CostModel. applyUsageProfile
 * loads a stored profile into the model (per-day values, rates normalised against the first remote
 * profile, position and timestamp). It returns the available countries that have positive usage.
 * updateUsageVariable then keeps the mobile call totals and the per-provider values in step: a new
 * mobile total is spread over the provider parts, and a changed provider part resets the mobile
 * total to their sum. Country selection is tracked through the model's selected ids.
 */
package ch.ic21.kedo.mvvm.profile;

import android.content.Context;

import ch.ic21.colossus.api.data.ApiCountry;
import ch.ic21.colossus.api.data.ApiUsageProfile;
import ch.ic21.colossus.api.enums.ApiUserVariableKeys;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.countries.CountryManager;
import ch.ic21.kedo.dataholder.ui.UsageProfileInfo;
import ch.ic21.kedo.mvvm.base.BaseViewModel;
import ch.ic21.kedo.mvvm.model.CostModel;
import ch.ic21.kedo.usageprofile.UsageProfileUtils;
import ch.ic21.kedo.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UsageProfileViewModel extends BaseViewModel {
	private final Map<String, ApiCountry> allCountries;
	private final Map<String, ApiCountry> popularCountries;

	public UsageProfileViewModel(Context context) {
		super(context);

		// The maps kept here are the manager's cached objects, so a later clearCache on the
		// manager does not replace them in this view model.
		CountryManager countryManager = KedoApplication.getInstance().getDataUpdater();
		allCountries = countryManager.getAllCountries();
		popularCountries = countryManager.getPopularCountries();
	}

	public Map<String, ApiCountry> getAllCountries() {
		return allCountries;
	}

	public Map<String, ApiCountry> getPopularCountries() {
		return popularCountries;
	}

	/**
	 * Returns null when localProfile is null; otherwise the list follows the iteration order of
	 * availableCountries. remoteProfiles must hold at least one profile, since the first one is
	 * read.
	 */
	public List<ApiCountry> applyUsageProfile(Map<String, ApiCountry> availableCountries, CostModel model, int profileIndex, List<ApiUsageProfile> remoteProfiles, UsageProfileInfo localProfile) {
		List<ApiCountry> result = new ArrayList<>();
		List<String> countryCodes = new ArrayList<>();
		if (localProfile == null) {
			result = null;
		} else {
			// Working on a copy means the helpers below never touch localProfile.usageVariables
			// directly.
			HashMap<String,Double> usageVariables = new HashMap<>(localProfile.usageVariables);
			Map<String, Double> discountUsageVariables = UsageProfileUtils.normalizeRates(remoteProfiles.get(0), usageVariables);
			Map<String, Double> usageVariablePerDay = UsageProfileUtils.scalePerDay(usageVariables, 0, 2);

			// The model receives the per-day values as prices and the normalised rates as
			// discounts, which the distribute methods read later.
			model.setPosition(profileIndex);
			model.setPrices(usageVariablePerDay);
			model.setDiscounts(discountUsageVariables);
			model.setTimestamp(localProfile.id);
			//And finally add country codes from positive usage variables
			for(String key:usageVariablePerDay.keySet()){
				// Only keys of the INTL.CH.<code> form yield a code; all other usage keys give
				// null and are ignored.
				String countryCode = CountryManager.extractCountryCode(key);
				// A country with several positive keys is added once per key, which the contains
				// check below tolerates.
				if(countryCode!=null && usageVariablePerDay.get(key)>0)
					countryCodes.add(countryCode);
			}
			for(String code:availableCountries.keySet()){
				// Used countries that are missing from availableCountries, for example ones
				// removed by excludeCountries, are left out.
				if(countryCodes.contains(code))
					result.add(availableCountries.get(code));
			}
		}
		return result;
	}

	/**
	 * Stores the value first, so the rebalancing below reads it. A mobile amount or duration is
	 * spread over the providers, and a provider or combox value re-sums the mobile total. Any
	 * other key is only stored.
	 */
	public void updateUsageVariable(CostModel model, String key, double value) {
		model.getPrices().put(key, value);
		if(ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_MOBILE.getKey().equals(key)){
			distributeVoiceCalls(model);
		} else if(ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_MOBILE.getKey().equals(key)) {
			// The factor returned by distributeCallDurations is not used here.
			distributeCallDurations(model);
		} else if(ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_SWISSCOM.getKey().equals(key) || ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_SUNRISE.getKey().equals(key) || ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_ORANGE.getKey().equals(key) || ApiUserVariableKeys.COMBOX_CALLS_PERDAY_AMOUNT_PROVIDERNETWORK.getKey().equals(key)) {
			sumVoiceCallAmounts(model);
		} else if(ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_SWISSCOM.getKey().equals(key) || ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_SUNRISE.getKey().equals(key) || ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_ORANGE.getKey().equals(key) || ApiUserVariableKeys.COMBOX_CALLSDURATION_PERDAY_SECONDS_PROVIDERNETWORK.getKey().equals(key)) {
			sumCallDurations(model);
		}
	}

	public void setCountry(CostModel model, ApiCountry country) {
		model.addSelectedId(country.getAlpha2());
	}

	/**
	 * uuid is compared with the two-letter code taken from each key, so it must be a country code
	 * such as "DE".
	 */
	public void clearCountryUsage(CostModel model, String uuid) {
		for(String key:model.getPrices().keySet()){
			String countryCode = CountryManager.extractCountryCode(key);
			if(uuid.equals(countryCode)){
				// Only values of keys already present are replaced; no key is added or removed
				// while iterating.
				model.getPrices().put(key,0.0);
			}
		}
		model.removeSelectedId(uuid);

	}
	public Map<String, ApiCountry> excludeCountries(Map<String, ApiCountry> allCountries, List<String> countryCodesToExclude) {
		// The input map is left unchanged; the copy keeps its order, and codes not present are
		// ignored.
		Map<String, ApiCountry> result = new LinkedHashMap<String, ApiCountry>(allCountries);
		for (String uuid : countryCodesToExclude) {
			result.remove(uuid);
		}
		return result;
	}

	/**
	 * If mobile amount has a changed, re-calculate the amounts for each provider based on the relative discounts.
	 * @param model
	 */
	private void distributeVoiceCalls(CostModel model){
		Map<String, Double> prices = model.getPrices();
		double callsMobile = AppUtils.getDoubleOrDefault(prices, ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_MOBILE.getKey(), 0d);
		double callsSwisscom = AppUtils.getDoubleOrDefault(prices, ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_SWISSCOM.getKey(), 0d);
		double callsSunrise = AppUtils.getDoubleOrDefault(prices, ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_SUNRISE.getKey(), 0d);
		double callsOrange = AppUtils.getDoubleOrDefault(prices, ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_ORANGE.getKey(), 0d);
		double callsCombox = AppUtils.getDoubleOrDefault(prices, ApiUserVariableKeys.COMBOX_CALLS_PERDAY_AMOUNT_PROVIDERNETWORK.getKey(), 0d);
		// The mobile total itself is not part of the sum; only the four provider parts are.
		double callsSum = callsSwisscom + callsSunrise + callsOrange + callsCombox;

		double factor = 1;
		// Scaling keeps the current split. With mobile 10 and parts 2, 1, 1, 1, the sum is 5 and
		// the factor 2, giving 4, 2, 2, 2.
		if (callsSum > 0d) { //no re-calculation of discounts is needed, just scale
			factor = callsMobile/callsSum;
		}
		else { //no calls done so far, distribute according to defined discounts
			// With no parts set, the factor stays 1 and each part is the mobile total times its
			// rate. Missing rates default to 0.3 for the three providers and 0 for combox, so
			// mobile 10 gives 3, 3, 3, 0.
			Map<String, Double> discounts =  model.getDiscounts();
			callsSwisscom = callsMobile * AppUtils.getDoubleOrDefault(discounts, "swisscom_ch", 0.3d);
			callsSunrise = callsMobile * AppUtils.getDoubleOrDefault(discounts, "sunrise_ch", 0.3d);
			callsOrange = callsMobile * AppUtils.getDoubleOrDefault(discounts, "orange_ch", 0.3d);
			callsCombox = callsMobile * AppUtils.getDoubleOrDefault(discounts, "combox", 0d);
		}

		prices.put(ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_SWISSCOM.getKey(), callsSwisscom*factor);
		prices.put(ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_SUNRISE.getKey(), callsSunrise*factor);
		prices.put(ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_ORANGE.getKey(), callsOrange*factor);
		prices.put(ApiUserVariableKeys.COMBOX_CALLS_PERDAY_AMOUNT_PROVIDERNETWORK.getKey(), callsCombox*factor);
	}


	/**
	 * Same split as distributeVoiceCalls, applied to per-day call seconds. Returns the scale
	 * factor, which is 1 when no provider duration was set.
	 */
	private double distributeCallDurations(CostModel model){
		Map<String, Double> prices = model.getPrices();
		double usageCallDurationMobile = AppUtils.getDoubleOrDefault(prices, ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_MOBILE.getKey(), 0d);
		double usageCallDurationSwisscom = AppUtils.getDoubleOrDefault(prices, ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_SWISSCOM.getKey(), 0d);
		double usageCallDurationSunrise = AppUtils.getDoubleOrDefault(prices, ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_SUNRISE.getKey(), 0d);
		double usageCallDurationOrange = AppUtils.getDoubleOrDefault(prices, ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_ORANGE.getKey(), 0d);
		double usageCallDurationCombox = AppUtils.getDoubleOrDefault(prices, ApiUserVariableKeys.COMBOX_CALLSDURATION_PERDAY_SECONDS_PROVIDERNETWORK.getKey(), 0d);
		double usageCallDurationSum = usageCallDurationSwisscom + usageCallDurationSunrise + usageCallDurationOrange + usageCallDurationCombox;

		double factor = 1;
		if (usageCallDurationSum > 0d) { //no re-calculation of discounts is needed
			// For example, mobile 600 seconds against parts summing to 300 gives factor 2, which
			// doubles each part.
			factor = usageCallDurationMobile/usageCallDurationSum;
		}
		else { //no calls done so far, distribute according to defined discounts
			Map<String, Double> discounts =  model.getDiscounts();
			usageCallDurationSwisscom = usageCallDurationMobile * AppUtils.getDoubleOrDefault(discounts, "swisscom_ch", 0.3d);
			usageCallDurationSunrise = usageCallDurationMobile * AppUtils.getDoubleOrDefault(discounts, "sunrise_ch", 0.3d);
			usageCallDurationOrange = usageCallDurationMobile * AppUtils.getDoubleOrDefault(discounts, "orange_ch", 0.3d);
			usageCallDurationCombox = usageCallDurationMobile * AppUtils.getDoubleOrDefault(discounts, "combox", 0d);
		}

		prices.put(ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_SWISSCOM.getKey(), usageCallDurationSwisscom*factor);
		prices.put(ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_SUNRISE.getKey(), usageCallDurationSunrise*factor);
		prices.put(ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_ORANGE.getKey(), usageCallDurationOrange*factor);
		prices.put(ApiUserVariableKeys.COMBOX_CALLSDURATION_PERDAY_SECONDS_PROVIDERNETWORK.getKey(), usageCallDurationCombox*factor);
		return factor;
	}

	/**
	 * If one of the distributed amounts has a changed, re-calculate the amount for mobile
	 * @param model
	 */
	private void sumVoiceCallAmounts(CostModel model){
		Map<String, Double> prices = model.getPrices();
		double costSwisscom = AppUtils.getDoubleOrDefault(prices, ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_SWISSCOM.getKey(), 0d);
		double costSunrise = AppUtils.getDoubleOrDefault(prices, ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_SUNRISE.getKey(), 0d);
		double costOrange = AppUtils.getDoubleOrDefault(prices, ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_ORANGE.getKey(), 0d);
		double costCombox = AppUtils.getDoubleOrDefault(prices, ApiUserVariableKeys.COMBOX_CALLS_PERDAY_AMOUNT_PROVIDERNETWORK.getKey(), 0d);
		// Missing parts count as 0, so parts 4, 2, 2, 2 give a mobile total of 10.
		double costSum = costSwisscom + costSunrise + costOrange + costCombox;
		prices.put(ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_MOBILE.getKey(), costSum);
	}

	/**
	 * If one of the distributed amounts has a changed, re-calculate the amount for mobile
	 * @param model
	 */
	private void sumCallDurations(CostModel model){
		Map<String, Double> prices = model.getPrices();
		double usageCallDurationSwisscom = AppUtils.getDoubleOrDefault(prices, ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_SWISSCOM.getKey(), 0d);
		double usageCallDurationSunrise = AppUtils.getDoubleOrDefault(prices, ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_SUNRISE.getKey(), 0d);
		double usageCallDurationOrange = AppUtils.getDoubleOrDefault(prices, ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_ORANGE.getKey(), 0d);
		double usageCallDurationCombox = AppUtils.getDoubleOrDefault(prices, ApiUserVariableKeys.COMBOX_CALLSDURATION_PERDAY_SECONDS_PROVIDERNETWORK.getKey(), 0d);
		double usageCallDurationSum = usageCallDurationSwisscom + usageCallDurationSunrise + usageCallDurationOrange + usageCallDurationCombox;
		// Writing the sum back keeps the mobile duration equal to its parts, which
		// distributeCallDurations relies on when it rescales.
		prices.put(ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_MOBILE.getKey(), usageCallDurationSum);
	}
}
