/*
 * Hands out a PhoneNumberAnalyzer for a country code. The class comes from a country-to-class map,
 * with the entry under the null key as fallback for unlisted codes. It is created by reflection on
 * first request and cached under the requested code. For example, "DE" is not listed, so it gets a
 * DefaultPhoneNumberAnalyzer, which is then stored under "DE".
 */
package ch.ic21.kedo.faststats.numberanalyzer;

import ch.ic21.kedo.faststats.numberanalyzer.analyzers.CHPhoneNumberAnalyzer;
import ch.ic21.kedo.faststats.numberanalyzer.analyzers.DefaultPhoneNumberAnalyzer;
import ch.ic21.kedo.faststats.numberanalyzer.analyzers.SEPhoneNumberAnalyzer;

import java.util.HashMap;
import java.util.Map;

public class PhoneNumberAnalyzerFactory {

    static Map<String, Class<? extends PhoneNumberAnalyzer>> analyzersByCountry = new HashMap<String, Class<? extends PhoneNumberAnalyzer>>();

    static {
        // HashMap accepts a null key; this entry is the fallback class for any code not listed.
        analyzersByCountry.put(null, DefaultPhoneNumberAnalyzer.class);
        analyzersByCountry.put("CH", CHPhoneNumberAnalyzer.class);
        analyzersByCountry.put("SE", SEPhoneNumberAnalyzer.class);
    }


    /**
     * Keyed by the requested code, including unlisted ones, so repeat lookups reuse the stored
     * instance instead of reflecting again.
     */
    static Map<String, PhoneNumberAnalyzer> cache = new HashMap<String, PhoneNumberAnalyzer>();

    public static PhoneNumberAnalyzer forCountry(String country) {

        PhoneNumberAnalyzer analyzer = cache.get(country);
        if (analyzer == null) {
            Class<? extends PhoneNumberAnalyzer> analyzerClass = analyzersByCountry.get(country);
            if (analyzerClass == null) {
                analyzerClass = analyzersByCountry.get(null);
            }
            try {
                analyzer = analyzerClass.newInstance();
                cache.put(country, analyzer);
            } catch (Exception ex) {
                // On a reflection failure the method returns null and caches nothing, so a later
                // call for the same code tries again.
                analyzer = null;
            }

        }
        return analyzer;
    }
}
