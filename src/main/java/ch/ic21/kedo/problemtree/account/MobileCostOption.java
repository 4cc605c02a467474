/*
 * Writes the chosen cost step into the cached account detail and selects the choice whose step
 * lies nearest to the stored contract cost.
 */
package ch.ic21.kedo.problemtree.account;

import ch.ic21.colossus.api.data.ApiAccountDetail;
import ch.ic21.kedo.enums.CurrentCost;

public class MobileCostOption extends AccountOption {

    public MobileCostOption(String text) {
        super(text);
    }

    @Override
    public ApiAccountDetail apply(Choice choice) {
        ApiAccountDetail accountDetail = getAccountDetail();
        accountDetail.setMobileContractCost(((CurrentCost) choice.value).getCost());
        return accountDetail;
    }

    @Override
    public Choice findSelection() {
        Choice rv = null;

        // Starts at the largest double so the first choice always wins; later choices replace it
        // only when strictly closer, so a stored 45, five from both 40 and 50, keeps whichever
        // comes first in choices. An empty list returns null.
        double x = Double.MAX_VALUE;
        double y = getAccountDetail().getMobileContractCost();

        // pick the choice whose cost is closest to the stored contract cost
        for (Choice c : choices) {
            double xx = Math.abs(((CurrentCost) c.value).getCost() - y);
            if (xx < x) {
                x = xx;
                rv = c;
            }
        }

        return rv;
    }
}
