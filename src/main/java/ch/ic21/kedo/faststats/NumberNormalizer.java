package ch.ic21.kedo.faststats;

/**
 * Brings phone numbers from the call and message logs into the international form "+<calling
 * code><number>" that CountryCodes matches.
 */
public class NumberNormalizer {

    /**
     * Strips separators, turns "00cc..." into "+cc..." and a national "0..." into
     * "+<callingCode>...". Short codes (seven characters or fewer) stay as they are, and a null
     * number gives "".
     */
    public static String normalize(String rawNumber, String callingCode) {
        if (rawNumber == null) {
            return "";
        }
        String number = rawNumber.replaceAll("[\\s\\-/.()]", "");
        if (number.startsWith("00")) {
            return "+" + number.substring(2);
        }
        if (number.length() > 7 && number.startsWith("0")) {
            return "+" + callingCode + number.substring(1);
        }
        return number;
    }
}
