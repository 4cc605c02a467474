/*
 * Classifies Swiss numbers by first asking the inherited findType. Only when that reports an
 * unknown country or unknown number does it apply prefix rules to the national digits.
 */
package ch.ic21.kedo.faststats.numberanalyzer.analyzers;

import ch.ic21.kedo.faststats.CallReceiverType;
import ch.ic21.kedo.faststats.PhoneNumber;

public class CHPhoneNumberAnalyzer extends DefaultPhoneNumberAnalyzer {

    @Override
    public CallReceiverType analyze(PhoneNumber number) {
        CallReceiverType type = findType(number);
        if (type == CallReceiverType.UnknownCountry || type == CallReceiverType.UnknownPhoneNumber) {
            String numbers = number.number;
            // Prefixes are tested in this order on number.number. For example, "901234567" matches
            // "90" and is Premium, "812345678" matches "81" and is LandLine, and "791234567"
            // matches none and is Unknown.
            if (numbers.startsWith("800")) {
                type = CallReceiverType.FreeNumber;
            } else if (numbers.startsWith("90")) {
                type = CallReceiverType.Premium;
            } else if (numbers.startsWith("84")) {
                type = CallReceiverType.SharedCost;
            } else if (numbers.startsWith("2")
                    || numbers.startsWith("3")
                    || numbers.startsWith("4")
                    || numbers.startsWith("5")
                    || numbers.startsWith("6")
                    || numbers.startsWith("81")
                    || numbers.startsWith("91")) {
                type = CallReceiverType.LandLine;
            } else {
                type = CallReceiverType.Unknown;
            }
        }
        return type;
    }
}
