/*
 * Classifies a phone number as a cellphone or a landline. It looks up the number's country in a
 * static table of digit prefixes and picks the longest prefix that begins the number. The static
 * block fills mappingsByCountry through addPrefix once, at class initialization; each call finds
 * or creates the PhoneNumberMapping for a country code and stores the prefix, and that mapping
 * tracks its longest key. findType reads the table, trying ever shorter leading substrings of the
 * number, and returns the stored type or one of two Unknown markers. analyze turns those markers
 * into final answers: an unmatched number of a listed country becomes LandLine, and an unlisted
 * country becomes Cellphone.
 */
package ch.ic21.kedo.faststats.numberanalyzer.analyzers;

import ch.ic21.kedo.faststats.CallReceiverType;
import ch.ic21.kedo.faststats.PhoneNumber;
import ch.ic21.kedo.faststats.numberanalyzer.PhoneNumberAnalyzer;

import java.util.HashMap;

/**
 * Instances hold no fields of their own, so every instance answers from the same static table and
 * creating more than one changes nothing. Callers of the PhoneNumberAnalyzer interface use
 * analyze. findType is protected, so a subclass can call or override the raw lookup, which still
 * returns the UnknownCountry and UnknownPhoneNumber markers instead of a final answer.
 */
public class DefaultPhoneNumberAnalyzer implements PhoneNumberAnalyzer{

	/**
	 * Country code to prefix table, keyed by the exact string found in PhoneNumber.country. Lookup
	 * is therefore case sensitive: "de" would not find the "DE" entries. The field is static and
	 * shared by all instances. Its initializer must stay above the static block, because Java runs
	 * static initializers in textual order; if the block ran first, addPrefix would call get on a
	 * null field and class initialization would fail. Only addPrefix writes to it in this class,
	 * but the field and addPrefix are package-private, so code in the same package can reach both.
	 */
	static HashMap<String,PhoneNumberMapping> mappingsByCountry = new HashMap<String,PhoneNumberMapping>();
	
