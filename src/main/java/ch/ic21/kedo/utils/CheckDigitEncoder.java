package ch.ic21.kedo.utils;

/**
 * Check digit computation and letter encoding of digit codes.
 */
public class CheckDigitEncoder {

    static char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    static char[] UPPER_A_J = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J'};

    static char[] UPPER_K_T = {'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T'};

    static char[] LOWER_A_J = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j'};

    // Separator between blocks of code.
    static char SEPARATOR = '*';

    // Terminator for end of code.
    static char TERMINATOR = '+';

    // Code table: per first digit, the EAN-13 parity of the left digits (0 = set A, 1 = set B);
    // the first entry (2) is the first digit itself, written as a digit only.
    static char[][] TABLE = {
            {2, 0, 0, 0, 0, 0, 0},
            {2, 0, 0, 1, 0, 1, 1},
            {2, 0, 0, 1, 1, 0, 1},
            {2, 0, 0, 1, 1, 1, 0},
            {2, 0, 1, 0, 0, 1, 1},
            {2, 0, 1, 1, 0, 0, 1},
            {2, 0, 1, 1, 1, 0, 0},
            {2, 0, 1, 0, 1, 0, 1},
            {2, 0, 1, 0, 1, 1, 0},
            {2, 0, 1, 1, 0, 1, 0}
    };

    /**
     * Encodes the first 12 digits of text as the first digit followed by letter blocks
     * separated by '*', then the check digit as a letter and a terminating '+'.
     *
     * @param text Input.
     * @return Encoded output string, or an empty string on error.
     */
    public static String encode(String text) {
        String ret = "";
        try {
            // Compute the check digit over the first 12 digits.
            char checkDigit = computeCheckDigit(text.substring(0, 12));

            // Get bytes of text.
            byte[] bytes = text.getBytes("ASCII");

            // Pick the letter pattern by the first digit.
            char[] cd = TABLE[(byte) (bytes[0] & 0xf)];

            for (int idx = 0; idx < 12; ++idx) {
                byte b = (byte) (bytes[idx] & 0xf);
                // The first digit is also written out as a digit.
                if (idx == 0) ret += DIGITS[b];

                // Positions after the separator use lower-case letters.
                if (idx > 6) {
                    ret += LOWER_A_J[b];
                } else {
                    if (cd[idx] == 0) ret += UPPER_A_J[b];
                    if (cd[idx] == 1) ret += UPPER_K_T[b];
                }

                if (idx == 6) ret += SEPARATOR;
            }
            ret += LOWER_A_J[checkDigit];
            ret += TERMINATOR;
        } catch (Exception e) {
            System.err.println(e);
            ret = "";
        }
        return ret;
    }

    /**
     * Computes check digit for text.
     * <p/>
     * Digits at even indexes are weighted 1, digits at odd indexes 3. The check digit is
     * 10 minus the last digit of the sum, or 0 if the sum is a multiple of 10.
     *
     * @param text to be checksummed.
     */
    public static char computeCheckDigit(String text) {
        int checkDigit = 0;

        // Compute sum.
        int sum = 0;
        for (int idx = 0; idx < text.length(); ++idx) {
            // Get digit.
            String s = "" + text.charAt(idx);
            int digit = Integer.parseInt(s);

            // Evens.
            if (idx % 2 == 0) {
                sum += 1 * digit;
            }

            // Odds.
            else {
                sum += 3 * digit;
            }
        }

        // Check digit is last digit of ((10 - last digit of sum) mod 10);
        checkDigit = 10 - (sum % 10);

        if (checkDigit == 10) {
            checkDigit = 0;
        }

        return (char) checkDigit;
    }
}
