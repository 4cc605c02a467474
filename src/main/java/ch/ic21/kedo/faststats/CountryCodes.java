/*
 * Resolves a phone number to an ISO country code by looking up the longest matching prefix in a
 * static table of international dialing prefixes. The static initializer fills countryByPrefix and
 * then sets maxPrefixLength to the longest key, and findCountry starts from that length.
 * findCountry skips the number's first character and tries prefixes from that length down to one
 * digit. It returns the first hit as a CountryMatch holding both the code and the matched prefix,
 * or null when nothing matches. maxPrefixLength is computed once, during class initialization, so
 * lookups only try lengths up to the longest key present at that time.
 */
package ch.ic21.kedo.faststats;

import java.util.HashMap;
import java.util.Map;

public class CountryCodes {
	// international dialing prefixes mapped to ISO country codes
	public static Map<String, String> countryByPrefix = new HashMap<String, String>();
	/**
	 * Length of the longest key in countryByPrefix, fixed by the static initializer. With the
	 * table as filled this is 5, from the key "35818", so findCountry starts with five-digit
	 * prefixes.
	 */
	static int maxPrefixLength = 0;
	static {
		// Keys are digit strings of one to five characters. put replaces an existing value, so a
		// repeated key keeps only the last country given for it.
		countryByPrefix.put("93", "AF");
	    // This is the only five-digit key, and it begins with "358" (FI). Because longest-first
	    // matching tries it first, a number continuing with 35818 resolves to AX rather than FI.
	    countryByPrefix.put("35818", "AX");
	    countryByPrefix.put("355", "AL");
	    countryByPrefix.put("213", "DZ");
	    // Four-digit keys beginning with 1 sit beside the one-digit key "1" (US). findCountry
	    // tries four digits before one, so a number continuing with 1684 resolves to AS and not
	    // US.
	    countryByPrefix.put("1684", "AS");
	    countryByPrefix.put("376", "AD");
	    countryByPrefix.put("244", "AO");
	    countryByPrefix.put("1264", "AI");
	    countryByPrefix.put("1268", "AG");
	    countryByPrefix.put("54", "AR");
	    countryByPrefix.put("374", "AM");
	    countryByPrefix.put("297", "AW");
	    countryByPrefix.put("61", "AU");
	    countryByPrefix.put("43", "AT");
	    countryByPrefix.put("994", "AZ");
	    countryByPrefix.put("1242", "BS");
	    countryByPrefix.put("973", "BH");
	    countryByPrefix.put("880", "BD");
	    countryByPrefix.put("1246", "BB");
	    countryByPrefix.put("375", "BY");
	    countryByPrefix.put("32", "BE");
	    countryByPrefix.put("501", "BZ");
	    countryByPrefix.put("229", "BJ");
	    countryByPrefix.put("1441", "BM");
	    countryByPrefix.put("975", "BT");
	    countryByPrefix.put("591", "BO");
	    countryByPrefix.put("5997", "BQ");
	    countryByPrefix.put("387", "BA");
	    countryByPrefix.put("267", "BW");
	    countryByPrefix.put("55", "BR");
	    countryByPrefix.put("246", "IO");
	    countryByPrefix.put("673", "BN");
	    countryByPrefix.put("359", "BG");
	    countryByPrefix.put("226", "BF");
	    countryByPrefix.put("257", "BI");
	    countryByPrefix.put("855", "KH");
	    countryByPrefix.put("237", "CM");
	    // Each four-digit key from here to "1905" maps to CA. A number starting with 1 that
	    // matches none of these and no other 1xxx key falls through to "1" and resolves to US.
	    countryByPrefix.put("1204", "CA");
	    countryByPrefix.put("1226", "CA");
	    countryByPrefix.put("1236", "CA");
	    countryByPrefix.put("1249", "CA");
	    countryByPrefix.put("1250", "CA");
	    countryByPrefix.put("1289", "CA");
	    countryByPrefix.put("1306", "CA");
	    countryByPrefix.put("1343", "CA");
	    countryByPrefix.put("1365", "CA");
	    countryByPrefix.put("1403", "CA");
	    countryByPrefix.put("1416", "CA");
	    countryByPrefix.put("1418", "CA");
	    countryByPrefix.put("1431", "CA");
	    countryByPrefix.put("1437", "CA");
	    countryByPrefix.put("1438", "CA");
	    countryByPrefix.put("1450", "CA");
	    countryByPrefix.put("1506", "CA");
	    countryByPrefix.put("1514", "CA");
	    countryByPrefix.put("1519", "CA");
	    countryByPrefix.put("1579", "CA");
	    countryByPrefix.put("1581", "CA");
	    countryByPrefix.put("1587", "CA");
	    countryByPrefix.put("1600", "CA");
	    countryByPrefix.put("1604", "CA");
	    countryByPrefix.put("1613", "CA");
	    countryByPrefix.put("1647", "CA");
	    countryByPrefix.put("1705", "CA");
	    countryByPrefix.put("1709", "CA");
	    countryByPrefix.put("1780", "CA");
	    countryByPrefix.put("1778", "CA");
	    countryByPrefix.put("1807", "CA");
	    countryByPrefix.put("1819", "CA");
	    countryByPrefix.put("1867", "CA");
	    countryByPrefix.put("1902", "CA");
	    countryByPrefix.put("1905", "CA");
	    countryByPrefix.put("238", "CV");
	    countryByPrefix.put("1345", "KY");
	    countryByPrefix.put("236", "CF");
	    countryByPrefix.put("235", "TD");
	    countryByPrefix.put("56", "CL");
	    countryByPrefix.put("86", "CN");
	    countryByPrefix.put("57", "CO");
	    countryByPrefix.put("269", "KM");
	    countryByPrefix.put("242", "CG");
	    countryByPrefix.put("243", "CD");
	    countryByPrefix.put("682", "CK");
	    countryByPrefix.put("506", "CR");
	    countryByPrefix.put("225", "CI");
	    countryByPrefix.put("385", "HR");
	    countryByPrefix.put("5999", "CW");
	    countryByPrefix.put("53", "CU");
	    countryByPrefix.put("357", "CY");
	    countryByPrefix.put("420", "CZ");
	    countryByPrefix.put("45", "DK");
	    countryByPrefix.put("253", "DJ");
	    countryByPrefix.put("1767", "DM");
	    countryByPrefix.put("1809", "DO");
	    countryByPrefix.put("1829", "DO");
	    countryByPrefix.put("1849", "DO");
	    countryByPrefix.put("593", "EC");
	    countryByPrefix.put("20", "EG");
	    countryByPrefix.put("503", "SV");
	    countryByPrefix.put("240", "GQ");
	    countryByPrefix.put("291", "ER");
	    countryByPrefix.put("372", "EE");
	    countryByPrefix.put("251", "ET");
	    countryByPrefix.put("500", "FK");
	    countryByPrefix.put("298", "FO");
	    countryByPrefix.put("679", "FJ");
	    countryByPrefix.put("358", "FI");
	    countryByPrefix.put("33", "FR");
	    countryByPrefix.put("594", "GF");
	    countryByPrefix.put("689", "PF");
	    countryByPrefix.put("596", "MQ");
	    countryByPrefix.put("241", "GA");
	    countryByPrefix.put("220", "GM");
	    countryByPrefix.put("995", "GE");
	    countryByPrefix.put("49", "DE");
	    countryByPrefix.put("233", "GH");
	    countryByPrefix.put("350", "GI");
	    countryByPrefix.put("30", "GR");
	    countryByPrefix.put("299", "GL");
	    countryByPrefix.put("1473", "GD");
	    countryByPrefix.put("590", "GP");
	    countryByPrefix.put("1671", "GU");
	    countryByPrefix.put("502", "GT");
	    countryByPrefix.put("224", "GN");
	    countryByPrefix.put("245", "GW");
	    countryByPrefix.put("592", "GY");
	    countryByPrefix.put("509", "HT");
	    countryByPrefix.put("379", "VA");
	    countryByPrefix.put("504", "HN");
	    countryByPrefix.put("852", "HK");
	    countryByPrefix.put("36", "HU");
	    countryByPrefix.put("354", "IS");
	    countryByPrefix.put("91", "IN");
	    countryByPrefix.put("62", "ID");
	    countryByPrefix.put("98", "IR");
	    countryByPrefix.put("964", "IQ");
	    countryByPrefix.put("353", "IE");
	    countryByPrefix.put("972", "IL");
	    countryByPrefix.put("39", "IT");
	    countryByPrefix.put("1876", "JM");
	    countryByPrefix.put("81", "JP");
	    countryByPrefix.put("962", "JO");
	    // "76" and "77" map to KZ while the shorter "7" maps to RU. A number continuing with 76 or
	    // 77 therefore resolves to KZ, and any other number starting with 7 resolves to RU.
	    countryByPrefix.put("76", "KZ");
	    countryByPrefix.put("77", "KZ");
	    countryByPrefix.put("254", "KE");
	    countryByPrefix.put("686", "KI");
	    countryByPrefix.put("850", "KP");
	    countryByPrefix.put("82", "KR");
	    countryByPrefix.put("965", "KW");
	    countryByPrefix.put("996", "KG");
	    countryByPrefix.put("856", "LA");
	    countryByPrefix.put("371", "LV");
	    countryByPrefix.put("961", "LB");
	    countryByPrefix.put("266", "LS");
	    countryByPrefix.put("231", "LR");
	    countryByPrefix.put("218", "LY");
	    countryByPrefix.put("423", "LI");
	    countryByPrefix.put("370", "LT");
	    countryByPrefix.put("352", "LU");
	    countryByPrefix.put("853", "MO");
	    countryByPrefix.put("389", "MK");
	    countryByPrefix.put("261", "MG");
	    countryByPrefix.put("265", "MW");
	    countryByPrefix.put("60", "MY");
	    countryByPrefix.put("960", "MV");
	    countryByPrefix.put("223", "ML");
	    countryByPrefix.put("356", "MT");
	    countryByPrefix.put("692", "MH");
	    countryByPrefix.put("222", "MR");
	    countryByPrefix.put("230", "MU");
	    countryByPrefix.put("262", "YT");
	    countryByPrefix.put("52", "MX");
	    countryByPrefix.put("691", "FM");
	    countryByPrefix.put("373", "MD");
	    countryByPrefix.put("377", "MC");
	    countryByPrefix.put("976", "MN");
	    countryByPrefix.put("382", "ME");
	    countryByPrefix.put("1664", "MS");
	    countryByPrefix.put("212", "MA");
	    countryByPrefix.put("258", "MZ");
	    countryByPrefix.put("95", "MM");
	    countryByPrefix.put("264", "NA");
	    countryByPrefix.put("674", "NR");
	    countryByPrefix.put("977", "NP");
	    countryByPrefix.put("31", "NL");
	    countryByPrefix.put("687", "NC");
	    countryByPrefix.put("64", "NZ");
	    countryByPrefix.put("505", "NI");
	    countryByPrefix.put("227", "NE");
	    countryByPrefix.put("234", "NG");
	    countryByPrefix.put("683", "NU");
	    countryByPrefix.put("672", "NF");
	    countryByPrefix.put("1670", "MP");
	    countryByPrefix.put("47", "NO");
	    countryByPrefix.put("968", "OM");
	    countryByPrefix.put("92", "PK");
	    countryByPrefix.put("680", "PW");
	    countryByPrefix.put("970", "PS");
	    countryByPrefix.put("507", "PA");
	    countryByPrefix.put("675", "PG");
	    countryByPrefix.put("595", "PY");
	    countryByPrefix.put("51", "PE");
	    countryByPrefix.put("63", "PH");
	    countryByPrefix.put("48", "PL");
	    countryByPrefix.put("351", "PT");
	    countryByPrefix.put("1787", "PR");
	    countryByPrefix.put("1939", "PR");
	    countryByPrefix.put("974", "QA");
	    countryByPrefix.put("40", "RO");
	    countryByPrefix.put("7", "RU");
	    countryByPrefix.put("250", "RW");
	    countryByPrefix.put("290", "SH");
	    countryByPrefix.put("1869", "KN");
	    countryByPrefix.put("1758", "LC");
	    countryByPrefix.put("508", "PM");
	    countryByPrefix.put("1784", "VC");
	    countryByPrefix.put("685", "WS");
	    countryByPrefix.put("378", "SM");
	    countryByPrefix.put("239", "ST");
	    countryByPrefix.put("966", "SA");
	    countryByPrefix.put("221", "SN");
	    countryByPrefix.put("381", "RS");
	    countryByPrefix.put("248", "SC");
	    countryByPrefix.put("232", "SL");
	    countryByPrefix.put("65", "SG");
	    countryByPrefix.put("1721", "SX");
	    countryByPrefix.put("421", "SK");
	    countryByPrefix.put("386", "SI");
	    countryByPrefix.put("677", "SB");
	    countryByPrefix.put("252", "SO");
	    countryByPrefix.put("27", "ZA");
	    countryByPrefix.put("211", "SS");
	    countryByPrefix.put("34", "ES");
	    countryByPrefix.put("94", "LK");
	    countryByPrefix.put("249", "SD");
	    countryByPrefix.put("597", "SR");
	    countryByPrefix.put("268", "SZ");
	    countryByPrefix.put("46", "SE");
	    countryByPrefix.put("41", "CH");
	    countryByPrefix.put("963", "SY");
	    countryByPrefix.put("886", "TW");
	    countryByPrefix.put("992", "TJ");
	    countryByPrefix.put("255", "TZ");
	    countryByPrefix.put("66", "TH");
	    countryByPrefix.put("670", "TL");
	    countryByPrefix.put("228", "TG");
	    countryByPrefix.put("690", "TK");
	    countryByPrefix.put("676", "TO");
	    countryByPrefix.put("1868", "TT");
	    countryByPrefix.put("216", "TN");
	    countryByPrefix.put("90", "TR");
	    countryByPrefix.put("993", "TM");
	    countryByPrefix.put("1649", "TC");
	    countryByPrefix.put("688", "TV");
	    countryByPrefix.put("256", "UG");
	    countryByPrefix.put("380", "UA");
	    countryByPrefix.put("971", "AE");
	    countryByPrefix.put("44", "GB");
	    // This key is tried last for numbers starting with 1, after every longer 1-prefixed key
	    // has missed.
	    countryByPrefix.put("1", "US");
	    countryByPrefix.put("598", "UY");
	    countryByPrefix.put("998", "UZ");
	    countryByPrefix.put("678", "VU");
	    countryByPrefix.put("58", "VE");
	    countryByPrefix.put("84", "VN");
	    countryByPrefix.put("1284", "VG");
	    countryByPrefix.put("1340", "VI");
	    countryByPrefix.put("681", "WF");
	    countryByPrefix.put("967", "YE");
	    countryByPrefix.put("260", "ZM");
	    countryByPrefix.put("263", "ZW");
		// The value is reset before scanning so that it reflects only the keys present at this
		// point; the loop then keeps the maximum key length.
		maxPrefixLength = 0;
		for (String prefix : countryByPrefix.keySet()) {
			maxPrefixLength = Math.max(maxPrefixLength, prefix.length());
		}
	}
	