	static {
		// Every call in this block stores Cellphone, and nothing here stores LandLine, so a
		// landline result can only come from analyze's fallback for numbers that match no prefix
		// of a listed country. Call order does not change results: all prefixes of one country
		// land in one map, and repeating a country and prefix pair overwrites the same key with
		// the same value. After this first call the "AF" mapping exists with a maxKeyLength of 3.
		addPrefix("AF", "700", CallReceiverType.Cellphone);
		addPrefix("AF", "381", CallReceiverType.Cellphone);
		// Two-digit prefixes can sit beside three-digit ones in one country; the country's
		// maxKeyLength stays at 3 because of "700". For "AF" and the number "7212345", findType
		// first tries "721", misses, then hits "72". For "7012" it tries "701", "70" and "7", all
		// miss, and analyze returns LandLine.
		addPrefix("AF", "72", CallReceiverType.Cellphone);
		addPrefix("AF", "77", CallReceiverType.Cellphone);
		addPrefix("AF", "786", CallReceiverType.Cellphone);
		addPrefix("AF", "788", CallReceiverType.Cellphone);
		addPrefix("AF", "797", CallReceiverType.Cellphone);
		addPrefix("AF", "799", CallReceiverType.Cellphone);
		addPrefix("AF", "457", CallReceiverType.Cellphone);
		// The first "AL" call creates a new PhoneNumberMapping for that code; later "AL" calls
		// reuse it. All four "AL" prefixes have two digits, so its maxKeyLength is 2 and findType
		// makes at most two lookups for any "AL" number.
		addPrefix("AL", "66", CallReceiverType.Cellphone);
		addPrefix("AL", "67", CallReceiverType.Cellphone);
		addPrefix("AL", "68", CallReceiverType.Cellphone);
		addPrefix("AL", "69", CallReceiverType.Cellphone);
		// With single-digit prefixes only, the "DZ" bound is 1 and findType looks at just the
		// first character. The number "51234" hits "5" at once. The number "41234" misses "4", the
		// loop ends after one lookup, and analyze gives LandLine.
		addPrefix("DZ", "5", CallReceiverType.Cellphone);
		addPrefix("DZ", "6", CallReceiverType.Cellphone);
		addPrefix("DZ", "7", CallReceiverType.Cellphone);
		addPrefix("AS", "684", CallReceiverType.Cellphone);
		addPrefix("AD", "3", CallReceiverType.Cellphone);
		addPrefix("AO", "91", CallReceiverType.Cellphone);
		addPrefix("AO", "92", CallReceiverType.Cellphone);
		addPrefix("AO", "93", CallReceiverType.Cellphone);
		// "264772" is six characters, the longest key in this table, and it sets the "AI" bound to
		// 6. The number "2647721234" matches on the first lookup. A short number such as "2647"
		// starts the loop at length 4, not 6. It tries "2647", "264", "26" and "2", misses all
		// four, and ends as LandLine.
		addPrefix("AI", "264772", CallReceiverType.Cellphone);
		addPrefix("AG", "2687", CallReceiverType.Cellphone);
		addPrefix("AR", "42248", CallReceiverType.Cellphone);
		addPrefix("AM", "55", CallReceiverType.Cellphone);
		addPrefix("AM", "77", CallReceiverType.Cellphone);
		addPrefix("AM", "91", CallReceiverType.Cellphone);
		addPrefix("AM", "93", CallReceiverType.Cellphone);
		addPrefix("AM", "94", CallReceiverType.Cellphone);
		addPrefix("AM", "95", CallReceiverType.Cellphone);
		addPrefix("AM", "97", CallReceiverType.Cellphone);
		addPrefix("AM", "98", CallReceiverType.Cellphone);
		addPrefix("AM", "99", CallReceiverType.Cellphone);
		// Each single-digit prefix captures every number of the country that starts with that
		// digit. Under "AU", any number beginning with 4 or 1 is Cellphone, and "312345" misses
		// "3" and falls to LandLine.
		addPrefix("AU", "4", CallReceiverType.Cellphone);
		addPrefix("AU", "1", CallReceiverType.Cellphone);
		addPrefix("AT", "650", CallReceiverType.Cellphone);
		addPrefix("AT", "660", CallReceiverType.Cellphone);
		addPrefix("AT", "664", CallReceiverType.Cellphone);
		addPrefix("AT", "676", CallReceiverType.Cellphone);
		addPrefix("AT", "680", CallReceiverType.Cellphone);
		addPrefix("AT", "681", CallReceiverType.Cellphone);
		addPrefix("AT", "688", CallReceiverType.Cellphone);
		addPrefix("AT", "699", CallReceiverType.Cellphone);
		addPrefix("AZ", "40", CallReceiverType.Cellphone);
		addPrefix("AZ", "50", CallReceiverType.Cellphone);
		addPrefix("AZ", "51", CallReceiverType.Cellphone);
		addPrefix("AZ", "55", CallReceiverType.Cellphone);
		addPrefix("AZ", "70", CallReceiverType.Cellphone);
		addPrefix("AZ", "77", CallReceiverType.Cellphone);
		// Five-digit prefixes make "BS" lookups start at length 5. "2423512" hits "24235" at once.
		// "2426512" tries "24265", "2426", "242", "24" and "2", all miss, and becomes LandLine.
		addPrefix("BS", "24235", CallReceiverType.Cellphone);
		addPrefix("BS", "24245", CallReceiverType.Cellphone);
		addPrefix("BS", "24255", CallReceiverType.Cellphone);
		// A longer key does not make its shorter heads match. "BH" holds "322" but neither "32"
		// nor "3", so the number "3211" tries "321", "32" and "3", misses, and is LandLine, while
		// "3221" hits "322".
		addPrefix("BH", "31", CallReceiverType.Cellphone);
		addPrefix("BH", "322", CallReceiverType.Cellphone);
		addPrefix("BH", "33", CallReceiverType.Cellphone);
		addPrefix("BH", "340", CallReceiverType.Cellphone);
		addPrefix("BH", "341", CallReceiverType.Cellphone);
		addPrefix("BH", "343", CallReceiverType.Cellphone);
		addPrefix("BH", "344", CallReceiverType.Cellphone);
		addPrefix("BH", "345", CallReceiverType.Cellphone);
		addPrefix("BH", "353", CallReceiverType.Cellphone);
		addPrefix("BH", "355", CallReceiverType.Cellphone);
		addPrefix("BH", "36", CallReceiverType.Cellphone);
		addPrefix("BH", "377", CallReceiverType.Cellphone);
		addPrefix("BH", "383", CallReceiverType.Cellphone);
		addPrefix("BH", "384", CallReceiverType.Cellphone);
		addPrefix("BH", "388", CallReceiverType.Cellphone);
		addPrefix("BH", "39", CallReceiverType.Cellphone);
		addPrefix("BH", "663", CallReceiverType.Cellphone);
		addPrefix("BH", "666", CallReceiverType.Cellphone);
		addPrefix("BH", "669", CallReceiverType.Cellphone);
		addPrefix("BD", "11", CallReceiverType.Cellphone);
		addPrefix("BD", "15", CallReceiverType.Cellphone);
		addPrefix("BD", "16", CallReceiverType.Cellphone);
		addPrefix("BD", "17", CallReceiverType.Cellphone);
		addPrefix("BD", "18", CallReceiverType.Cellphone);
		addPrefix("BD", "19", CallReceiverType.Cellphone);
		// The next four calls use the same pair. The first call inserts the key. Each later call
		// replaces its value with the same Cellphone, so the "BB" map ends with one key and a
		// bound of 3.
		addPrefix("BB", "246", CallReceiverType.Cellphone);
		addPrefix("BB", "246", CallReceiverType.Cellphone);
		addPrefix("BB", "246", CallReceiverType.Cellphone);
		addPrefix("BB", "246", CallReceiverType.Cellphone);
		// The "BY" keys are all three digits long, so every lookup starts at three characters. A
		// number such as "2901" tries "290", "29" and "2", finds none of them, and falls through
		// to LandLine.
		addPrefix("BY", "259", CallReceiverType.Cellphone);
		addPrefix("BY", "291", CallReceiverType.Cellphone);
		addPrefix("BY", "292", CallReceiverType.Cellphone);
		addPrefix("BY", "293", CallReceiverType.Cellphone);
		addPrefix("BY", "294", CallReceiverType.Cellphone);
		addPrefix("BY", "295", CallReceiverType.Cellphone);
		addPrefix("BY", "296", CallReceiverType.Cellphone);
		addPrefix("BY", "297", CallReceiverType.Cellphone);
		addPrefix("BY", "298", CallReceiverType.Cellphone);
		addPrefix("BY", "299", CallReceiverType.Cellphone);
		addPrefix("BY", "336", CallReceiverType.Cellphone);
		addPrefix("BY", "444", CallReceiverType.Cellphone);
		addPrefix("BY", "445", CallReceiverType.Cellphone);
		addPrefix("BY", "447", CallReceiverType.Cellphone);
		// Two-digit keys here mean "BE" numbers are decided by their first two characters at most:
		// "4712" hits "47" on the first lookup, "4612" misses "46" and "4" and becomes LandLine.
		addPrefix("BE", "47", CallReceiverType.Cellphone);
		addPrefix("BE", "48", CallReceiverType.Cellphone);
		addPrefix("BE", "49", CallReceiverType.Cellphone);
		addPrefix("BZ", "6", CallReceiverType.Cellphone);
		addPrefix("BJ", "9", CallReceiverType.Cellphone);
		addPrefix("BM", "441", CallReceiverType.Cellphone);
		addPrefix("BT", "17", CallReceiverType.Cellphone);
		addPrefix("BO", "6", CallReceiverType.Cellphone);
		addPrefix("BO", "7", CallReceiverType.Cellphone);
		// This creates the "BQ" mapping with keys "60" to "66". Later calls further down add "6",
		// "869" and "758" into this same object, because addPrefix finds the existing mapping
		// instead of creating a new one.
		addPrefix("BQ", "60", CallReceiverType.Cellphone);
		addPrefix("BQ", "61", CallReceiverType.Cellphone);
		addPrefix("BQ", "62", CallReceiverType.Cellphone);
		addPrefix("BQ", "63", CallReceiverType.Cellphone);
		addPrefix("BQ", "64", CallReceiverType.Cellphone);
		addPrefix("BQ", "65", CallReceiverType.Cellphone);
		addPrefix("BQ", "66", CallReceiverType.Cellphone);
		addPrefix("BW", "7", CallReceiverType.Cellphone);
		addPrefix("BR", "6", CallReceiverType.Cellphone);
		addPrefix("BR", "7", CallReceiverType.Cellphone);
		addPrefix("BR", "8", CallReceiverType.Cellphone);
		addPrefix("BR", "9", CallReceiverType.Cellphone);
		addPrefix("IO", "387", CallReceiverType.Cellphone);
		addPrefix("VG", "284", CallReceiverType.Cellphone);
		addPrefix("BN", "8", CallReceiverType.Cellphone);
		// "BG" mixes two-digit keys with "988", giving a bound of 3. "9881" hits "988". "9891"
		// tries "989", "98" and "9", all absent, and is LandLine.
		addPrefix("BG", "48", CallReceiverType.Cellphone);
		addPrefix("BG", "87", CallReceiverType.Cellphone);
		addPrefix("BG", "88", CallReceiverType.Cellphone);
		addPrefix("BG", "89", CallReceiverType.Cellphone);
		addPrefix("BG", "988", CallReceiverType.Cellphone);
		addPrefix("BF", "70", CallReceiverType.Cellphone);
		addPrefix("BF", "71", CallReceiverType.Cellphone);
		addPrefix("BF", "72", CallReceiverType.Cellphone);
		addPrefix("BF", "74", CallReceiverType.Cellphone);
		addPrefix("BF", "75", CallReceiverType.Cellphone);
		addPrefix("BF", "77", CallReceiverType.Cellphone);
		addPrefix("BF", "78", CallReceiverType.Cellphone);
		addPrefix("BF", "79", CallReceiverType.Cellphone);
		addPrefix("BF", "9", CallReceiverType.Cellphone);
		addPrefix("BI", "7", CallReceiverType.Cellphone);
		addPrefix("KH", "9", CallReceiverType.Cellphone);
		addPrefix("CM", "7", CallReceiverType.Cellphone);
		addPrefix("CM", "9", CallReceiverType.Cellphone);
		// Single-digit entries such as "CA" "9" make every number that starts with 9 in that
		// country a cellphone; other leading digits find nothing and end as LandLine.
		addPrefix("CA", "9", CallReceiverType.Cellphone);
		addPrefix("CV", "9", CallReceiverType.Cellphone);
		addPrefix("KY", "345", CallReceiverType.Cellphone);
		addPrefix("TD", "387", CallReceiverType.Cellphone);
		addPrefix("CL", "95", CallReceiverType.Cellphone);
		addPrefix("CL", "96", CallReceiverType.Cellphone);
		addPrefix("CL", "97", CallReceiverType.Cellphone);
		addPrefix("CL", "98", CallReceiverType.Cellphone);
		addPrefix("CL", "99", CallReceiverType.Cellphone);
		addPrefix("CL", "13", CallReceiverType.Cellphone);
		addPrefix("CL", "15", CallReceiverType.Cellphone);
		addPrefix("CL", "18", CallReceiverType.Cellphone);
		// The same leading digits can appear under different country codes without interfering.
		// findType first selects the map for number.country and never looks in another country's
		// map. A "CX" number and a "CC" number are therefore matched separately.
		addPrefix("CX", "89164", CallReceiverType.Cellphone);
		addPrefix("CC", "89162", CallReceiverType.Cellphone);
		// "CO" holds "30", "310" to "319" and "32", so its bound is 3. "3151234" hits "315" first.
		// "3012" tries "301", misses, then hits "30". "3312" tries "331", "33" and "3" and ends as
		// LandLine.
		addPrefix("CO", "30", CallReceiverType.Cellphone);
		addPrefix("CO", "310", CallReceiverType.Cellphone);
		addPrefix("CO", "311", CallReceiverType.Cellphone);
		addPrefix("CO", "312", CallReceiverType.Cellphone);
		addPrefix("CO", "313", CallReceiverType.Cellphone);
		addPrefix("CO", "314", CallReceiverType.Cellphone);
		addPrefix("CO", "315", CallReceiverType.Cellphone);
		addPrefix("CO", "316", CallReceiverType.Cellphone);
		addPrefix("CO", "317", CallReceiverType.Cellphone);
		addPrefix("CO", "318", CallReceiverType.Cellphone);
		addPrefix("CO", "319", CallReceiverType.Cellphone);
		addPrefix("CO", "32", CallReceiverType.Cellphone);
		// Because "3" to "6" are single-digit keys, any "KM" number starting with those digits
		// matches on the last pass even when no longer key exists. The two-digit keys decide only
		// numbers that begin with other digits.
		addPrefix("KM", "3", CallReceiverType.Cellphone);
		addPrefix("KM", "4", CallReceiverType.Cellphone);
		addPrefix("KM", "5", CallReceiverType.Cellphone);
		addPrefix("KM", "6", CallReceiverType.Cellphone);
		addPrefix("KM", "22", CallReceiverType.Cellphone);
		addPrefix("KM", "78", CallReceiverType.Cellphone);
		addPrefix("KM", "81", CallReceiverType.Cellphone);
		addPrefix("KM", "84", CallReceiverType.Cellphone);
		addPrefix("KM", "85", CallReceiverType.Cellphone);
		addPrefix("KM", "86", CallReceiverType.Cellphone);
		addPrefix("KM", "88", CallReceiverType.Cellphone);
		addPrefix("KM", "89", CallReceiverType.Cellphone);
		addPrefix("KM", "90", CallReceiverType.Cellphone);
		addPrefix("KM", "94", CallReceiverType.Cellphone);
		addPrefix("KM", "95", CallReceiverType.Cellphone);
		addPrefix("KM", "96", CallReceiverType.Cellphone);
		addPrefix("KM", "97", CallReceiverType.Cellphone);
		addPrefix("KM", "98", CallReceiverType.Cellphone);
		addPrefix("KM", "99", CallReceiverType.Cellphone);
		addPrefix("CK", "5", CallReceiverType.Cellphone);
		addPrefix("CK", "7", CallReceiverType.Cellphone);
		addPrefix("CR", "3", CallReceiverType.Cellphone);
		addPrefix("CR", "8", CallReceiverType.Cellphone);
		addPrefix("HR", "91", CallReceiverType.Cellphone);
		addPrefix("HR", "92", CallReceiverType.Cellphone);
		addPrefix("HR", "95", CallReceiverType.Cellphone);
		addPrefix("HR", "97", CallReceiverType.Cellphone);
		addPrefix("HR", "98", CallReceiverType.Cellphone);
		addPrefix("HR", "99", CallReceiverType.Cellphone);
		addPrefix("CU", "5", CallReceiverType.Cellphone);
		addPrefix("CY", "95", CallReceiverType.Cellphone);
		addPrefix("CY", "96", CallReceiverType.Cellphone);
		addPrefix("CY", "97", CallReceiverType.Cellphone);
		addPrefix("CY", "99", CallReceiverType.Cellphone);
		// "CZ" mixes two- and three-digit keys. "7301" tries "730", misses, and hits "73". "7101"
		// tries "710", "71" and "7", all absent, and is LandLine even though "702" exists.
		addPrefix("CZ", "601", CallReceiverType.Cellphone);
		addPrefix("CZ", "602", CallReceiverType.Cellphone);
		addPrefix("CZ", "603", CallReceiverType.Cellphone);
		addPrefix("CZ", "604", CallReceiverType.Cellphone);
		addPrefix("CZ", "605", CallReceiverType.Cellphone);
		addPrefix("CZ", "606", CallReceiverType.Cellphone);
		addPrefix("CZ", "607", CallReceiverType.Cellphone);
		addPrefix("CZ", "608", CallReceiverType.Cellphone);
		addPrefix("CZ", "702", CallReceiverType.Cellphone);
		addPrefix("CZ", "72", CallReceiverType.Cellphone);
		addPrefix("CZ", "73", CallReceiverType.Cellphone);
		addPrefix("CZ", "77", CallReceiverType.Cellphone);
		addPrefix("CZ", "790", CallReceiverType.Cellphone);
		// "2" covers every "DK" number starting with 2, so one key decides all of them. The
		// two-digit keys decide only numbers with other first digits. The bound is 2.
		addPrefix("DK", "2", CallReceiverType.Cellphone);
		addPrefix("DK", "30", CallReceiverType.Cellphone);
		addPrefix("DK", "31", CallReceiverType.Cellphone);
		addPrefix("DK", "40", CallReceiverType.Cellphone);
		addPrefix("DK", "41", CallReceiverType.Cellphone);
		addPrefix("DK", "42", CallReceiverType.Cellphone);
		addPrefix("DK", "50", CallReceiverType.Cellphone);
		addPrefix("DK", "51", CallReceiverType.Cellphone);
		addPrefix("DK", "52", CallReceiverType.Cellphone);
		addPrefix("DK", "53", CallReceiverType.Cellphone);
		addPrefix("DK", "60", CallReceiverType.Cellphone);
		addPrefix("DK", "61", CallReceiverType.Cellphone);
		addPrefix("DK", "71", CallReceiverType.Cellphone);
		addPrefix("DK", "81", CallReceiverType.Cellphone);
		// This pair was already added above, so the call only overwrites "387" with the same
		// value. "TD" also holds "387" in its own map, which is unaffected.
		addPrefix("IO", "387", CallReceiverType.Cellphone);
		addPrefix("DJ", "8", CallReceiverType.Cellphone);
		addPrefix("DM", "7672", CallReceiverType.Cellphone);
		addPrefix("DO", "809", CallReceiverType.Cellphone);
		addPrefix("DO", "829", CallReceiverType.Cellphone);
		addPrefix("DO", "849", CallReceiverType.Cellphone);
		addPrefix("TL", "77", CallReceiverType.Cellphone);
		addPrefix("TL", "78", CallReceiverType.Cellphone);
		addPrefix("TL", "32", CallReceiverType.Cellphone);
		addPrefix("EC", "8", CallReceiverType.Cellphone);
		addPrefix("EC", "9", CallReceiverType.Cellphone);
		// "EG" keys are "10", "11" and "12" only. A number like "1312" tries "13" and "1", misses,
		// and is LandLine.
		addPrefix("EG", "10", CallReceiverType.Cellphone);
		addPrefix("EG", "11", CallReceiverType.Cellphone);
		addPrefix("EG", "12", CallReceiverType.Cellphone);
		addPrefix("SV", "7", CallReceiverType.Cellphone);
		addPrefix("SV", "7", CallReceiverType.Cellphone);
		addPrefix("GQ", "2", CallReceiverType.Cellphone);
		addPrefix("GQ", "7", CallReceiverType.Cellphone);
		addPrefix("ER", "7", CallReceiverType.Cellphone);
		addPrefix("EE", "5", CallReceiverType.Cellphone);
		addPrefix("ET", "91", CallReceiverType.Cellphone);
		addPrefix("FK", "5", CallReceiverType.Cellphone);
		addPrefix("FK", "6", CallReceiverType.Cellphone);
		// "FK" holds "5" and "6" plus runs of two-digit keys, and several pairs below repeat
		// earlier ones. Each repeat overwrites its key with the same value, so the map and its
		// bound of 2 end the same as without the repeats.
		addPrefix("FK", "21", CallReceiverType.Cellphone);
		addPrefix("FK", "22", CallReceiverType.Cellphone);
		addPrefix("FK", "23", CallReceiverType.Cellphone);
		addPrefix("FK", "24", CallReceiverType.Cellphone);
		addPrefix("FK", "25", CallReceiverType.Cellphone);
		addPrefix("FK", "26", CallReceiverType.Cellphone);
		addPrefix("FK", "27", CallReceiverType.Cellphone);
		addPrefix("FK", "28", CallReceiverType.Cellphone);
		addPrefix("FK", "29", CallReceiverType.Cellphone);
		addPrefix("FK", "5", CallReceiverType.Cellphone);
		addPrefix("FK", "71", CallReceiverType.Cellphone);
		addPrefix("FK", "72", CallReceiverType.Cellphone);
		addPrefix("FK", "73", CallReceiverType.Cellphone);
		addPrefix("FK", "74", CallReceiverType.Cellphone);
		addPrefix("FK", "75", CallReceiverType.Cellphone);
		addPrefix("FK", "76", CallReceiverType.Cellphone);
		addPrefix("FK", "77", CallReceiverType.Cellphone);
		addPrefix("FK", "78", CallReceiverType.Cellphone);
		addPrefix("FK", "79", CallReceiverType.Cellphone);
		addPrefix("FK", "91", CallReceiverType.Cellphone);
		addPrefix("FK", "92", CallReceiverType.Cellphone);
		addPrefix("FK", "93", CallReceiverType.Cellphone);
		addPrefix("FK", "94", CallReceiverType.Cellphone);
		addPrefix("FK", "95", CallReceiverType.Cellphone);
		addPrefix("FK", "96", CallReceiverType.Cellphone);
		addPrefix("FK", "97", CallReceiverType.Cellphone);
		addPrefix("FK", "98", CallReceiverType.Cellphone);
		addPrefix("FK", "99", CallReceiverType.Cellphone);
		addPrefix("FK", "92", CallReceiverType.Cellphone);
		addPrefix("FK", "93", CallReceiverType.Cellphone);
		addPrefix("FK", "95", CallReceiverType.Cellphone);
		addPrefix("FK", "97", CallReceiverType.Cellphone);
		addPrefix("FJ", "9", CallReceiverType.Cellphone);
		// Overlapping keys such as "4" and "457" in "FI" both hold Cellphone. The longest-first
		// loop picks "457" for "4571" and "4" for "4123" after missing "412" and "41", and the
		// outcome is Cellphone either way. The order would only matter if a mapping held different
		// types.
		addPrefix("FI", "4", CallReceiverType.Cellphone);
		addPrefix("FI", "457", CallReceiverType.Cellphone);
		addPrefix("FI", "50", CallReceiverType.Cellphone);
		addPrefix("FI", "500", CallReceiverType.Cellphone);
		// The "FR" bound is 3 because of "700". "7001" hits "700". "7011" tries "701", "70" and
		// "7" and is LandLine, while any number starting with 6 hits "6" at the last pass.
		addPrefix("FR", "6", CallReceiverType.Cellphone);
		addPrefix("FR", "700", CallReceiverType.Cellphone);
		addPrefix("FR", "73", CallReceiverType.Cellphone);
		addPrefix("FR", "74", CallReceiverType.Cellphone);
		addPrefix("FR", "75", CallReceiverType.Cellphone);
		addPrefix("FR", "76", CallReceiverType.Cellphone);
		addPrefix("FR", "77", CallReceiverType.Cellphone);
		addPrefix("FR", "78", CallReceiverType.Cellphone);
		addPrefix("FR", "78", CallReceiverType.Cellphone);
		addPrefix("FR", "78", CallReceiverType.Cellphone);
		addPrefix("FR", "78", CallReceiverType.Cellphone);
		addPrefix("FR", "78", CallReceiverType.Cellphone);
		addPrefix("FR", "78", CallReceiverType.Cellphone);
		addPrefix("FR", "6", CallReceiverType.Cellphone);
		addPrefix("FR", "700", CallReceiverType.Cellphone);
		addPrefix("GA", "2", CallReceiverType.Cellphone);
		addPrefix("GA", "3", CallReceiverType.Cellphone);
		addPrefix("GA", "4", CallReceiverType.Cellphone);
		addPrefix("GA", "5", CallReceiverType.Cellphone);
		addPrefix("GA", "6", CallReceiverType.Cellphone);
		addPrefix("GA", "7", CallReceiverType.Cellphone);
		addPrefix("GM", "7", CallReceiverType.Cellphone);
		addPrefix("GM", "9", CallReceiverType.Cellphone);
		// Georgia cell Provider Prefixes
		addPrefix("GE", "544", CallReceiverType.Cellphone);
		addPrefix("GE", "514", CallReceiverType.Cellphone);
		addPrefix("GE", "551", CallReceiverType.Cellphone);
		addPrefix("GE", "555", CallReceiverType.Cellphone);
		addPrefix("GE", "557", CallReceiverType.Cellphone);
		addPrefix("GE", "558", CallReceiverType.Cellphone);
		addPrefix("GE", "568", CallReceiverType.Cellphone);
		addPrefix("GE", "571", CallReceiverType.Cellphone);
		addPrefix("GE", "574", CallReceiverType.Cellphone);
		addPrefix("GE", "577", CallReceiverType.Cellphone);
		addPrefix("GE", "579", CallReceiverType.Cellphone);
		addPrefix("GE", "591", CallReceiverType.Cellphone);
		addPrefix("GE", "592", CallReceiverType.Cellphone);
		addPrefix("GE", "593", CallReceiverType.Cellphone);
		addPrefix("GE", "595", CallReceiverType.Cellphone);
		addPrefix("GE", "596", CallReceiverType.Cellphone);
		addPrefix("GE", "597", CallReceiverType.Cellphone);
		addPrefix("GE", "598", CallReceiverType.Cellphone);
		addPrefix("GE", "599", CallReceiverType.Cellphone);
		// cell Provider Prefixes of Germany
		addPrefix("DE", "151", CallReceiverType.Cellphone);
		addPrefix("DE", "152", CallReceiverType.Cellphone);
		addPrefix("DE", "155", CallReceiverType.Cellphone);
		addPrefix("DE", "157", CallReceiverType.Cellphone);
		addPrefix("DE", "157", CallReceiverType.Cellphone);
		addPrefix("DE", "159", CallReceiverType.Cellphone);
		addPrefix("DE", "160", CallReceiverType.Cellphone);
		addPrefix("DE", "162", CallReceiverType.Cellphone);
		addPrefix("DE", "163", CallReceiverType.Cellphone);
		addPrefix("DE", "170", CallReceiverType.Cellphone);
		addPrefix("DE", "171", CallReceiverType.Cellphone);
		addPrefix("DE", "172", CallReceiverType.Cellphone);
		addPrefix("DE", "173", CallReceiverType.Cellphone);
		addPrefix("DE", "174", CallReceiverType.Cellphone);
		addPrefix("DE", "175", CallReceiverType.Cellphone);
		addPrefix("DE", "176", CallReceiverType.Cellphone);
		addPrefix("DE", "177", CallReceiverType.Cellphone);
		addPrefix("DE", "178", CallReceiverType.Cellphone);
		addPrefix("DE", "179", CallReceiverType.Cellphone);
		// With this call the "DE" keys are "151" to "179" plus "700", all three characters, so
		// every "DE" lookup starts at length 3. "1761234" hits "176" at once. "1501234" tries
		// "150", "15" and "1", misses, and becomes LandLine.
		addPrefix("DE", "700", CallReceiverType.Cellphone);
		// "GH" holds two-digit keys only. A number such as "2512" tries "25" and "2", misses both,
		// and is classified LandLine.
		addPrefix("GH", "20", CallReceiverType.Cellphone);
		addPrefix("GH", "23", CallReceiverType.Cellphone);
		addPrefix("GH", "24", CallReceiverType.Cellphone);
		addPrefix("GH", "26", CallReceiverType.Cellphone);
		addPrefix("GH", "27", CallReceiverType.Cellphone);
		addPrefix("GH", "28", CallReceiverType.Cellphone);
		addPrefix("GH", "54", CallReceiverType.Cellphone);
		addPrefix("GI", "58", CallReceiverType.Cellphone);
		addPrefix("GR", "690", CallReceiverType.Cellphone);
		addPrefix("GR", "693", CallReceiverType.Cellphone);
		addPrefix("GR", "694", CallReceiverType.Cellphone);
		addPrefix("GR", "695", CallReceiverType.Cellphone);
		addPrefix("GR", "697", CallReceiverType.Cellphone);
		addPrefix("GR", "698", CallReceiverType.Cellphone);
		addPrefix("GR", "699", CallReceiverType.Cellphone);
		addPrefix("GD", "47341", CallReceiverType.Cellphone);
		addPrefix("GP", "6", CallReceiverType.Cellphone);
		addPrefix("GP", "700", CallReceiverType.Cellphone);
		addPrefix("GU", "671", CallReceiverType.Cellphone);
		// "GT" holds three- and four-digit keys, so its bound is 4. "3129" tries "3129", "312",
		// "31" and "3" and is LandLine, because "GT" has "3120" to "3128" and "30" but not "312",
		// "31" or "3".
		addPrefix("GT", "231", CallReceiverType.Cellphone);
		addPrefix("GT", "2324", CallReceiverType.Cellphone);
		addPrefix("GT", "2326", CallReceiverType.Cellphone);
		addPrefix("GT", "2327", CallReceiverType.Cellphone);
		addPrefix("GT", "2328", CallReceiverType.Cellphone);
		addPrefix("GT", "2329", CallReceiverType.Cellphone);
		addPrefix("GT", "2428", CallReceiverType.Cellphone);
		addPrefix("GT", "2429", CallReceiverType.Cellphone);
		addPrefix("GT", "30", CallReceiverType.Cellphone);
		addPrefix("GT", "310", CallReceiverType.Cellphone);
		addPrefix("GT", "311", CallReceiverType.Cellphone);
		addPrefix("GT", "3120", CallReceiverType.Cellphone);
		addPrefix("GT", "3121", CallReceiverType.Cellphone);
		addPrefix("GT", "3122", CallReceiverType.Cellphone);
		addPrefix("GT", "3123", CallReceiverType.Cellphone);
		addPrefix("GT", "3124", CallReceiverType.Cellphone);
		addPrefix("GT", "3125", CallReceiverType.Cellphone);
		addPrefix("GT", "3126", CallReceiverType.Cellphone);
		addPrefix("GT", "3127", CallReceiverType.Cellphone);
		addPrefix("GT", "3128", CallReceiverType.Cellphone);
		addPrefix("GT", "4476", CallReceiverType.Cellphone);
		addPrefix("GT", "4477", CallReceiverType.Cellphone);
		addPrefix("GT", "4478", CallReceiverType.Cellphone);
		addPrefix("GT", "4479", CallReceiverType.Cellphone);
		addPrefix("GT", "448", CallReceiverType.Cellphone);
		addPrefix("GT", "449", CallReceiverType.Cellphone);
		addPrefix("GT", "45", CallReceiverType.Cellphone);
		addPrefix("GT", "46", CallReceiverType.Cellphone);
		addPrefix("GT", "470", CallReceiverType.Cellphone);
		addPrefix("GT", "471", CallReceiverType.Cellphone);
		addPrefix("GT", "472", CallReceiverType.Cellphone);
		addPrefix("GT", "473", CallReceiverType.Cellphone);
		addPrefix("GT", "474", CallReceiverType.Cellphone);
		addPrefix("GT", "475", CallReceiverType.Cellphone);
		addPrefix("GT", "476", CallReceiverType.Cellphone);
		addPrefix("GT", "4773", CallReceiverType.Cellphone);
		addPrefix("GT", "4774", CallReceiverType.Cellphone);
		addPrefix("GT", "4775", CallReceiverType.Cellphone);
		addPrefix("GT", "4776", CallReceiverType.Cellphone);
		addPrefix("GT", "4777", CallReceiverType.Cellphone);
		addPrefix("GT", "4778", CallReceiverType.Cellphone);
		addPrefix("GT", "4779", CallReceiverType.Cellphone);
		addPrefix("GT", "478", CallReceiverType.Cellphone);
		addPrefix("GT", "479", CallReceiverType.Cellphone);
		addPrefix("GT", "480", CallReceiverType.Cellphone);
		addPrefix("GT", "481", CallReceiverType.Cellphone);
		addPrefix("GT", "4822", CallReceiverType.Cellphone);
		addPrefix("GT", "4823", CallReceiverType.Cellphone);
		addPrefix("GT", "4824", CallReceiverType.Cellphone);
		addPrefix("GT", "4825", CallReceiverType.Cellphone);
		addPrefix("GT", "4826", CallReceiverType.Cellphone);
		addPrefix("GT", "4827", CallReceiverType.Cellphone);
		addPrefix("GT", "4828", CallReceiverType.Cellphone);
		addPrefix("GT", "4829", CallReceiverType.Cellphone);
		addPrefix("GT", "483", CallReceiverType.Cellphone);
		addPrefix("GT", "484", CallReceiverType.Cellphone);
		addPrefix("GT", "485", CallReceiverType.Cellphone);
		addPrefix("GT", "486", CallReceiverType.Cellphone);
		addPrefix("GT", "487", CallReceiverType.Cellphone);
		addPrefix("GT", "488", CallReceiverType.Cellphone);
		addPrefix("GT", "489", CallReceiverType.Cellphone);
		addPrefix("GT", "49", CallReceiverType.Cellphone);
		// With "4" present, any "GT" number starting with 4 becomes Cellphone even when no longer
		// key matches. "4400" tries "4400", "440" and "44", then hits "4". So the longer "4" keys
		// above give the same result as this one alone.
		addPrefix("GT", "4", CallReceiverType.Cellphone);
		addPrefix("GT", "5", CallReceiverType.Cellphone);
		addPrefix("GG", "5", CallReceiverType.Cellphone);
		addPrefix("GN", "6", CallReceiverType.Cellphone);
		addPrefix("GW", "6", CallReceiverType.Cellphone);
		addPrefix("GW", "7", CallReceiverType.Cellphone);
		// "GY" has a bound of 4 from "6698". "6698..." matches on the first lookup. "6600" tries
		// "6600", "660" and "66", then hits "6", so both end as Cellphone.
		addPrefix("GY", "6", CallReceiverType.Cellphone);
		addPrefix("GY", "34", CallReceiverType.Cellphone);
		addPrefix("GY", "39", CallReceiverType.Cellphone);
		addPrefix("GY", "35", CallReceiverType.Cellphone);
		addPrefix("GY", "36", CallReceiverType.Cellphone);
		addPrefix("GY", "37", CallReceiverType.Cellphone);
		addPrefix("GY", "38", CallReceiverType.Cellphone);
		addPrefix("GY", "4", CallReceiverType.Cellphone);
		addPrefix("GY", "808", CallReceiverType.Cellphone);
		addPrefix("GY", "6698", CallReceiverType.Cellphone);
		addPrefix("HN", "3", CallReceiverType.Cellphone);
		addPrefix("HN", "7", CallReceiverType.Cellphone);
		addPrefix("HN", "8", CallReceiverType.Cellphone);
		addPrefix("HN", "9", CallReceiverType.Cellphone);
		// cell Provider Prefixes of Hong Kong
		addPrefix("HK", "510", CallReceiverType.Cellphone);
		addPrefix("HK", "511", CallReceiverType.Cellphone);
		addPrefix("HK", "512", CallReceiverType.Cellphone);
		addPrefix("HK", "513", CallReceiverType.Cellphone);
		addPrefix("HK", "514", CallReceiverType.Cellphone);
		addPrefix("HK", "515", CallReceiverType.Cellphone);
		addPrefix("HK", "516", CallReceiverType.Cellphone);
		addPrefix("HK", "517", CallReceiverType.Cellphone);
		addPrefix("HK", "518", CallReceiverType.Cellphone);
		addPrefix("HK", "519", CallReceiverType.Cellphone);
		addPrefix("HK", "520", CallReceiverType.Cellphone);
		addPrefix("HK", "521", CallReceiverType.Cellphone);
		addPrefix("HK", "522", CallReceiverType.Cellphone);
		addPrefix("HK", "523", CallReceiverType.Cellphone);
		addPrefix("HK", "524", CallReceiverType.Cellphone);
		addPrefix("HK", "525", CallReceiverType.Cellphone);
		addPrefix("HK", "526", CallReceiverType.Cellphone);
		addPrefix("HK", "527", CallReceiverType.Cellphone);
		addPrefix("HK", "528", CallReceiverType.Cellphone);
		addPrefix("HK", "529", CallReceiverType.Cellphone);
		addPrefix("HK", "530", CallReceiverType.Cellphone);
		addPrefix("HK", "531", CallReceiverType.Cellphone);
		addPrefix("HK", "532", CallReceiverType.Cellphone);
		addPrefix("HK", "533", CallReceiverType.Cellphone);
		addPrefix("HK", "534", CallReceiverType.Cellphone);
		addPrefix("HK", "535", CallReceiverType.Cellphone);
		addPrefix("HK", "536", CallReceiverType.Cellphone);
		addPrefix("HK", "537", CallReceiverType.Cellphone);
		addPrefix("HK", "538", CallReceiverType.Cellphone);
		addPrefix("HK", "539", CallReceiverType.Cellphone);
		addPrefix("HK", "540", CallReceiverType.Cellphone);
		addPrefix("HK", "541", CallReceiverType.Cellphone);
		addPrefix("HK", "542", CallReceiverType.Cellphone);
		addPrefix("HK", "543", CallReceiverType.Cellphone);
		addPrefix("HK", "544", CallReceiverType.Cellphone);
		addPrefix("HK", "545", CallReceiverType.Cellphone);
		addPrefix("HK", "546", CallReceiverType.Cellphone);
		addPrefix("HK", "547", CallReceiverType.Cellphone);
		addPrefix("HK", "548", CallReceiverType.Cellphone);
		addPrefix("HK", "549", CallReceiverType.Cellphone);
		addPrefix("HK", "550", CallReceiverType.Cellphone);
		addPrefix("HK", "551", CallReceiverType.Cellphone);
		addPrefix("HK", "552", CallReceiverType.Cellphone);
		addPrefix("HK", "553", CallReceiverType.Cellphone);
		addPrefix("HK", "554", CallReceiverType.Cellphone);
		addPrefix("HK", "555", CallReceiverType.Cellphone);
		addPrefix("HK", "556", CallReceiverType.Cellphone);
		addPrefix("HK", "557", CallReceiverType.Cellphone);
		addPrefix("HK", "558", CallReceiverType.Cellphone);
		addPrefix("HK", "559", CallReceiverType.Cellphone);
		addPrefix("HK", "560", CallReceiverType.Cellphone);
		addPrefix("HK", "561", CallReceiverType.Cellphone);
		addPrefix("HK", "562", CallReceiverType.Cellphone);
		addPrefix("HK", "563", CallReceiverType.Cellphone);
		addPrefix("HK", "564", CallReceiverType.Cellphone);
		addPrefix("HK", "565", CallReceiverType.Cellphone);
		addPrefix("HK", "566", CallReceiverType.Cellphone);
		addPrefix("HK", "567", CallReceiverType.Cellphone);
		addPrefix("HK", "568", CallReceiverType.Cellphone);
		addPrefix("HK", "569", CallReceiverType.Cellphone);
		addPrefix("HK", "590", CallReceiverType.Cellphone);
		addPrefix("HK", "591", CallReceiverType.Cellphone);
		addPrefix("HK", "592", CallReceiverType.Cellphone);
		addPrefix("HK", "593", CallReceiverType.Cellphone);
		addPrefix("HK", "594", CallReceiverType.Cellphone);
		addPrefix("HK", "595", CallReceiverType.Cellphone);
		addPrefix("HK", "596", CallReceiverType.Cellphone);
		addPrefix("HK", "597", CallReceiverType.Cellphone);
		addPrefix("HK", "598", CallReceiverType.Cellphone);
		addPrefix("HK", "599", CallReceiverType.Cellphone);
		addPrefix("HK", "601", CallReceiverType.Cellphone);
		addPrefix("HK", "602", CallReceiverType.Cellphone);
		addPrefix("HK", "603", CallReceiverType.Cellphone);
		addPrefix("HK", "604", CallReceiverType.Cellphone);
		addPrefix("HK", "605", CallReceiverType.Cellphone);
		addPrefix("HK", "606", CallReceiverType.Cellphone);
		addPrefix("HK", "607", CallReceiverType.Cellphone);
		addPrefix("HK", "608", CallReceiverType.Cellphone);
		addPrefix("HK", "609", CallReceiverType.Cellphone);
		addPrefix("HK", "610", CallReceiverType.Cellphone);
		addPrefix("HK", "611", CallReceiverType.Cellphone);
		addPrefix("HK", "612", CallReceiverType.Cellphone);
		addPrefix("HK", "613", CallReceiverType.Cellphone);
		addPrefix("HK", "614", CallReceiverType.Cellphone);
		addPrefix("HK", "615", CallReceiverType.Cellphone);
		addPrefix("HK", "616", CallReceiverType.Cellphone);
		addPrefix("HK", "617", CallReceiverType.Cellphone);
		addPrefix("HK", "618", CallReceiverType.Cellphone);
		addPrefix("HK", "619", CallReceiverType.Cellphone);
		addPrefix("HK", "620", CallReceiverType.Cellphone);
		addPrefix("HK", "621", CallReceiverType.Cellphone);
		addPrefix("HK", "622", CallReceiverType.Cellphone);
		addPrefix("HK", "623", CallReceiverType.Cellphone);
		addPrefix("HK", "624", CallReceiverType.Cellphone);
		addPrefix("HK", "625", CallReceiverType.Cellphone);
		addPrefix("HK", "626", CallReceiverType.Cellphone);
		addPrefix("HK", "627", CallReceiverType.Cellphone);
		addPrefix("HK", "628", CallReceiverType.Cellphone);
		addPrefix("HK", "629", CallReceiverType.Cellphone);
		addPrefix("HK", "630", CallReceiverType.Cellphone);
		addPrefix("HK", "631", CallReceiverType.Cellphone);
		addPrefix("HK", "632", CallReceiverType.Cellphone);
		addPrefix("HK", "633", CallReceiverType.Cellphone);
		addPrefix("HK", "634", CallReceiverType.Cellphone);
		addPrefix("HK", "635", CallReceiverType.Cellphone);
		addPrefix("HK", "636", CallReceiverType.Cellphone);
		addPrefix("HK", "637", CallReceiverType.Cellphone);
		addPrefix("HK", "638", CallReceiverType.Cellphone);
		addPrefix("HK", "639", CallReceiverType.Cellphone);
		addPrefix("HK", "640", CallReceiverType.Cellphone);
		addPrefix("HK", "641", CallReceiverType.Cellphone);
		addPrefix("HK", "642", CallReceiverType.Cellphone);
		addPrefix("HK", "643", CallReceiverType.Cellphone);
		addPrefix("HK", "644", CallReceiverType.Cellphone);
		addPrefix("HK", "645", CallReceiverType.Cellphone);
		addPrefix("HK", "646", CallReceiverType.Cellphone);
		addPrefix("HK", "647", CallReceiverType.Cellphone);
		addPrefix("HK", "648", CallReceiverType.Cellphone);
		addPrefix("HK", "649", CallReceiverType.Cellphone);
		addPrefix("HK", "650", CallReceiverType.Cellphone);
		addPrefix("HK", "651", CallReceiverType.Cellphone);
		addPrefix("HK", "652", CallReceiverType.Cellphone);
		addPrefix("HK", "653", CallReceiverType.Cellphone);
		addPrefix("HK", "654", CallReceiverType.Cellphone);
		addPrefix("HK", "655", CallReceiverType.Cellphone);
		addPrefix("HK", "656", CallReceiverType.Cellphone);
		addPrefix("HK", "657", CallReceiverType.Cellphone);
		addPrefix("HK", "658", CallReceiverType.Cellphone);
		addPrefix("HK", "659", CallReceiverType.Cellphone);
		addPrefix("HK", "660", CallReceiverType.Cellphone);
		addPrefix("HK", "661", CallReceiverType.Cellphone);
		addPrefix("HK", "662", CallReceiverType.Cellphone);
		addPrefix("HK", "663", CallReceiverType.Cellphone);
		addPrefix("HK", "664", CallReceiverType.Cellphone);
		addPrefix("HK", "665", CallReceiverType.Cellphone);
		addPrefix("HK", "666", CallReceiverType.Cellphone);
		addPrefix("HK", "667", CallReceiverType.Cellphone);
		addPrefix("HK", "668", CallReceiverType.Cellphone);
		addPrefix("HK", "669", CallReceiverType.Cellphone);
		addPrefix("HK", "670", CallReceiverType.Cellphone);
		addPrefix("HK", "671", CallReceiverType.Cellphone);
		addPrefix("HK", "672", CallReceiverType.Cellphone);
		addPrefix("HK", "673", CallReceiverType.Cellphone);
		addPrefix("HK", "674", CallReceiverType.Cellphone);
		addPrefix("HK", "675", CallReceiverType.Cellphone);
		addPrefix("HK", "676", CallReceiverType.Cellphone);
		addPrefix("HK", "677", CallReceiverType.Cellphone);
		addPrefix("HK", "678", CallReceiverType.Cellphone);
		addPrefix("HK", "679", CallReceiverType.Cellphone);
		addPrefix("HK", "680", CallReceiverType.Cellphone);
		addPrefix("HK", "681", CallReceiverType.Cellphone);
		addPrefix("HK", "682", CallReceiverType.Cellphone);
		addPrefix("HK", "683", CallReceiverType.Cellphone);
		addPrefix("HK", "684", CallReceiverType.Cellphone);
		addPrefix("HK", "685", CallReceiverType.Cellphone);
		addPrefix("HK", "686", CallReceiverType.Cellphone);
		addPrefix("HK", "687", CallReceiverType.Cellphone);
		addPrefix("HK", "688", CallReceiverType.Cellphone);
		addPrefix("HK", "689", CallReceiverType.Cellphone);
		addPrefix("HK", "690", CallReceiverType.Cellphone);
		addPrefix("HK", "691", CallReceiverType.Cellphone);
		addPrefix("HK", "692", CallReceiverType.Cellphone);
		addPrefix("HK", "693", CallReceiverType.Cellphone);
		addPrefix("HK", "694", CallReceiverType.Cellphone);
		addPrefix("HK", "695", CallReceiverType.Cellphone);
		addPrefix("HK", "696", CallReceiverType.Cellphone);
		addPrefix("HK", "697", CallReceiverType.Cellphone);
		addPrefix("HK", "698", CallReceiverType.Cellphone);
		addPrefix("HK", "699", CallReceiverType.Cellphone);
		addPrefix("HK", "901", CallReceiverType.Cellphone);
		addPrefix("HK", "902", CallReceiverType.Cellphone);
		addPrefix("HK", "903", CallReceiverType.Cellphone);
		addPrefix("HK", "904", CallReceiverType.Cellphone);
		addPrefix("HK", "905", CallReceiverType.Cellphone);
		addPrefix("HK", "906", CallReceiverType.Cellphone);
		addPrefix("HK", "907", CallReceiverType.Cellphone);
		addPrefix("HK", "908", CallReceiverType.Cellphone);
		addPrefix("HK", "909", CallReceiverType.Cellphone);
		addPrefix("HK", "910", CallReceiverType.Cellphone);
		addPrefix("HK", "911", CallReceiverType.Cellphone);
		addPrefix("HK", "912", CallReceiverType.Cellphone);
		addPrefix("HK", "913", CallReceiverType.Cellphone);
		addPrefix("HK", "914", CallReceiverType.Cellphone);
		addPrefix("HK", "915", CallReceiverType.Cellphone);
		addPrefix("HK", "916", CallReceiverType.Cellphone);
		addPrefix("HK", "917", CallReceiverType.Cellphone);
		addPrefix("HK", "918", CallReceiverType.Cellphone);
		addPrefix("HK", "919", CallReceiverType.Cellphone);
		addPrefix("HK", "920", CallReceiverType.Cellphone);
		addPrefix("HK", "921", CallReceiverType.Cellphone);
		addPrefix("HK", "922", CallReceiverType.Cellphone);
		addPrefix("HK", "923", CallReceiverType.Cellphone);
		addPrefix("HK", "924", CallReceiverType.Cellphone);
		addPrefix("HK", "925", CallReceiverType.Cellphone);
		addPrefix("HK", "926", CallReceiverType.Cellphone);
		addPrefix("HK", "927", CallReceiverType.Cellphone);
		addPrefix("HK", "928", CallReceiverType.Cellphone);
		addPrefix("HK", "929", CallReceiverType.Cellphone);
		addPrefix("HK", "930", CallReceiverType.Cellphone);
		addPrefix("HK", "931", CallReceiverType.Cellphone);
		addPrefix("HK", "932", CallReceiverType.Cellphone);
		addPrefix("HK", "933", CallReceiverType.Cellphone);
		addPrefix("HK", "934", CallReceiverType.Cellphone);
		addPrefix("HK", "935", CallReceiverType.Cellphone);
		addPrefix("HK", "936", CallReceiverType.Cellphone);
		addPrefix("HK", "937", CallReceiverType.Cellphone);
		addPrefix("HK", "938", CallReceiverType.Cellphone);
		addPrefix("HK", "939", CallReceiverType.Cellphone);
		addPrefix("HK", "940", CallReceiverType.Cellphone);
		addPrefix("HK", "941", CallReceiverType.Cellphone);
		addPrefix("HK", "942", CallReceiverType.Cellphone);
		addPrefix("HK", "943", CallReceiverType.Cellphone);
		addPrefix("HK", "944", CallReceiverType.Cellphone);
		addPrefix("HK", "945", CallReceiverType.Cellphone);
		addPrefix("HK", "946", CallReceiverType.Cellphone);
		addPrefix("HK", "947", CallReceiverType.Cellphone);
		addPrefix("HK", "948", CallReceiverType.Cellphone);
		addPrefix("HK", "949", CallReceiverType.Cellphone);
		addPrefix("HK", "950", CallReceiverType.Cellphone);
		addPrefix("HK", "951", CallReceiverType.Cellphone);
		addPrefix("HK", "952", CallReceiverType.Cellphone);
		addPrefix("HK", "953", CallReceiverType.Cellphone);
		addPrefix("HK", "954", CallReceiverType.Cellphone);
		addPrefix("HK", "955", CallReceiverType.Cellphone);
		addPrefix("HK", "956", CallReceiverType.Cellphone);
		addPrefix("HK", "957", CallReceiverType.Cellphone);
		addPrefix("HK", "958", CallReceiverType.Cellphone);
		addPrefix("HK", "959", CallReceiverType.Cellphone);
		addPrefix("HK", "960", CallReceiverType.Cellphone);
		addPrefix("HK", "961", CallReceiverType.Cellphone);
		addPrefix("HK", "962", CallReceiverType.Cellphone);
		addPrefix("HK", "963", CallReceiverType.Cellphone);
		addPrefix("HK", "964", CallReceiverType.Cellphone);
		addPrefix("HK", "965", CallReceiverType.Cellphone);
		addPrefix("HK", "966", CallReceiverType.Cellphone);
		addPrefix("HK", "967", CallReceiverType.Cellphone);
		addPrefix("HK", "968", CallReceiverType.Cellphone);
		addPrefix("HK", "969", CallReceiverType.Cellphone);
		addPrefix("HK", "970", CallReceiverType.Cellphone);
		addPrefix("HK", "971", CallReceiverType.Cellphone);
		addPrefix("HK", "972", CallReceiverType.Cellphone);
		addPrefix("HK", "973", CallReceiverType.Cellphone);
		addPrefix("HK", "974", CallReceiverType.Cellphone);
		addPrefix("HK", "975", CallReceiverType.Cellphone);
		addPrefix("HK", "976", CallReceiverType.Cellphone);
		addPrefix("HK", "977", CallReceiverType.Cellphone);
		addPrefix("HK", "978", CallReceiverType.Cellphone);
		addPrefix("HK", "979", CallReceiverType.Cellphone);
		addPrefix("HK", "980", CallReceiverType.Cellphone);
		addPrefix("HK", "981", CallReceiverType.Cellphone);
		addPrefix("HK", "982", CallReceiverType.Cellphone);
		addPrefix("HK", "983", CallReceiverType.Cellphone);
		addPrefix("HK", "984", CallReceiverType.Cellphone);
		addPrefix("HK", "985", CallReceiverType.Cellphone);
		addPrefix("HK", "986", CallReceiverType.Cellphone);
		addPrefix("HK", "987", CallReceiverType.Cellphone);
		addPrefix("HK", "988", CallReceiverType.Cellphone);
		addPrefix("HK", "989", CallReceiverType.Cellphone);
		addPrefix("HU", "20", CallReceiverType.Cellphone);
		addPrefix("HU", "30", CallReceiverType.Cellphone);
		addPrefix("HU", "31", CallReceiverType.Cellphone);
		addPrefix("HU", "70", CallReceiverType.Cellphone);
		addPrefix("IS", "6", CallReceiverType.Cellphone);
		addPrefix("IS", "8", CallReceiverType.Cellphone);
		// "IN" has single-digit keys "7" and "8" and two-digit keys "90" to "99". So "9012" hits
		// "90", "7012" hits "7", and "6012" tries "60" and "6" and ends as LandLine.
		addPrefix("IN", "7", CallReceiverType.Cellphone);
		addPrefix("IN", "8", CallReceiverType.Cellphone);
		addPrefix("IN", "90", CallReceiverType.Cellphone);
		addPrefix("IN", "91", CallReceiverType.Cellphone);
		addPrefix("IN", "92", CallReceiverType.Cellphone);
		addPrefix("IN", "93", CallReceiverType.Cellphone);
		addPrefix("IN", "94", CallReceiverType.Cellphone);
		addPrefix("IN", "95", CallReceiverType.Cellphone);
		addPrefix("IN", "96", CallReceiverType.Cellphone);
		addPrefix("IN", "97", CallReceiverType.Cellphone);
		addPrefix("IN", "98", CallReceiverType.Cellphone);
		addPrefix("IN", "99", CallReceiverType.Cellphone);
		addPrefix("ID", "811", CallReceiverType.Cellphone);
		addPrefix("ID", "812", CallReceiverType.Cellphone);
		addPrefix("ID", "813", CallReceiverType.Cellphone);
		addPrefix("ID", "814", CallReceiverType.Cellphone);
		addPrefix("ID", "815", CallReceiverType.Cellphone);
		addPrefix("ID", "816", CallReceiverType.Cellphone);
		addPrefix("ID", "817", CallReceiverType.Cellphone);
		addPrefix("ID", "818", CallReceiverType.Cellphone);
		addPrefix("ID", "819", CallReceiverType.Cellphone);
		addPrefix("ID", "838", CallReceiverType.Cellphone);
		addPrefix("ID", "852", CallReceiverType.Cellphone);
		addPrefix("ID", "853", CallReceiverType.Cellphone);
		addPrefix("ID", "855", CallReceiverType.Cellphone);
		addPrefix("ID", "856", CallReceiverType.Cellphone);
		addPrefix("ID", "858", CallReceiverType.Cellphone);
		addPrefix("ID", "859", CallReceiverType.Cellphone);
		addPrefix("ID", "878", CallReceiverType.Cellphone);
		addPrefix("ID", "898", CallReceiverType.Cellphone);
		addPrefix("ID", "899", CallReceiverType.Cellphone);
		// "IR" holds "91", "920", "921" and "930" to "939". "9221" tries "922", "92" and "9",
		// finds none, and is LandLine, while "9121" misses "912" and then hits "91".
		addPrefix("IR", "91", CallReceiverType.Cellphone);
		addPrefix("IR", "920", CallReceiverType.Cellphone);
		addPrefix("IR", "921", CallReceiverType.Cellphone);
		addPrefix("IR", "930", CallReceiverType.Cellphone);
		addPrefix("IR", "931", CallReceiverType.Cellphone);
		addPrefix("IR", "932", CallReceiverType.Cellphone);
		addPrefix("IR", "933", CallReceiverType.Cellphone);
		addPrefix("IR", "934", CallReceiverType.Cellphone);
		addPrefix("IR", "935", CallReceiverType.Cellphone);
		addPrefix("IR", "936", CallReceiverType.Cellphone);
		addPrefix("IR", "937", CallReceiverType.Cellphone);
		addPrefix("IR", "938", CallReceiverType.Cellphone);
		addPrefix("IR", "939", CallReceiverType.Cellphone);
		addPrefix("IQ", "73", CallReceiverType.Cellphone);
		addPrefix("IQ", "74", CallReceiverType.Cellphone);
		addPrefix("IQ", "75", CallReceiverType.Cellphone);
		addPrefix("IQ", "76", CallReceiverType.Cellphone);
		addPrefix("IQ", "77", CallReceiverType.Cellphone);
		addPrefix("IQ", "78", CallReceiverType.Cellphone);
		addPrefix("IQ", "79", CallReceiverType.Cellphone);
		// "8" in "IE" already matches every number that starts with 8, so the two-digit "8x" keys
		// after it never change an "IE" outcome. A key placed only under "IM" has no effect on
		// "IE" lookups.
		addPrefix("IE", "8", CallReceiverType.Cellphone);
		addPrefix("IE", "83", CallReceiverType.Cellphone);
		addPrefix("IE", "85", CallReceiverType.Cellphone);
		addPrefix("IE", "86", CallReceiverType.Cellphone);
		addPrefix("IE", "87", CallReceiverType.Cellphone);
		addPrefix("IE", "89", CallReceiverType.Cellphone);
		addPrefix("IM", "89", CallReceiverType.Cellphone);	
		// "IL" has a bound of 4 because of "5566" and "5588". "5567" tries "5567", "556", "55" and
		// "5" and is LandLine. "5012" tries "5012" and "501", then hits "50".
		addPrefix("IL", "50", CallReceiverType.Cellphone);
		addPrefix("IL", "52", CallReceiverType.Cellphone);
		addPrefix("IL", "53", CallReceiverType.Cellphone);
		addPrefix("IL", "54", CallReceiverType.Cellphone);
		addPrefix("IL", "5566", CallReceiverType.Cellphone);
		addPrefix("IL", "5588", CallReceiverType.Cellphone);
		addPrefix("IL", "57", CallReceiverType.Cellphone);
		addPrefix("IL", "58", CallReceiverType.Cellphone);
		// The "IT" keys reach five characters with "31100", "31101" and "31105", so its lookups
		// start at length 5. "3110512" hits "31105" at once. "3110212" tries "31102", "3110",
		// "311", "31" and "3", all absent, and is LandLine although "310" exists.
		addPrefix("IT", "310", CallReceiverType.Cellphone);
		addPrefix("IT", "31100", CallReceiverType.Cellphone);
		addPrefix("IT", "31101", CallReceiverType.Cellphone);
		addPrefix("IT", "31105", CallReceiverType.Cellphone);
		addPrefix("IT", "313", CallReceiverType.Cellphone);
		addPrefix("IT", "319", CallReceiverType.Cellphone);
		addPrefix("IT", "320", CallReceiverType.Cellphone);
		addPrefix("IT", "322", CallReceiverType.Cellphone);
		addPrefix("IT", "323", CallReceiverType.Cellphone);
		addPrefix("IT", "324", CallReceiverType.Cellphone);
		addPrefix("IT", "327", CallReceiverType.Cellphone);
		addPrefix("IT", "328", CallReceiverType.Cellphone);
		addPrefix("IT", "329", CallReceiverType.Cellphone);
		addPrefix("IT", "330", CallReceiverType.Cellphone);
		addPrefix("IT", "331", CallReceiverType.Cellphone);
		addPrefix("IT", "333", CallReceiverType.Cellphone);
		addPrefix("IT", "334", CallReceiverType.Cellphone);
		addPrefix("IT", "335", CallReceiverType.Cellphone);
		addPrefix("IT", "336", CallReceiverType.Cellphone);
		addPrefix("IT", "337", CallReceiverType.Cellphone);
		addPrefix("IT", "338", CallReceiverType.Cellphone);
		addPrefix("IT", "339", CallReceiverType.Cellphone);
		addPrefix("IT", "340", CallReceiverType.Cellphone);
		addPrefix("IT", "341", CallReceiverType.Cellphone);
		addPrefix("IT", "340", CallReceiverType.Cellphone);
		addPrefix("IT", "343", CallReceiverType.Cellphone);
		addPrefix("IT", "345", CallReceiverType.Cellphone);
		addPrefix("IT", "346", CallReceiverType.Cellphone);
		addPrefix("IT", "347", CallReceiverType.Cellphone);
		addPrefix("IT", "348", CallReceiverType.Cellphone);
		addPrefix("IT", "349", CallReceiverType.Cellphone);
		// "3440" is a four-digit key with no "344" beside it, so "3441" tries "3441", "344", "34"
		// and "3" and is LandLine, while "3440" matches on its second lookup, after "3440x" misses
		// at length 5.
		addPrefix("IT", "3440", CallReceiverType.Cellphone);
		addPrefix("IT", "3505", CallReceiverType.Cellphone);
		addPrefix("IT", "3510", CallReceiverType.Cellphone);
		addPrefix("IT", "350", CallReceiverType.Cellphone);
		addPrefix("IT", "360", CallReceiverType.Cellphone);
		addPrefix("IT", "361", CallReceiverType.Cellphone);
		addPrefix("IT", "362", CallReceiverType.Cellphone);
		addPrefix("IT", "363", CallReceiverType.Cellphone);
		addPrefix("IT", "366", CallReceiverType.Cellphone);
		addPrefix("IT", "368", CallReceiverType.Cellphone);
		addPrefix("IT", "370", CallReceiverType.Cellphone);
		addPrefix("IT", "370", CallReceiverType.Cellphone);
		addPrefix("IT", "3710", CallReceiverType.Cellphone);
		addPrefix("IT", "3711", CallReceiverType.Cellphone);
		addPrefix("IT", "3740", CallReceiverType.Cellphone);
		addPrefix("IT", "373", CallReceiverType.Cellphone);
		addPrefix("IT", "377", CallReceiverType.Cellphone);
		addPrefix("IT", "380", CallReceiverType.Cellphone);
		addPrefix("IT", "381", CallReceiverType.Cellphone);
		addPrefix("IT", "382", CallReceiverType.Cellphone);
		addPrefix("IT", "383", CallReceiverType.Cellphone);
		addPrefix("IT", "385", CallReceiverType.Cellphone);
		addPrefix("IT", "388", CallReceiverType.Cellphone);
		addPrefix("IT", "389", CallReceiverType.Cellphone);
		addPrefix("IT", "390", CallReceiverType.Cellphone);
		addPrefix("IT", "391", CallReceiverType.Cellphone);
		addPrefix("IT", "392", CallReceiverType.Cellphone);
		addPrefix("IT", "393", CallReceiverType.Cellphone);
		addPrefix("IT", "397", CallReceiverType.Cellphone);
		
		// "6" makes every "IT" number that starts with 6 a Cellphone, independent of the "3" keys
		// above.
		addPrefix("IT", "6", CallReceiverType.Cellphone);
		addPrefix("JM", "876", CallReceiverType.Cellphone);
		// "SJ" with "79" appears again further down; the second call only overwrites the key with
		// the same value.
		addPrefix("SJ", "79", CallReceiverType.Cellphone);
		addPrefix("JP", "70", CallReceiverType.Cellphone);
		addPrefix("JP", "80", CallReceiverType.Cellphone);
		addPrefix("JP", "90", CallReceiverType.Cellphone);
		addPrefix("JE", "90", CallReceiverType.Cellphone);		
		addPrefix("JO", "77", CallReceiverType.Cellphone);
		addPrefix("JO", "79", CallReceiverType.Cellphone);
		addPrefix("JO", "78", CallReceiverType.Cellphone);
		// "KZ" keys are all three digits, so a number needs an exact three-character match: "7001"
		// hits "700", "7031" tries "703", "70" and "7" and is LandLine.
		addPrefix("KZ", "700", CallReceiverType.Cellphone);
		addPrefix("KZ", "701", CallReceiverType.Cellphone);
		addPrefix("KZ", "702", CallReceiverType.Cellphone);
		addPrefix("KZ", "705", CallReceiverType.Cellphone);
		addPrefix("KZ", "707", CallReceiverType.Cellphone);
		addPrefix("KZ", "777", CallReceiverType.Cellphone);
		addPrefix("KE", "70", CallReceiverType.Cellphone);
		addPrefix("KE", "71", CallReceiverType.Cellphone);
		addPrefix("KE", "72", CallReceiverType.Cellphone);
		addPrefix("KE", "73", CallReceiverType.Cellphone);
		addPrefix("KE", "74", CallReceiverType.Cellphone);
		addPrefix("KE", "75", CallReceiverType.Cellphone);
		addPrefix("KE", "77", CallReceiverType.Cellphone);
		addPrefix("KI", "6", CallReceiverType.Cellphone);
		addPrefix("KI", "9", CallReceiverType.Cellphone);
		addPrefix("XK", "44", CallReceiverType.Cellphone);
		addPrefix("XK", "49", CallReceiverType.Cellphone);
		addPrefix("KW", "5", CallReceiverType.Cellphone);
		addPrefix("KW", "6", CallReceiverType.Cellphone);
		addPrefix("KW", "9", CallReceiverType.Cellphone);
		addPrefix("KG", "5", CallReceiverType.Cellphone);
		addPrefix("LA", "20", CallReceiverType.Cellphone);
		addPrefix("LV", "2", CallReceiverType.Cellphone);
		addPrefix("LB", "3", CallReceiverType.Cellphone);
		addPrefix("LB", "70", CallReceiverType.Cellphone);
		addPrefix("LB", "71", CallReceiverType.Cellphone);
		addPrefix("LB", "76", CallReceiverType.Cellphone);
		addPrefix("LS", "58", CallReceiverType.Cellphone);
		addPrefix("LS", "6", CallReceiverType.Cellphone);
		addPrefix("LR", "46", CallReceiverType.Cellphone);
		addPrefix("LR", "47", CallReceiverType.Cellphone);
		addPrefix("LR", "5", CallReceiverType.Cellphone);
		addPrefix("LR", "64", CallReceiverType.Cellphone);
		addPrefix("LR", "65", CallReceiverType.Cellphone);
		addPrefix("LR", "7", CallReceiverType.Cellphone);
		addPrefix("LY", "91", CallReceiverType.Cellphone);
		addPrefix("LY", "92", CallReceiverType.Cellphone);
		addPrefix("LI", "7", CallReceiverType.Cellphone);
		addPrefix("LT", "6", CallReceiverType.Cellphone);
		// "LU" holds both "621" and the single-digit "6". Any number starting with 6 ends as
		// Cellphone, either through a three-digit key or through "6" on the last pass, so the
		// longer "6xx" keys never change the outcome here.
		addPrefix("LU", "621", CallReceiverType.Cellphone);
		addPrefix("LU", "628", CallReceiverType.Cellphone);
		addPrefix("LU", "661", CallReceiverType.Cellphone);
		addPrefix("LU", "668", CallReceiverType.Cellphone);
		addPrefix("LU", "691", CallReceiverType.Cellphone);
		addPrefix("LU", "698", CallReceiverType.Cellphone);
		addPrefix("LU", "6", CallReceiverType.Cellphone);
		addPrefix("LU", "70", CallReceiverType.Cellphone);
		addPrefix("LU", "71", CallReceiverType.Cellphone);
		addPrefix("LU", "72", CallReceiverType.Cellphone);
		addPrefix("LU", "75", CallReceiverType.Cellphone);
		addPrefix("LU", "76", CallReceiverType.Cellphone);
		addPrefix("LU", "77", CallReceiverType.Cellphone);
		addPrefix("LU", "78", CallReceiverType.Cellphone);	
		addPrefix("MG", "3", CallReceiverType.Cellphone);
		addPrefix("MW", "8", CallReceiverType.Cellphone);
		addPrefix("MW", "9", CallReceiverType.Cellphone);
		// The repeated "MY" "1" leaves one key; all "MY" numbers that start with 1 are Cellphone
		// and others are LandLine, decided with a single lookup since the bound is 1.
		addPrefix("MY", "1", CallReceiverType.Cellphone);
		addPrefix("MY", "1", CallReceiverType.Cellphone);
		addPrefix("MV", "7", CallReceiverType.Cellphone);
		addPrefix("MV", "9", CallReceiverType.Cellphone);
		addPrefix("ML", "3", CallReceiverType.Cellphone);
		addPrefix("ML", "4", CallReceiverType.Cellphone);
		addPrefix("ML", "5", CallReceiverType.Cellphone);
		addPrefix("ML", "6", CallReceiverType.Cellphone);
		addPrefix("ML", "7", CallReceiverType.Cellphone);
		addPrefix("MT", "77", CallReceiverType.Cellphone);
		addPrefix("MT", "79", CallReceiverType.Cellphone);
		addPrefix("MT", "98", CallReceiverType.Cellphone);
		addPrefix("MT", "99", CallReceiverType.Cellphone);
		addPrefix("MQ", "6", CallReceiverType.Cellphone);
		addPrefix("MQ", "700", CallReceiverType.Cellphone);
		addPrefix("MR", "6", CallReceiverType.Cellphone);
		addPrefix("MU", "7", CallReceiverType.Cellphone);
		addPrefix("MU", "8", CallReceiverType.Cellphone);
		addPrefix("MU", "9", CallReceiverType.Cellphone);
		addPrefix("MX", "1", CallReceiverType.Cellphone);
		addPrefix("MD", "60", CallReceiverType.Cellphone);
		addPrefix("MD", "65", CallReceiverType.Cellphone);
		addPrefix("MD", "67", CallReceiverType.Cellphone);
		addPrefix("MD", "68", CallReceiverType.Cellphone);
		addPrefix("MD", "69", CallReceiverType.Cellphone);
		addPrefix("MD", "78", CallReceiverType.Cellphone);
		addPrefix("MD", "79", CallReceiverType.Cellphone);
		// Two single-digit keys mean "MC" numbers are decided by their first character alone:
		// "4..." and "6..." are Cellphone, anything else is LandLine.
		addPrefix("MC", "4", CallReceiverType.Cellphone);
		addPrefix("MC", "6", CallReceiverType.Cellphone);
		addPrefix("MN", "70", CallReceiverType.Cellphone);
		addPrefix("MN", "88", CallReceiverType.Cellphone);
		addPrefix("MN", "89", CallReceiverType.Cellphone);
		addPrefix("MN", "91", CallReceiverType.Cellphone);
		addPrefix("MN", "93", CallReceiverType.Cellphone);
		addPrefix("MN", "94", CallReceiverType.Cellphone);
		addPrefix("MN", "95", CallReceiverType.Cellphone);
		addPrefix("MN", "96", CallReceiverType.Cellphone);
		addPrefix("MN", "98", CallReceiverType.Cellphone);
		addPrefix("MN", "99", CallReceiverType.Cellphone);
		addPrefix("ME", "67", CallReceiverType.Cellphone);
		addPrefix("ME", "68", CallReceiverType.Cellphone);
		addPrefix("ME", "69", CallReceiverType.Cellphone);
		addPrefix("MS", "664", CallReceiverType.Cellphone);
		addPrefix("MA", "6", CallReceiverType.Cellphone);
		addPrefix("MZ", "8", CallReceiverType.Cellphone);
		addPrefix("MM", "9", CallReceiverType.Cellphone);
		addPrefix("MM", "97", CallReceiverType.Cellphone);
		addPrefix("NA", "60", CallReceiverType.Cellphone);
		addPrefix("NA", "81", CallReceiverType.Cellphone);
		addPrefix("NA", "85", CallReceiverType.Cellphone);
		addPrefix("NR", "555", CallReceiverType.Cellphone);
		addPrefix("NP", "98", CallReceiverType.Cellphone);
		addPrefix("NL", "6", CallReceiverType.Cellphone);
		addPrefix("NC", "7", CallReceiverType.Cellphone);
		addPrefix("NC", "8", CallReceiverType.Cellphone);
		addPrefix("NC", "9", CallReceiverType.Cellphone);
		// Newzeal
		addPrefix("NZ", "20", CallReceiverType.Cellphone);
		addPrefix("NZ", "21", CallReceiverType.Cellphone);
		addPrefix("NZ", "22", CallReceiverType.Cellphone);
		addPrefix("NZ", "23", CallReceiverType.Cellphone);
		addPrefix("NZ", "24", CallReceiverType.Cellphone);
		addPrefix("NZ", "25", CallReceiverType.Cellphone);
		addPrefix("NZ", "27", CallReceiverType.Cellphone);
		addPrefix("NZ", "280", CallReceiverType.Cellphone);
		addPrefix("NZ", "28", CallReceiverType.Cellphone);
		addPrefix("NZ", "283", CallReceiverType.Cellphone);
		addPrefix("NZ", "28", CallReceiverType.Cellphone);
		addPrefix("NZ", "29", CallReceiverType.Cellphone);		
		addPrefix("NI", "8", CallReceiverType.Cellphone);		
		addPrefix("NE", "9", CallReceiverType.Cellphone);
		addPrefix("NG", "80", CallReceiverType.Cellphone);
		addPrefix("NG", "90", CallReceiverType.Cellphone);
		addPrefix("NU", "1", CallReceiverType.Cellphone);
		addPrefix("NU", "3", CallReceiverType.Cellphone);
		addPrefix("NU", "4", CallReceiverType.Cellphone);
		addPrefix("NF", "38", CallReceiverType.Cellphone);
		// The repeated "KP" "542" leaves two keys in total, "533" and "542"; any other three-digit
		// start misses all three passes.
		addPrefix("KP", "533", CallReceiverType.Cellphone);
		addPrefix("KP", "542", CallReceiverType.Cellphone);
		addPrefix("KP", "542", CallReceiverType.Cellphone);
		addPrefix("MP", "670", CallReceiverType.Cellphone);		
		addPrefix("NO", "4", CallReceiverType.Cellphone);
		addPrefix("NO", "59", CallReceiverType.Cellphone);
		addPrefix("NO", "9", CallReceiverType.Cellphone);
		// "OM" "91" is added twice; the map keeps one "91" key, so "OM" holds "91" to "99" once
		// each with a bound of 2.
		addPrefix("OM", "91", CallReceiverType.Cellphone);		
		addPrefix("OM", "91", CallReceiverType.Cellphone);
		addPrefix("OM", "92", CallReceiverType.Cellphone);
		addPrefix("OM", "93", CallReceiverType.Cellphone);
		addPrefix("OM", "94", CallReceiverType.Cellphone);
		addPrefix("OM", "95", CallReceiverType.Cellphone);
		addPrefix("OM", "96", CallReceiverType.Cellphone);
		addPrefix("OM", "97", CallReceiverType.Cellphone);
		addPrefix("OM", "98", CallReceiverType.Cellphone);
		addPrefix("OM", "99", CallReceiverType.Cellphone);
		addPrefix("PK", "30", CallReceiverType.Cellphone);
		addPrefix("PK", "31", CallReceiverType.Cellphone);
		addPrefix("PK", "32", CallReceiverType.Cellphone);
		addPrefix("PK", "33", CallReceiverType.Cellphone);
		addPrefix("PK", "34", CallReceiverType.Cellphone);
		addPrefix("PK", "35", CallReceiverType.Cellphone);
		addPrefix("PW", "56", CallReceiverType.Cellphone);
		addPrefix("PW", "59", CallReceiverType.Cellphone);
		addPrefix("PA", "4", CallReceiverType.Cellphone);
		addPrefix("PA", "5", CallReceiverType.Cellphone);
		addPrefix("PA", "6", CallReceiverType.Cellphone);
		addPrefix("PA", "7", CallReceiverType.Cellphone);
		addPrefix("PG", "68", CallReceiverType.Cellphone);
		addPrefix("PG", "69", CallReceiverType.Cellphone);
		addPrefix("PY", "9", CallReceiverType.Cellphone);
		addPrefix("PE", "9", CallReceiverType.Cellphone);
		// Philippine
		addPrefix("PH", "973", CallReceiverType.Cellphone);
		addPrefix("PH", "974", CallReceiverType.Cellphone);
		addPrefix("PH", "905", CallReceiverType.Cellphone);
		addPrefix("PH", "906", CallReceiverType.Cellphone);
		addPrefix("PH", "915", CallReceiverType.Cellphone);
		addPrefix("PH", "916", CallReceiverType.Cellphone);
		addPrefix("PH", "926", CallReceiverType.Cellphone);
		addPrefix("PH", "927", CallReceiverType.Cellphone);
		addPrefix("PH", "935", CallReceiverType.Cellphone);
		addPrefix("PH", "936", CallReceiverType.Cellphone);
		addPrefix("PH", "937", CallReceiverType.Cellphone);
		addPrefix("PH", "996", CallReceiverType.Cellphone);
		addPrefix("PH", "997", CallReceiverType.Cellphone);
		addPrefix("PH", "917", CallReceiverType.Cellphone);
		addPrefix("PH", "979", CallReceiverType.Cellphone);
		addPrefix("PH", "920", CallReceiverType.Cellphone);
		addPrefix("PH", "930", CallReceiverType.Cellphone);
		addPrefix("PH", "938", CallReceiverType.Cellphone);
		addPrefix("PH", "939", CallReceiverType.Cellphone);
		addPrefix("PH", "907", CallReceiverType.Cellphone);
		addPrefix("PH", "908", CallReceiverType.Cellphone);
		addPrefix("PH", "909", CallReceiverType.Cellphone);
		addPrefix("PH", "910", CallReceiverType.Cellphone);
		addPrefix("PH", "912", CallReceiverType.Cellphone);
		addPrefix("PH", "919", CallReceiverType.Cellphone);
		addPrefix("PH", "921", CallReceiverType.Cellphone);
		addPrefix("PH", "928", CallReceiverType.Cellphone);
		addPrefix("PH", "929", CallReceiverType.Cellphone);
		addPrefix("PH", "947", CallReceiverType.Cellphone);
		addPrefix("PH", "948", CallReceiverType.Cellphone);
		addPrefix("PH", "949", CallReceiverType.Cellphone);
		addPrefix("PH", "989", CallReceiverType.Cellphone);
		addPrefix("PH", "918", CallReceiverType.Cellphone);
		addPrefix("PH", "999", CallReceiverType.Cellphone);
		addPrefix("PH", "922", CallReceiverType.Cellphone);
		addPrefix("PH", "923", CallReceiverType.Cellphone);
		addPrefix("PH", "932", CallReceiverType.Cellphone);
		addPrefix("PH", "933", CallReceiverType.Cellphone);
		addPrefix("PH", "942", CallReceiverType.Cellphone);
		addPrefix("PH", "943", CallReceiverType.Cellphone);
		
		addPrefix("PL", "50", CallReceiverType.Cellphone);
		addPrefix("PL", "51", CallReceiverType.Cellphone);
		addPrefix("PL", "53", CallReceiverType.Cellphone);
		addPrefix("PL", "57", CallReceiverType.Cellphone);
		addPrefix("PL", "60", CallReceiverType.Cellphone);
		addPrefix("PL", "66", CallReceiverType.Cellphone);
		addPrefix("PL", "69", CallReceiverType.Cellphone);
		addPrefix("PL", "72", CallReceiverType.Cellphone);
		addPrefix("PL", "73", CallReceiverType.Cellphone);
		addPrefix("PL", "78", CallReceiverType.Cellphone);
		addPrefix("PL", "79", CallReceiverType.Cellphone);
		addPrefix("PL", "88", CallReceiverType.Cellphone);
		// "PT" has a bound of 4 from "9290" to "9294". "9295" tries "9295", "929", "92" and "9"
		// and is LandLine. "9311" tries "9311" and "931", then hits "93".
		addPrefix("PT", "91", CallReceiverType.Cellphone);
		addPrefix("PT", "921", CallReceiverType.Cellphone);
		addPrefix("PT", "922", CallReceiverType.Cellphone);
		addPrefix("PT", "924", CallReceiverType.Cellphone);
		addPrefix("PT", "925", CallReceiverType.Cellphone);
		addPrefix("PT", "926", CallReceiverType.Cellphone);
		addPrefix("PT", "927", CallReceiverType.Cellphone);
		addPrefix("PT", "9290", CallReceiverType.Cellphone);
		addPrefix("PT", "9291", CallReceiverType.Cellphone);
		addPrefix("PT", "9292", CallReceiverType.Cellphone);
		addPrefix("PT", "9293", CallReceiverType.Cellphone);
		addPrefix("PT", "9294", CallReceiverType.Cellphone);
		addPrefix("PT", "93", CallReceiverType.Cellphone);
		addPrefix("PT", "96", CallReceiverType.Cellphone);
		addPrefix("PT", "90", CallReceiverType.Cellphone);		
		addPrefix("PR", "787", CallReceiverType.Cellphone);
		addPrefix("PR", "939", CallReceiverType.Cellphone);		
		// "QA" repeats "6" and adds "700" after "7". Any "QA" number beginning with 7 already
		// reaches "7" on the last pass, so "700" gives the same outcome, only sooner.
		addPrefix("QA", "3", CallReceiverType.Cellphone);
		addPrefix("QA", "5", CallReceiverType.Cellphone);
		addPrefix("QA", "6", CallReceiverType.Cellphone);
		addPrefix("QA", "7", CallReceiverType.Cellphone);
		addPrefix("QA", "6", CallReceiverType.Cellphone);
		addPrefix("QA", "700", CallReceiverType.Cellphone);		
		// "RO" has "711" but not "71" or "7", so "7101" tries "710", "71" and "7" and is LandLine.
		// "9071" is LandLine too, because the "90x" run has no "907".
		addPrefix("RO", "70", CallReceiverType.Cellphone);
		addPrefix("RO", "711", CallReceiverType.Cellphone);
		addPrefix("RO", "72", CallReceiverType.Cellphone);
		addPrefix("RO", "73", CallReceiverType.Cellphone);
		addPrefix("RO", "74", CallReceiverType.Cellphone);
		addPrefix("RO", "75", CallReceiverType.Cellphone);
		addPrefix("RO", "76", CallReceiverType.Cellphone);
		addPrefix("RO", "77", CallReceiverType.Cellphone);
		addPrefix("RO", "78", CallReceiverType.Cellphone);
		addPrefix("RO", "901", CallReceiverType.Cellphone);
		addPrefix("RO", "902", CallReceiverType.Cellphone);
		addPrefix("RO", "903", CallReceiverType.Cellphone);
		addPrefix("RO", "904", CallReceiverType.Cellphone);
		addPrefix("RO", "905", CallReceiverType.Cellphone);
		addPrefix("RO", "906", CallReceiverType.Cellphone);
		addPrefix("RO", "908", CallReceiverType.Cellphone);
		addPrefix("RO", "909", CallReceiverType.Cellphone);
		addPrefix("RO", "91", CallReceiverType.Cellphone);
		addPrefix("RO", "92", CallReceiverType.Cellphone);
		addPrefix("RO", "93", CallReceiverType.Cellphone);
		addPrefix("RO", "950", CallReceiverType.Cellphone);
		addPrefix("RO", "951", CallReceiverType.Cellphone);
		addPrefix("RO", "952", CallReceiverType.Cellphone);
		addPrefix("RO", "953", CallReceiverType.Cellphone);
		addPrefix("RW", "7", CallReceiverType.Cellphone);
		addPrefix("RW", "8", CallReceiverType.Cellphone);
		// These "BQ" calls add to the mapping created for "BQ" earlier. "6" now catches any "BQ"
		// number starting with 6, including ones that missed "60" to "66" before. The bound rises
		// to 3 with "869" and "758".
		addPrefix("BQ", "6", CallReceiverType.Cellphone);
		addPrefix("BQ", "869", CallReceiverType.Cellphone);
		addPrefix("BQ", "758", CallReceiverType.Cellphone);
		addPrefix("BQ", "6", CallReceiverType.Cellphone);
		addPrefix("PM", "784", CallReceiverType.Cellphone);
		addPrefix("WS", "77", CallReceiverType.Cellphone);
		addPrefix("SM", "66", CallReceiverType.Cellphone);
		addPrefix("SM", "90", CallReceiverType.Cellphone);
		// The repeated "SA" "59" overwrites itself. "SA" has no "52" or "57", so "5212" tries "52"
		// and "5" and is LandLine.
		addPrefix("SA", "50", CallReceiverType.Cellphone);
		addPrefix("SA", "51", CallReceiverType.Cellphone);
		addPrefix("SA", "53", CallReceiverType.Cellphone);
		addPrefix("SA", "54", CallReceiverType.Cellphone);
		addPrefix("SA", "55", CallReceiverType.Cellphone);
		addPrefix("SA", "56", CallReceiverType.Cellphone);
		addPrefix("SA", "58", CallReceiverType.Cellphone);
		addPrefix("SA", "59", CallReceiverType.Cellphone);
		addPrefix("SA", "59", CallReceiverType.Cellphone);
		addPrefix("SN", "76", CallReceiverType.Cellphone);
		addPrefix("SN", "77", CallReceiverType.Cellphone);
		addPrefix("RS", "60", CallReceiverType.Cellphone);
		addPrefix("RS", "61", CallReceiverType.Cellphone);
		addPrefix("RS", "62", CallReceiverType.Cellphone);
		addPrefix("RS", "63", CallReceiverType.Cellphone);
		addPrefix("RS", "64", CallReceiverType.Cellphone);
		addPrefix("RS", "65", CallReceiverType.Cellphone);
		addPrefix("RS", "66", CallReceiverType.Cellphone);
		addPrefix("RS", "69", CallReceiverType.Cellphone);
		addPrefix("SC", "5", CallReceiverType.Cellphone);
		addPrefix("SC", "7", CallReceiverType.Cellphone);
		addPrefix("SL", "23", CallReceiverType.Cellphone);
		addPrefix("SL", "30", CallReceiverType.Cellphone);
		addPrefix("SL", "33", CallReceiverType.Cellphone);
		addPrefix("SL", "7", CallReceiverType.Cellphone);
		addPrefix("SG", "8", CallReceiverType.Cellphone);
		addPrefix("SG", "9", CallReceiverType.Cellphone);
		// "SX" holds "721" and a run of "9xx" keys with gaps such as "909" and "913". Numbers in
		// those gaps miss at lengths 3, 2 and 1 and become LandLine.
		addPrefix("SX", "721", CallReceiverType.Cellphone);
		addPrefix("SX", "901", CallReceiverType.Cellphone);
		addPrefix("SX", "902", CallReceiverType.Cellphone);
		addPrefix("SX", "903", CallReceiverType.Cellphone);
		addPrefix("SX", "904", CallReceiverType.Cellphone);
		addPrefix("SX", "905", CallReceiverType.Cellphone);
		addPrefix("SX", "906", CallReceiverType.Cellphone);
		addPrefix("SX", "907", CallReceiverType.Cellphone);
		addPrefix("SX", "908", CallReceiverType.Cellphone);
		addPrefix("SX", "910", CallReceiverType.Cellphone);
		addPrefix("SX", "911", CallReceiverType.Cellphone);
		addPrefix("SX", "912", CallReceiverType.Cellphone);
		addPrefix("SX", "914", CallReceiverType.Cellphone);
		addPrefix("SX", "915", CallReceiverType.Cellphone);
		addPrefix("SX", "916", CallReceiverType.Cellphone);
		addPrefix("SX", "917", CallReceiverType.Cellphone);
		addPrefix("SX", "918", CallReceiverType.Cellphone);
		addPrefix("SX", "940", CallReceiverType.Cellphone);
		addPrefix("SX", "944", CallReceiverType.Cellphone);
		addPrefix("SX", "948", CallReceiverType.Cellphone);
		addPrefix("SX", "949", CallReceiverType.Cellphone);
		// "SI" has two-digit keys only. Lookups start at length 2, so "2012" hits "20" and "2212"
		// misses "22" and "2".
		addPrefix("SI", "20", CallReceiverType.Cellphone);
		addPrefix("SI", "21", CallReceiverType.Cellphone);
		addPrefix("SI", "30", CallReceiverType.Cellphone);
		addPrefix("SI", "31", CallReceiverType.Cellphone);
		addPrefix("SI", "40", CallReceiverType.Cellphone);
		addPrefix("SI", "41", CallReceiverType.Cellphone);
		addPrefix("SI", "49", CallReceiverType.Cellphone);
		addPrefix("SI", "50", CallReceiverType.Cellphone);
		addPrefix("SI", "51", CallReceiverType.Cellphone);
		addPrefix("SI", "60", CallReceiverType.Cellphone);
		addPrefix("SI", "61", CallReceiverType.Cellphone);
		addPrefix("SI", "64", CallReceiverType.Cellphone);
		addPrefix("SI", "70", CallReceiverType.Cellphone);
		addPrefix("SI", "71", CallReceiverType.Cellphone);
		addPrefix("SB", "74", CallReceiverType.Cellphone);
		addPrefix("SB", "75", CallReceiverType.Cellphone);
		// South Africa
		addPrefix("ZA", "60", CallReceiverType.Cellphone);
		addPrefix("ZA", "710", CallReceiverType.Cellphone);
		addPrefix("ZA", "711", CallReceiverType.Cellphone);
		addPrefix("ZA", "712", CallReceiverType.Cellphone);
		addPrefix("ZA", "713", CallReceiverType.Cellphone);
		addPrefix("ZA", "714", CallReceiverType.Cellphone);
		addPrefix("ZA", "715", CallReceiverType.Cellphone);
		addPrefix("ZA", "716", CallReceiverType.Cellphone);
		addPrefix("ZA", "717", CallReceiverType.Cellphone);
		addPrefix("ZA", "718", CallReceiverType.Cellphone);
		addPrefix("ZA", "719", CallReceiverType.Cellphone);
		addPrefix("ZA", "72", CallReceiverType.Cellphone);
		addPrefix("ZA", "73", CallReceiverType.Cellphone);
		addPrefix("ZA", "74", CallReceiverType.Cellphone);
		// "741" sits under the shorter "74", and both hold Cellphone. "7412" hits "741" first and
		// "7421" misses "742" and hits "74", so the extra key does not change any "ZA" outcome.
		// "7512" tries "751", "75" and "7" and is LandLine.
		addPrefix("ZA", "741", CallReceiverType.Cellphone);
		addPrefix("ZA", "76", CallReceiverType.Cellphone);
		addPrefix("ZA", "78", CallReceiverType.Cellphone);
		addPrefix("ZA", "79", CallReceiverType.Cellphone);
		addPrefix("ZA", "811", CallReceiverType.Cellphone);
		addPrefix("ZA", "812", CallReceiverType.Cellphone);
		addPrefix("ZA", "813", CallReceiverType.Cellphone);
		addPrefix("ZA", "814", CallReceiverType.Cellphone);
		addPrefix("ZA", "82", CallReceiverType.Cellphone);
		addPrefix("ZA", "83", CallReceiverType.Cellphone);
		addPrefix("ZA", "84", CallReceiverType.Cellphone);
		
		
		// "KR" mixes "1x" keys with "34". "1512" tries "15" and "1" and is LandLine, while "3412"
		// hits "34".
		addPrefix("KR", "10", CallReceiverType.Cellphone);
		addPrefix("KR", "11", CallReceiverType.Cellphone);
		addPrefix("KR", "16", CallReceiverType.Cellphone);
		addPrefix("KR", "17", CallReceiverType.Cellphone);
		addPrefix("KR", "18", CallReceiverType.Cellphone);
		addPrefix("KR", "19", CallReceiverType.Cellphone);
		addPrefix("KR", "34", CallReceiverType.Cellphone);	
		addPrefix("SS", "9", CallReceiverType.Cellphone);	
		addPrefix("ES", "6", CallReceiverType.Cellphone);
		addPrefix("ES", "7", CallReceiverType.Cellphone);
		//SriLanka
		addPrefix("LK", "71", CallReceiverType.Cellphone);
		addPrefix("LK", "72", CallReceiverType.Cellphone);
		addPrefix("LK", "75", CallReceiverType.Cellphone);
		addPrefix("LK", "77", CallReceiverType.Cellphone);
		addPrefix("LK", "78", CallReceiverType.Cellphone);
		addPrefix("SD", "9", CallReceiverType.Cellphone);
		addPrefix("SR", "8", CallReceiverType.Cellphone);
		addPrefix("SJ", "79", CallReceiverType.Cellphone);
		addPrefix("SZ", "60", CallReceiverType.Cellphone);
		addPrefix("SE", "70", CallReceiverType.Cellphone);
		addPrefix("SE", "72", CallReceiverType.Cellphone);
		addPrefix("SE", "73", CallReceiverType.Cellphone);
		addPrefix("SE", "76", CallReceiverType.Cellphone);
		// "CH" has "74" and "76" to "79" but no "75" or "7", so "7512" tries "75" and "7" and ends
		// as LandLine. Its bound is 2.
		addPrefix("CH", "74", CallReceiverType.Cellphone);
		addPrefix("CH", "76", CallReceiverType.Cellphone);
		addPrefix("CH", "77", CallReceiverType.Cellphone);
		addPrefix("CH", "78", CallReceiverType.Cellphone);
		addPrefix("CH", "79", CallReceiverType.Cellphone);
	
		addPrefix("SY", "9", CallReceiverType.Cellphone);
		addPrefix("TW", "9", CallReceiverType.Cellphone);
		// "TJ" holds "9" first, so every "TJ" number starting with 9 is Cellphone no matter which
		// of the longer "9x" and "91x" keys it meets. The longer keys raise the bound to 3 and add
		// lookups but never change the result.
		addPrefix("TJ", "9", CallReceiverType.Cellphone);
		addPrefix("TJ", "90", CallReceiverType.Cellphone);
		addPrefix("TJ", "910", CallReceiverType.Cellphone);
		addPrefix("TJ", "911", CallReceiverType.Cellphone);
		addPrefix("TJ", "912", CallReceiverType.Cellphone);
		addPrefix("TJ", "913", CallReceiverType.Cellphone);
		addPrefix("TJ", "914", CallReceiverType.Cellphone);
		addPrefix("TJ", "915", CallReceiverType.Cellphone);
		addPrefix("TJ", "916", CallReceiverType.Cellphone);
		addPrefix("TJ", "917", CallReceiverType.Cellphone);
		addPrefix("TJ", "918", CallReceiverType.Cellphone);
		addPrefix("TJ", "919", CallReceiverType.Cellphone);
		addPrefix("TJ", "92", CallReceiverType.Cellphone);
		addPrefix("TJ", "93", CallReceiverType.Cellphone);
		addPrefix("TJ", "95", CallReceiverType.Cellphone);
		addPrefix("TJ", "96", CallReceiverType.Cellphone);
		addPrefix("TJ", "97", CallReceiverType.Cellphone);
		addPrefix("TJ", "98", CallReceiverType.Cellphone);
		addPrefix("TZ", "74", CallReceiverType.Cellphone);
		addPrefix("TH", "8", CallReceiverType.Cellphone);
		addPrefix("TG", "90", CallReceiverType.Cellphone);
		addPrefix("TG", "91", CallReceiverType.Cellphone);
		addPrefix("TG", "92", CallReceiverType.Cellphone);
		addPrefix("TG", "97", CallReceiverType.Cellphone);
		addPrefix("TG", "98", CallReceiverType.Cellphone);
		addPrefix("TG", "99", CallReceiverType.Cellphone);
		addPrefix("TO", "15", CallReceiverType.Cellphone);
		addPrefix("TO", "16", CallReceiverType.Cellphone);
		addPrefix("TO", "17", CallReceiverType.Cellphone);
		addPrefix("TO", "18", CallReceiverType.Cellphone);
		addPrefix("TO", "19", CallReceiverType.Cellphone);
		addPrefix("TO", "87", CallReceiverType.Cellphone);
		addPrefix("TO", "88", CallReceiverType.Cellphone);
		addPrefix("TO", "89", CallReceiverType.Cellphone);
		addPrefix("TO", "2", CallReceiverType.Cellphone);
		addPrefix("TO", "5", CallReceiverType.Cellphone);
		// "868" is stored three times and then "8" is added, so any "TT" number beginning with 8
		// matches. "868..." hits on the first pass and "8..." on the last.
		addPrefix("TT", "868", CallReceiverType.Cellphone);
		addPrefix("TT", "868", CallReceiverType.Cellphone);
		addPrefix("TT", "868", CallReceiverType.Cellphone);
		addPrefix("TT", "8", CallReceiverType.Cellphone);
		addPrefix("TN", "2", CallReceiverType.Cellphone);
		addPrefix("TN", "3", CallReceiverType.Cellphone);
		addPrefix("TN", "4", CallReceiverType.Cellphone);
		addPrefix("TN", "5", CallReceiverType.Cellphone);
		addPrefix("TN", "9", CallReceiverType.Cellphone);
		// "5" already covers "50", "53", "54" and "55" for "TR". The two-digit keys only let
		// matching stop one lookup earlier.
		addPrefix("TR", "5", CallReceiverType.Cellphone);
		addPrefix("TR", "50", CallReceiverType.Cellphone);
		addPrefix("TR", "53", CallReceiverType.Cellphone);
		addPrefix("TR", "54", CallReceiverType.Cellphone);
		addPrefix("TR", "55", CallReceiverType.Cellphone);
		addPrefix("TM", "65", CallReceiverType.Cellphone);
		addPrefix("TM", "66", CallReceiverType.Cellphone);
		addPrefix("TM", "67", CallReceiverType.Cellphone);
		addPrefix("TM", "649", CallReceiverType.Cellphone);
		addPrefix("UG", "7", CallReceiverType.Cellphone);
		// "UA" holds two-digit keys only. "3912" hits "39", "4012" tries "40" and "4" and becomes
		// LandLine.
		addPrefix("UA", "39", CallReceiverType.Cellphone);
		addPrefix("UA", "50", CallReceiverType.Cellphone);
		addPrefix("UA", "63", CallReceiverType.Cellphone);
		addPrefix("UA", "66", CallReceiverType.Cellphone);
		addPrefix("UA", "67", CallReceiverType.Cellphone);
		addPrefix("UA", "68", CallReceiverType.Cellphone);
		addPrefix("UA", "91", CallReceiverType.Cellphone);
		addPrefix("UA", "92", CallReceiverType.Cellphone);
		addPrefix("UA", "93", CallReceiverType.Cellphone);
		addPrefix("UA", "94", CallReceiverType.Cellphone);
		addPrefix("UA", "95", CallReceiverType.Cellphone);
		addPrefix("UA", "96", CallReceiverType.Cellphone);
		addPrefix("UA", "97", CallReceiverType.Cellphone);
		addPrefix("UA", "98", CallReceiverType.Cellphone);
		addPrefix("UA", "99", CallReceiverType.Cellphone);
		// "7624" gives "AE" a bound of 4. "7625" tries "7625", "762", "76" and "7" and is
		// LandLine, while "7712" tries "7712" and "771", then hits "77".
		addPrefix("AE", "50", CallReceiverType.Cellphone);
		addPrefix("AE", "56", CallReceiverType.Cellphone);
		addPrefix("AE", "55", CallReceiverType.Cellphone);
		addPrefix("AE", "52", CallReceiverType.Cellphone);
		addPrefix("AE", "71", CallReceiverType.Cellphone);
		addPrefix("AE", "74", CallReceiverType.Cellphone);
		addPrefix("AE", "75", CallReceiverType.Cellphone);
		addPrefix("AE", "7624", CallReceiverType.Cellphone);
		addPrefix("AE", "77", CallReceiverType.Cellphone);
		addPrefix("AE", "78", CallReceiverType.Cellphone);
		addPrefix("AE", "79", CallReceiverType.Cellphone);
		addPrefix("AE", "79", CallReceiverType.Cellphone);
		// "340" here goes into the "AE" map only. The "VI" entries below with the same digits live
		// in a separate map, so each country's numbers match only its own keys.
		addPrefix("AE", "340", CallReceiverType.Cellphone);
		addPrefix("UY", "91", CallReceiverType.Cellphone);
		addPrefix("UY", "93", CallReceiverType.Cellphone);
		addPrefix("UY", "94", CallReceiverType.Cellphone);
		addPrefix("UY", "95", CallReceiverType.Cellphone);
		addPrefix("UY", "96", CallReceiverType.Cellphone);
		addPrefix("UY", "97", CallReceiverType.Cellphone);
		addPrefix("UY", "98", CallReceiverType.Cellphone);
		addPrefix("UY", "99", CallReceiverType.Cellphone);
		addPrefix("UZ", "90", CallReceiverType.Cellphone);
		addPrefix("UZ", "93", CallReceiverType.Cellphone);
		addPrefix("UZ", "94", CallReceiverType.Cellphone);
		addPrefix("UZ", "97", CallReceiverType.Cellphone);
		addPrefix("VU", "4", CallReceiverType.Cellphone);
		addPrefix("VU", "5", CallReceiverType.Cellphone);
		addPrefix("VA", "6698", CallReceiverType.Cellphone);
		// "4" under "VE" already matches "412", "414" and the other "4xx" keys, so those keys
		// never change a "VE" result; they only make the first lookup succeed.
		addPrefix("VE", "4", CallReceiverType.Cellphone);
		addPrefix("VE", "412", CallReceiverType.Cellphone);
		addPrefix("VE", "414", CallReceiverType.Cellphone);
		addPrefix("VE", "416", CallReceiverType.Cellphone);
		addPrefix("VE", "424", CallReceiverType.Cellphone);
		addPrefix("VE", "426", CallReceiverType.Cellphone);
		addPrefix("VN", "9", CallReceiverType.Cellphone);
		// "VG" "284" was already added above; this call overwrites it with the same value.
		addPrefix("VG", "284", CallReceiverType.Cellphone);
		//us
		addPrefix("VI", "340", CallReceiverType.Cellphone);
		addPrefix("VI", "340", CallReceiverType.Cellphone);
	
		// "EH" has two four-digit keys and nothing shorter, so a number must begin with exactly
		// "5288" or "5289" to be Cellphone; "5287" tries four lengths and is LandLine.
		addPrefix("EH", "5288", CallReceiverType.Cellphone);
		addPrefix("EH", "5289", CallReceiverType.Cellphone);
		addPrefix("YE", "7", CallReceiverType.Cellphone);
		addPrefix("YE", "70", CallReceiverType.Cellphone);
		addPrefix("YE", "71", CallReceiverType.Cellphone);
		addPrefix("YE", "73", CallReceiverType.Cellphone);
		addPrefix("YE", "77", CallReceiverType.Cellphone);
		addPrefix("ZM", "9", CallReceiverType.Cellphone);
		addPrefix("ZW", "71", CallReceiverType.Cellphone);
		addPrefix("ZW", "73", CallReceiverType.Cellphone);
		addPrefix("ZW", "77", CallReceiverType.Cellphone);
		addPrefix("ZM", "9", CallReceiverType.Cellphone);
		// Last entry: "ZW" "71" and "ZM" "9" repeat earlier calls, so they leave their maps
		// unchanged. When the block ends, the table is complete and nothing in this class adds to
		// it afterwards.
		addPrefix("ZW", "71", CallReceiverType.Cellphone);		
	}	
	
