/*
 * Classifies Swedish numbers by using the inherited findType first. Prefix rules on the national
 * digits apply only when findType reports an unknown country or unknown number.
 */
package ch.ic21.kedo.faststats.numberanalyzer.analyzers;

import ch.ic21.kedo.faststats.CallReceiverType;
import ch.ic21.kedo.faststats.PhoneNumber;

public class SEPhoneNumberAnalyzer extends DefaultPhoneNumberAnalyzer {

    @Override
    public CallReceiverType analyze(PhoneNumber number) {
        CallReceiverType type = findType(number);
        if (type == CallReceiverType.UnknownCountry || type == CallReceiverType.UnknownPhoneNumber) {
            String num = number.number;
            // Three-digit premium prefixes are checked before the two-digit ones. Both "78" and
            // "20" map to FreeNumber.
            if (num.startsWith("900") || num.startsWith("939") || num.startsWith("944")) {
                type = CallReceiverType.Premium;
            } else if (num.startsWith("77")) {
                type = CallReceiverType.SharedCost;
            } else if (num.startsWith("78")) {
                type = CallReceiverType.FreeNumber;
            } else if (num.startsWith("20")) {
                type = CallReceiverType.FreeNumber;
            } else {
                // Any unmatched prefix falls through to LandLine here, not Unknown, so "812345"
                // becomes LandLine.
                type = CallReceiverType.LandLine;
            }
        }
        return type;
    }
}
