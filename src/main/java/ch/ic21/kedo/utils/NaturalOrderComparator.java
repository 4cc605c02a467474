/*
 * Compares strings so that runs of digits are ordered by numeric value rather than character by
 * character, with case-sensitive, case-insensitive and collator-based modes for the text between
 * them. The public methods and the Comparator adapters all feed compareNatural, which walks both
 * strings with separate indexes, alternating between a numeric step for digit runs and a text step
 * that stops at the next digit. Results are signed differences, not fixed to -1, 0 or 1.
 */
package ch.ic21.kedo.utils;

import java.text.Collator;
import java.util.Comparator;

/**
 * Natural order comparison of strings.
 */
public final class NaturalOrderComparator {

    /**
     * Collator.getInstance() uses the default locale and is created on each call; text segments go
     * through the collator while digit runs are still compared numerically.
     */
    public static int compareLocalized(String a, String b) {
        return compareNatural(a, b, false, Collator.getInstance());
    }

    public static int compareCaseSensitive(String a, String b) {
        return compareNatural(a, b, true, null);
    }

    public static int compareIgnoreCase(String a, String b) {
        return compareNatural(a, b, false, null);
    }

    /**
     * Adapter that lets compareCaseSensitive be passed where a Comparator<String> is needed.
     */
    private static final Comparator<String> caseSensitiveComparator = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            return NaturalOrderComparator.compareCaseSensitive(lhs, rhs);
        }
    };

    private static final Comparator<String> caseInsensitiveComparator = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            return NaturalOrderComparator.compareIgnoreCase(lhs, rhs);
        }
    };

    private static int compareNatural(String a, String b,
                                      boolean caseSensitive, Collator collator) {
        int indexA, indexB;
        char chA, chB;
        int result;
        // A null argument throws NullPointerException here.
        int alength = a.length();
        int blength = b.length();

        indexA = indexB = 0;

        do {
            if (indexA == alength && indexB == blength) return 0;
            // The string that runs out first sorts first, so "ab" precedes "abc".
            if (indexA == alength) return -1;
            if (indexB == blength) return +1;
            chA = a.charAt(indexA);
            chB = b.charAt(indexB);

            // Оба символа — цифры: сравниваем числа
            if (Character.isDigit(chA) && Character.isDigit(chB)) {
                // Leading zeros are skipped and counted; the counts only break ties at the very
                // end.
                int lzcountA = 0; // Нарастающий итог начальных нулей.
                int lzcountB = 0;

                // Собсна сколько нулей?
                while (chA == '0') {
                    lzcountA++;
                    indexA++;
                    if (indexA == alength) break;
                    chA = a.charAt(indexA);
                }
                while (chB == '0') {
                    lzcountB++;
                    indexB++;
                    if (indexB == blength) break;
                    chB = b.charAt(indexB);
                }

                boolean aend = true;
                boolean bend = true;

                if (indexA != alength && Character.isDigit(chA))
                    aend = false;
                if (indexB != blength && Character.isDigit(chB))
                    bend = false;

                // Runs made only of zeros on both sides count as equal and the outer loop resumes
                // after them; if only one side was all zeros, that side is the smaller number.
                if (aend && bend)
                    continue;
                if (aend && !bend)
                    return -1;
                if (bend)
                    return 1;

                // Сравниваем цифры, тк это число
                result = 0;
                // Digits advance in lockstep; result keeps the first differing digit, but a longer
                // run wins regardless. For "file10" vs "file9", '1' - '9' sets result to -8, then
                // b ends while a still has '0', so result becomes 1 and "file10" sorts after
                // "file9".
                do {

                    if (result == 0)
                        result = chA - chB;

                    indexA++;
                    indexB++;
                    // With identical digits, "007" vs "7" returns 2 - 0, placing the zero-padded
                    // form after the plain one.
                    if (indexA == alength && indexB == blength)
                        return (result != 0) ? result : (lzcountA - lzcountB);
                    if (indexA == alength) {
                        if (result == 0)
                            return -1;
                        // у b число длиннее
                        if (Character.isDigit(b.charAt(indexB)))
                            result = -1;
                        return result;
                    }
                    if (indexB == blength) {
                        if (result == 0)
                            return 1;
                        // у a число длиннее
                        if (Character.isDigit(a.charAt(indexA)))
                            result = 1;
                        return result;
                    }

                    chA = a.charAt(indexA);
                    chB = b.charAt(indexB);

                    // If both runs end here they have equal length, so an exact match returns to
                    // the outer loop at the following non-digit characters and otherwise the first
                    // differing digit decides; if only one ends, the longer run is larger.
                    boolean diffA = !Character.isDigit(chA);
                    boolean diffB = !Character.isDigit(chB);

                    // Если различается количество цифр числа,
                    // то оно и больше
                    if (diffA && diffB) {
                        // числа одинаковой длины
                        if (result == 0)
                            break;
                        return result;
                    }
                        // более короткое число
                    if (diffA)
                        return -1;
                        // более длинное число
                    if (diffB)
                        return 1;
                } while (true);

                // Различие Case insensetive
            } else if (collator == null) {
                do {
                    if (chA != chB) {
                        // Case-sensitive mode returns the raw char difference, so 'B' (66) sorts
                        // before 'a' (97).
                        if (caseSensitive)
                            return chA - chB;

                        // Mapping to upper and then lower case makes 'a' and 'A' equal, and the
                        // returned difference is between the lower-case forms.
                        char uca = Character.toUpperCase(chA);
                        char ucb = Character.toUpperCase(chB);
                        if (uca != ucb) {
                            char lca = Character.toLowerCase(uca);
                            char lcb = Character.toLowerCase(ucb);
                            if (lca != lcb)
                                return lca - lcb;
                        }
                    }
                    indexA++;
                    indexB++;

                    if (indexA == alength && indexB == blength)
                        return 0;
                    if (indexA == alength)
                        return -1;
                    if (indexB == blength)
                        return 1;

                    chA = a.charAt(indexA);
                    chB = b.charAt(indexB);
                    boolean charA = Character.isDigit(chA);
                    boolean charB = Character.isDigit(chB);

                    // Если chA или chB цифра - выходим
                    if (charA || charB)
                        break;

                } while (true);

            } else {
                // Locale setting необходим
                //искать начало чисел
                int fIndexA = indexA + 1;
                while (fIndexA < alength && !Character.isDigit(a.charAt(fIndexA)))
                    fIndexA++;
                int fIndexB = indexB + 1;
                while (fIndexB < blength && !Character.isDigit(b.charAt(fIndexB)))
                    fIndexB++;
                // Each segment runs from the current character up to the next digit, so "abc12"
                // yields "abc"; it always holds at least one character, even when that character
                // is a digit.
                result = collator.compare(a.substring(indexA, fIndexA), b.substring(indexB, fIndexB));
                if (result != 0)
                    return result;

                indexA = fIndexA;
                indexB = fIndexB;
            }
        } while (true);
    }

}