	/**
	 * Finds or lazily creates the country's PhoneNumberMapping, then stores the prefix through
	 * putPrefix so that mapping's length bound grows with it. The country string is used as given,
	 * so codes differing in case or whitespace create separate mappings. A null prefix would throw
	 * inside putPrefix when its length is read.
	 */
	static void addPrefix(String country, String prefix, CallReceiverType type) {
		PhoneNumberMapping mapping = mappingsByCountry.get(country);
		// Only the first prefix of a country creates its mapping. Every later call for the same
		// code adds to that object, however far apart the calls are.
		if (mapping == null) {
			mapping = new PhoneNumberMapping();
			mappingsByCountry.put(country, mapping);
		}
		
		// putPrefix updates mMaxKeyLength as well as storing the key. Its return value, the
		// previous entry, is discarded, so re-adding an existing prefix makes no visible
		// difference.
		mapping.putPrefix(prefix, type);
	}
	
	/**
	 * Returns the type stored under the longest leading substring of number.number found in the
	 * country's mapping. If the country has a mapping but no prefix matches, it returns
	 * UnknownPhoneNumber; if the country has no mapping, it returns UnknownCountry. It never
	 * returns null. Both number and number.number must be non-null, because both are dereferenced.
	 */
	protected CallReceiverType findType(PhoneNumber number) {
		PhoneNumberMapping mapping = mappingsByCountry.get(number.country);
		CallReceiverType type;
		if (mapping != null) {
			// No key in this country's map is longer than this, so trying longer substrings could
			// never hit and would only add lookups.
			int maxKeyLength = mapping.getMaxKeyLength();
			// longest matching prefix wins
			int currentLength = Math.min(number.number.length(), maxKeyLength);
			// The Math.min above keeps substring inside the string. For "AI" (bound 6) and the
			// number "2647", the loop starts at 4; starting at 6 would throw
			// StringIndexOutOfBoundsException. An empty number gives 0, the loop never runs, and
			// the result is UnknownPhoneNumber.
			while (currentLength > 0) {
				// get returns Object because PhoneNumberMapping extends raw HashMap; the cast
				// restores the type. putPrefix accepts only CallReceiverType values, so the cast
				// matches what is stored. The first hit is the longest match: for "DE" and
				// "1761234", "176" hits on the first pass.
				type = (CallReceiverType) mapping.get(number.number.substring(0, currentLength));
				if (type != null) {
					return type;
				}
				// One character is dropped per pass, so a country whose longest key has n
				// characters costs at most n hash lookups per number.
				currentLength--;
			}
			
			// Reached only when every length from the start value down to 1 missed; analyze turns
			// this marker into LandLine.
			return CallReceiverType.UnknownPhoneNumber;
		}
		
		// No mapping exists for number.country, which covers unlisted codes, differently cased
		// codes and a null country.
		return CallReceiverType.UnknownCountry;
	}
	
