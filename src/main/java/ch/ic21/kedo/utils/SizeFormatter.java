/*
 * Picks KB, MB or GB for a size given in megabytes using decimal steps of 1000, and returns the
 * scaled number rounded to three significant digits with the unit's string resource id.
 */
package ch.ic21.kedo.utils;

import ch.ic21.kedo.R;

import java.math.BigDecimal;
import java.math.MathContext;

public class SizeFormatter {

    public static class SizeResult {
        public String value;
        public int unitResId;
    }

    public static SizeResult formatSize(double sizeMb) {
        SizeResult result = new SizeResult();
        // Zero is excluded so it shows as 0 MB; negative sizes also land here.
        if (sizeMb != 0.0 && sizeMb < 1.0) {
            result.unitResId = R.string.unit_kb;
            result.value = roundToPlainString(sizeMb * 1000.0, 3);

        } else if (sizeMb == 0.0 || sizeMb < 1000.0) {
            result.unitResId = R.string.unit_mb;
            result.value = roundToPlainString(sizeMb, 3);

        } else {
            result.unitResId = R.string.unit_gb;
            result.value = roundToPlainString(sizeMb / 1000.0, 3);
        }

        return result;
    }

    private static String roundToPlainString(double value, int precision) {
        // For example, 123456 MB becomes 123.456 GB and then "123", with no exponent notation.
        return new BigDecimal(value).round(new MathContext(precision)).toPlainString();
    }
}
