/*
 * Connects age group choices to the cached account detail: apply writes the chosen bracket's
 * bounds into it, and findSelection maps the stored bounds back to a choice.
 */
package ch.ic21.kedo.problemtree.account;

import ch.ic21.colossus.api.data.ApiAccountDetail;
import ch.ic21.kedo.enums.AgeGroup;

public class AgeGroupOption extends AccountOption {

    public AgeGroupOption(String text) {
        super(text);
    }

    @Override
    public ApiAccountDetail apply(Choice choice) {
        // ask application cache for stored apiAccountDetail object
        ApiAccountDetail accountDetail = getAccountDetail();

        // get AgeGroup constant from our choices selection
        AgeGroup age = (AgeGroup) choice.value;

        // set the age group in the accountDetail-object
        accountDetail.setAgeGroup(age.getMinAge(), age.getMaxAge());

        // Returns the same cached object it changed, so the session cache already holds the new
        // age group.
        return accountDetail;
    }

    @Override
    public Choice findSelection() {
        Choice rv = null;

        ApiAccountDetail accountDetail = getAccountDetail();
        int min = accountDetail.getAgeGroupMin();
        int max = accountDetail.getAgeGroupMax();

        // Only a match on both bounds selects a choice; stored 30 and 34 selects AGE_30_34, while
        // 30 and 35 matches nothing. Each choice value must be an AgeGroup or the cast throws.
        for (Choice c : choices) {
            AgeGroup ageGroup = (AgeGroup) c.value;
            if (ageGroup.getMinAge() == min && ageGroup.getMaxAge() == max) {
                rv = c;
                break;
            }
        }

        // With no match, falls back to the base result, which Option returns as null.
        if (rv == null) rv = super.findSelection();
        return rv;
    }
}