	/**
	 * Public entry point: runs findType and replaces the two Unknown markers with final answers.
	 * With the table as filled above, a matched prefix gives Cellphone, a listed country with no
	 * matching prefix gives LandLine, and an unlisted country gives Cellphone.
	 */
	@Override
	public CallReceiverType analyze(PhoneNumber number) {
		// findType never returns null, so the enum switch below always receives a value.
		CallReceiverType type = findType(number);

		// Only the two markers are rewritten; any type found in the table is returned as it is.
		switch (type) {
		case UnknownCountry:
			// numbers of unknown countries count as cell phones
			type = CallReceiverType.Cellphone;
			break;
		// A listed country whose number matched none of its prefixes is treated as a fixed line.
		// For example, "DE" with "301234" tries "301", "30" and "3", misses all three, and ends
		// here.
		case UnknownPhoneNumber:
			type = CallReceiverType.LandLine;
			break;
		// Matched types, all Cellphone in this table, pass through unchanged.
		default:
			// no special treatment
		}
		return type;
	}
	
	
	/**
	 * HashMap from prefix string to CallReceiverType that also remembers the length of its longest
	 * key; findType uses that length as its starting substring length. There is one instance per
	 * country code. It extends the raw HashMap type, so keys and values are Object at compile
	 * time, and the casts in put and findType supply the real types.
	 */
	private static class PhoneNumberMapping extends HashMap {

