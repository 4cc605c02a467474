/*
 * Lists contract durations in months, with NONE_PREPAID carrying zero, and builds display labels
 * for them from the contractTypes string array by matching each label's index to the constant's
 * declaration order.
 */
package ch.ic21.kedo.enums;

import android.content.Context;

import ch.ic21.kedo.R;

public enum ContractLength {
    NONE_PREPAID(0),
    MONTH3(3),
    MONTH(6),
    MONTH12(12),
    MONTH24(24);

    private final int months;

    ContractLength(int months) {
        this.months = months;
    }

    public int getMonths() {
        return months;
    }

    /**
     * Pairs a constant with its text; toString yields only the label so it can be shown as is,
     * while getLength gives back the chosen constant.
     */
    public static class ContractLengthLabel {

        private final ContractLength length;
        private final String label;

        public ContractLengthLabel(ContractLength length, String label) {
            this.length = length;
            this.label = label;
        }

        public ContractLength getLength() {
            return length;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Get the contractLength Labels from the string res according to the enum list
     * @return An array of ContractLengthLabel
     */
    public static ContractLengthLabel[] createLabels(Context context) {
        ContractLengthLabel[] rv = new ContractLengthLabel[ContractLength.values().length];
        final String[] contractLength = context.getResources().getStringArray(R.array.contractTypes);

        // Label i belongs to constant i, so the array needs one entry per constant in the same
        // order; a shorter array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ContractLength.values().length; i++) {
            ContractLength type = ContractLength.values()[i];
            String label = contractLength[i];
            rv[i] = new ContractLengthLabel(type, label);
        }

        return rv;
    }

}
