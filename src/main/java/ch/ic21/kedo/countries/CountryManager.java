/*
 * Builds and caches two ordered country maps keyed by two-letter code. One holds every code found
 * among the CountryCodes.countryByPrefix values with its localized name, sorted in localized
 * natural order. The other holds the codes from ApiConfig.getPopularCountries, in config order.
 * Both are built on first request and kept until clearCache drops them. Static helpers build and
 * split usage keys of the form INTL.CH.<code>:<baseKey>.
 */
package ch.ic21.kedo.countries;

import android.content.Context;
import android.text.TextUtils;

import ch.ic21.colossus.api.data.ApiCountry;
import ch.ic21.kedo.config.ApiConfig;
import ch.ic21.kedo.faststats.CountryCodes;
import ch.ic21.kedo.helpers.Profiler;
import ch.ic21.kedo.utils.AppUtils;
import ch.ic21.kedo.utils.NaturalOrderComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;

public class CountryManager {
	private Map<String, ApiCountry> countriesByAlpha2;
	private Map<String, ApiCountry> popularCountries;

	private final Context context;
	private final ApiConfig appConfig;

	public CountryManager(Context context, ApiConfig appConfig) {
		this.context = context;
		this.appConfig = appConfig;

		clearCache();
	}

	public void clearCache() {
		popularCountries = null;
		countriesByAlpha2 = null;
	}

	/**
	 * Builds the country maps ahead of their first use. With reload set, the cached maps are
	 * dropped and built again.
	 */
	public void prefetchData(boolean reload) {
		if (reload) {
			clearCache();
		}
		// Building the popular map goes through getAllCountries, so one call fills both caches.
		getPopularCountries();
	}

	public static String buildKey(String baseKey, String countryCode) {
		if (TextUtils.isEmpty(countryCode)) {
		}
		// For example, baseKey "x" and code "DE" give "INTL.CH.DE:x", which extractCountryCode
		// turns back into "DE".
		return "INTL.CH" + "." + countryCode + ":" + baseKey;
	}

	public static String extractCountryCode(String globalKey) {
		// countryCode length is 2
		int start = "INTL.CH".length() + ".".length();
		// The code follows the 7-character prefix and the dot, so start is 8 and end is 10.
		int end = start + 2;

		String result = null;
		// Null is returned for other prefixes and for keys of 10 characters or fewer, so a key
		// must carry something after the code.
		if (globalKey.length() > end && globalKey.startsWith("INTL.CH")) {
			result = globalKey.substring(start, end);
		}
		return result;
	}

	public Map<String, ApiCountry> getAllCountries() {
		Profiler.start("getAllCountries");

		if (countriesByAlpha2 == null) {
			// The set drops repeated codes, since several prefixes may map to the same country.
			Set<String> countryCodeSet = new HashSet<>(CountryCodes.countryByPrefix.values());
			List<ApiCountry> alphaSortedCountries = new ArrayList<>(countryCodeSet.size());
			for (String iso2Code : countryCodeSet) {
				// The name comes from a string resource named country_<code>, with HTML entities
				// unescaped.
				String countryName = StringEscapeUtils.unescapeHtml(AppUtils.getStringByName(context, "country_" + iso2Code));
				alphaSortedCountries.add(new ApiCountry(countryName, iso2Code));
			}

			Collections.sort(alphaSortedCountries, new Comparator<ApiCountry>() {
				@Override
				public int compare(ApiCountry o1, ApiCountry o2) {
					return compareCountries(o1, o2);
				}

				public int compareCountries(ApiCountry country1, ApiCountry country2) {
					return NaturalOrderComparator.compareLocalized(country1.getName(), country2.getName());
				}
			});

			// A LinkedHashMap keeps the sorted name order for callers that iterate the map.
			countriesByAlpha2 = new LinkedHashMap<>(alphaSortedCountries.size());
			for (ApiCountry country : alphaSortedCountries) {
				countriesByAlpha2.put(country.getAlpha2(), country);
			}
		}

		Profiler.stop("getAllCountries");
		return countriesByAlpha2;
	}

	public Map<String, ApiCountry> getPopularCountries() {
		Profiler.start("getPopularCountries");

		if (popularCountries == null) {
			Map<String, ApiCountry> allCountries = getAllCountries(); // load all countries first
			String[] countryCodes = appConfig.getPopularCountries();
			popularCountries = new LinkedHashMap<>();
			for (String countryCode : countryCodes) {
				// Codes missing from the full map are skipped, and a repeated code keeps its first
				// position.
				ApiCountry country = allCountries.get(countryCode);
				if (country != null) {
					popularCountries.put(countryCode, country);
				}
			}
		}

		Profiler.stop("getPopularCountries");
		return popularCountries;
	}
}
