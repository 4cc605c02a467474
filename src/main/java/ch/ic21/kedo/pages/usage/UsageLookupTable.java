/*
 * Holds a single eagerly created instance of precomputed lookup data. Three quota tables of 201
 * entries each follow a squared curve from 0 up to 50, 350 or 10000, rounded in steps that grow
 * with magnitude. Three rounding tables use steeper curves and are then rounded again to coarser
 * steps. Period factors convert values between three periods in the ratio 1:7:30. `getPeriodTable`
 * returns a quota table by index after a bounds check, and `scale` multiplies by the matching
 * factor.
 */
package ch.ic21.kedo.pages.usage;

public class UsageLookupTable {

    /**
     * Built when the class loads, so every table exists before the first `getInstance()` call.
     */
    private static UsageLookupTable INSTANCE = new UsageLookupTable();

    public static UsageLookupTable getInstance() {
        return INSTANCE;
    }

    private final int[][] quotaTable = new  int[3][];
    private final int[][] roundingTable;
    private final double[][] periodFactors;

    private UsageLookupTable() {
        // Entry i is (i/200)^2 * max; for example, i = 100 in the first table gives 12.5, which
        // rounds in steps of 1 to 13.
        quotaTable[0] = buildTable(2.0f, 201, 50);
        quotaTable[1] = buildTable(2.0f, 201, 350);
        quotaTable[2] = buildTable(2.0f, 201, 10000);
        roundingTable = new int[3][];
        roundingTable[0] = buildTable(3f, 201, 18000);
        roundingTable[1] = buildTable(3.2f, 201, 126000);
        roundingTable[2] = buildTable(3.3f, 201, 540000);
        // These tables were already rounded once by `buildTable`, and `roundAll` rounds them again
        // to coarser steps.
        roundAll(roundingTable[0]);
        roundAll(roundingTable[1]);
        roundAll(roundingTable[2]);

        periodFactors = new double[3][];
        periodFactors[0] = buildFactors(0);
        periodFactors[1] = buildFactors(1);
        periodFactors[2] = buildFactors(2);
    }

    public int[] getPeriodTable(int period) {
        // Only 0, 1 and 2 are accepted; for example, 3 throws `RuntimeException`.
        if (period < 0 || period > 2) {
            throw new RuntimeException("LUT period out of bounds: 0 <= period <= 2, was " + period);
        }
        return quotaTable[period];
    }

    public double scale(int from, int to, double value) {
        // No bounds check here, so indexes outside 0..2 throw `ArrayIndexOutOfBoundsException`.
        // For example, scale(0, 2, 2) = 2 * 30 = 60 and scale(2, 1, 30) = 30 * 7/30 = 7.
        return this.periodFactors[from][to] * value;
    }

    /**
     * 0 and 1 select the first two rows; any other value gives the third.
     */
    private double[] buildFactors(double period) {
        double[] result = new double[3];
        if (period == 0) {
            result[0] = 1;
            result[1] = 7;
            result[2] = 30;
        } else if (period == 1) {
            result[0] = 1 / 7d;
            result[1] = 1;
            result[2] = 30 / 7d;
        } else {
            result[0] = 1 / 30d;
            result[1] = 7 / 30d;
            result[2] = 1;
        }
        return result;
    }

    private static void roundAll(int[] input) {
        for (int i = 0; i < input.length; i++) {
            // For example, 45 with a step of 10 truncates to 40, and since the remainder 5 reaches
            // half the step, it becomes 50.
            if (input[i] <= 120) {
                input[i] = roundTo(input[i], 10);
            } else if (input[i] <= 600) {
                input[i] = roundTo(input[i], 60);
            } else if (input[i] <= 1800) {
                input[i] = roundTo(input[i], 300);
            } else if (input[i] <= 3600) {
                input[i] = roundTo(input[i], 600);
            } else if (input[i] <= 18000) {
                input[i] = roundTo(input[i], 1800);
            } else if (input[i] <= 180000) {
                input[i] = roundTo(input[i], 3600);
            } else {
                input[i] = roundTo(input[i], 18000);
            }
        }
    }

    private static int[] buildTable(float power, int count, int max) {
        int[] result = new int[count];
        int last = count - 1;

        // A count of 1 makes `last` 0 and the power 0, so the denominator is replaced by 1 to
        // avoid 0/0 giving NaN.
        double denominator = Math.pow(last, power);
        if (denominator == 0.0d) {
            denominator = 1.0d;
        }

        for (int i = 0; i < count; i++) {
            // The first entry is always 0, and the last equals `max` before rounding.
            double value = Math.pow(i, power) / denominator * max;
            result[i] = roundValue(value);
        }
        return result;
    }

    private static int roundValue(double value) {
        // The step grows with the value; for example, 137 falls in the step-10 band.
        if (value <= 20) {
            return roundTo(value, 1);
        } else if (value <= 50) {
            return roundTo(value, 2);
        } else if (value <= 100) {
            return roundTo(value, 5);
        } else if (value <= 200) {
            return roundTo(value, 10);
        } else if (value <= 500) {
            return roundTo(value, 20);
        } else if (value <= 1000) {
            return roundTo(value, 50);
        } else if (value <= 2000) {
            return roundTo(value, 100);
        } else if (value <= 5000) {
            return roundTo(value, 200);
        } else {
            return roundTo(value, 500);
        }
    }

    private static int roundTo(double value, int method) {
        // Truncates to a whole number of steps, then adds one step when the remainder reaches half
        // a step; for example, roundTo(137, 10) gives 130, then 140 because 7 ≥ 5.
        double result = (int) (value / method) * method;
        if (value - result >= method/2f) {
            result += method;
        }
        return (int)result;
    }

}
