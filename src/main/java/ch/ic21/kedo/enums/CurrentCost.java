/*
 * Cost steps from 0 to 200 in tens, each paired with a localized label from the currentCostArray
 * resource by index. MobileCostOption stores getCost into the account detail and maps a stored
 * amount back to the nearest step, so any amount above 195, such as 350, lands on _200_PLUS.
 */
package ch.ic21.kedo.enums;

import android.content.Context;

import ch.ic21.kedo.R;

public enum CurrentCost {
    _0(0),
    _10(10),
    _20(20),
    _30(30),
    _40(40),
    _50(50),
    _60(60),
    _70(70),
    _80(80),
    _90(90),
    _100(100),
    _110(110),
    _120(120),
    _130(130),
    _140(140),
    _150(150),
    _160(160),
    _170(170),
    _180(180),
    _190(190),
    _200_PLUS(200);

    private final int cost;

    CurrentCost(int cost) {
        this.cost = cost;
    }

    public int getCost() {
        return cost;
    }

    /**
     * Wraps a constant with its text so the label shows through toString while getCost recovers
     * the constant.
     */
    public static class CurrentCostLabel {

        private final CurrentCost cost;
        private final String label;

        public CurrentCostLabel(CurrentCost cost, String label) {
            this.cost = cost;
            this.label = label;
        }

        public CurrentCost getCost() {
            return cost;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Get the currentCost Labels from the string res according to the enum list
     * @return An array of CurrentCostLabel
     */
    public static CurrentCostLabel[] createLabels(Context context) {
        CurrentCostLabel[] rv = new CurrentCostLabel[CurrentCost.values().length];
        final String[] currentCostTypes = context.getResources().getStringArray(R.array.currentCostArray);

        // Label i goes with constant i, so the resource must list all 21 steps in declaration
        // order or the loop runs past its end.
        for (int i = 0; i < CurrentCost.values().length; i++) {
            CurrentCost type = CurrentCost.values()[i];
            String label = currentCostTypes[i];
            rv[i] = new CurrentCostLabel(type, label);
        }

        return rv;
    }

}