		/**
		 * HashMap is Serializable, so this subclass is too; the fixed value keeps the serialized
		 * class identity stable when the class is recompiled.
		 */
		private static final long serialVersionUID = 6890697934819444286L;
		/**
		 * Length of the longest key ever put. It starts at 0 for an empty map and only grows,
		 * since no method here lowers it. It is therefore an upper bound on key lengths, which is
		 * all findType needs.
		 */
		int mMaxKeyLength;
		
		/**
		 * Creates an empty map with HashMap's default capacity; mMaxKeyLength stays 0 until the
		 * first putPrefix.
		 */
		public PhoneNumberMapping() {
			super();			
		}
		
		/**
		 * Routes generic puts through putPrefix, so code that treats this object as a plain Map
		 * still updates the length bound. A key that is not a String, or a value that is not a
		 * CallReceiverType, throws ClassCastException before anything is stored.
		 */
		@Override
		public Object put(Object k, Object v) {
			return putPrefix((String) k, (CallReceiverType) v);
		}

		/**
		 * Raises mMaxKeyLength before storing, then returns the previous value for the key, or
		 * null if the key is new. Example: putting "72", then "700", then "77" leaves the bound at
		 * 3. super.put calls HashMap's own put, not the override above, so there is no recursion.
		 */
		public CallReceiverType putPrefix(String k,  CallReceiverType v) {
			if (k.length() > mMaxKeyLength) {
				mMaxKeyLength = k.length();
			}
			return (CallReceiverType) super.put(k, v);
		}
		
		/**
		 * Read by findType once per lookup to cap the starting prefix length; it returns 0 for a
		 * map that has no keys yet.
		 */
		public int getMaxKeyLength() {
			return mMaxKeyLength;
		}		
	}

}
