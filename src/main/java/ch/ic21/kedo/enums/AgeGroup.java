/*
 * Defines age brackets, each holding a lower and upper age, and pairs every bracket with a
 * localized display label. createLabels walks the constants in declaration order and takes the
 * label at the same index of the age string array resource, so reordering either the constants or
 * the resource changes which text each bracket shows.
 */
package ch.ic21.kedo.enums;

import android.content.Context;

import ch.ic21.kedo.R;

public enum AgeGroup {
    AGE_UNDER_17(0, 16),
    AGE_17_18(17, 18),
    AGE_19_21(19, 21),
    AGE_22_25(22, 25),
    /**
     * A single-year bracket has equal bounds; AgeGroupOption matches stored values on both bounds,
     * so only a stored 26 to 26 maps back here.
     */
    AGE_26(26, 26),
    AGE_27_29(27, 29),
    AGE_30_34(30, 34),
    AGE_35_44(35, 44),
    AGE_45_54(45, 54),
    AGE_55_64(55, 64),
    AGE_OVER_65(65, 200);

    private final int minAge;

    private final int maxAge;

    AgeGroup(int minAge, int maxAge) {
        this.minAge = minAge;
        this.maxAge = maxAge;
    }

    public int getMinAge() {
        return minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public static class AgeGroupLabel {

        private final AgeGroup group;
        private final String label;

        public AgeGroupLabel(AgeGroup group, String label) {
            this.group = group;
            this.label = label;
        }

        public AgeGroup getGroup() {
            return group;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Get the ageGroup Labels from the string res according to the enum list
     * @return An array of AgeGroupLabel
     */
    public static AgeGroupLabel[] createLabels(Context context) {
        AgeGroupLabel[] rv = new AgeGroupLabel[AgeGroup.values().length];
        final String[] ageTypes = context.getResources().getStringArray(R.array.age);

        // The resource array needs at least one entry per constant; extra entries are ignored, and
        // a shorter array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < AgeGroup.values().length; i++) {
            AgeGroup type = AgeGroup.values()[i];
            String label = ageTypes[i];
            rv[i] = new AgeGroupLabel(type, label);
        }

        return rv;
    }

}
