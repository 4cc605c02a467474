/*
 * Splits a number into country, prefix and remaining digits via CountryCodes.findCountry, falling
 * back to the static defaults when nothing matches.
 */
package ch.ic21.kedo.faststats;

public class PhoneNumber {
	
	public String country;
	public String prefix;
	public String number;
	private final boolean matched;
	
	public static String defaultCountry = "";
	public static String defaultPrefix = "";
	
	public PhoneNumber(String paramNumber){
		
		CountryCodes.CountryMatch cm = CountryCodes.findCountry(paramNumber);

		if (cm != null){
			matched = true;
			country = cm.countryCode;
			prefix = cm.prefix;
			// Drops the prefix plus one more leading character, e.g. with prefix "41" the first
			// three characters go.
			number = paramNumber.substring(prefix.length()+1);
		}
		else {
			matched = false;
			country = defaultCountry;
			prefix = defaultPrefix;
			number = paramNumber;
		}
		
	}
	public boolean isMatched(){
		return matched;
	}
	
	@Override
	public String toString() {
		return String.format("(%s) +%s %s", country, prefix, number);
	}
}