	/**
	 * Returns null for null input, for input shorter than seven characters, and when no prefix of
	 * any length matches. For example, with "+41791234567" the candidates "41791", "4179" and
	 * "417" are not keys, then "41" gives CountryMatch("CH", "41"). With "+12045551234" the
	 * four-digit "1204" matches CA before "1" is reached.
	 */
	public static CountryMatch findCountry(String phoneNumber) {
		// This stays null unless a lookup succeeds.
		CountryMatch bestMatch = null;
			
		//ignore short numbers and local carrier specific numbers
		if (phoneNumber != null && phoneNumber.length() >= 7) {
			// Lengths are tried in descending order, so the first hit is the longest matching
			// prefix, which is why the loop breaks on it.
			for (int length = maxPrefixLength; length > 0; length--) {
				// This check keeps substring(1, length + 1) within bounds, since its end index
				// must not exceed the number's length. With the seven-character minimum and a
				// five-digit longest key, it holds for the current table.
				if (phoneNumber.length() > length) {
					// Index 0 is skipped, so the prefix is read from the second character onward.
					// For "+4179..." and length 2 this gives "41".
					String prefix = phoneNumber.substring(1, length + 1);
					String country = lookupCountry(prefix);
					if (country != null) {
						// The matched prefix is stored along with the country, so the result
						// records how many digits after the first character formed the country
						// prefix.
						bestMatch = new CountryMatch(country, prefix);
						break;
					}
				}
			}
		}
			
		return bestMatch;
	}
	
	/**
	 * Result pair with public, mutable fields; findCountry fills both from the first successful
	 * lookup.
	 */
	public static class CountryMatch {
	    public String countryCode;
	    public String prefix;
			
	    public CountryMatch(String country, String prefix) {
	        this.countryCode = country;
	        this.prefix = prefix;
	    }
	}
	
	/**
	 * Exact-key lookup. It returns null when the prefix is absent, which findCountry treats as a
	 * miss before moving to the next shorter length.
	 */
	private static String lookupCountry(String prefix) {
	    return countryByPrefix.get(prefix);
	}
}
