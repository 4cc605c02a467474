/*
 * Builds display choices for the general satisfaction types from the satisfaction string array,
 * leaving out the first enum constant. Label text is taken at the same index as its constant, so
 * the resource keeps an entry at index 0 that is never shown.
 */
package ch.ic21.kedo.enums;

import android.content.Context;

import ch.ic21.colossus.api.enums.ApiGeneralSatisfactionType;
import ch.ic21.kedo.R;

public class SatisfactionLabels {

    public static class SatisfactionChoice {

        private final ApiGeneralSatisfactionType type;
        private final String label;

        public SatisfactionChoice(ApiGeneralSatisfactionType type, String label) {
            this.type = type;
            this.label = label;
        }

        public ApiGeneralSatisfactionType getType() {
            return type;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    // the first satisfaction type is skipped
    public static SatisfactionChoice[] createLabels(Context context) {
        // One slot fewer than there are constants; constant i lands in slot i - 1, so with five
        // constants, constants 1 to 4 fill slots 0 to 3.
        SatisfactionChoice[] rv = new SatisfactionChoice[ApiGeneralSatisfactionType.values().length - 1];
        final String[] ageTypes =  context.getResources().getStringArray(R.array.satisfaction);

        for (int i = 1; i < ApiGeneralSatisfactionType.values().length; i++) {
            ApiGeneralSatisfactionType type = ApiGeneralSatisfactionType.values()[i];
            String label = ageTypes[i];
            rv[i - 1] = new SatisfactionChoice(type, label);
        }

        return rv;
    }
}
