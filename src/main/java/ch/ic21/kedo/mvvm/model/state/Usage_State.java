/*
 * Holds a usage CostModel and a UsageProfileInfo. The CostModel is created up front, so
 * getUsageData is non-null until setUsageData replaces it. The UsageProfileInfo stays null until
 * bindUsageProfileInfo stores one.
 */
package ch.ic21.kedo.mvvm.model.state;

import ch.ic21.kedo.dataholder.ui.UsageProfileInfo;
import ch.ic21.kedo.mvvm.base.StateModel;
import ch.ic21.kedo.mvvm.model.CostModel;

public class Usage_State extends StateModel {

    private CostModel mUsageData = new CostModel();

    private UsageProfileInfo usageProfileInfo;

    public CostModel getUsageData() {
        return mUsageData;
    }

    public void setUsageData(CostModel usageData) {
        mUsageData = usageData;
    }

    public UsageProfileInfo getUsageProfileInfo() {
        return usageProfileInfo;
    }

    public void bindUsageProfileInfo(UsageProfileInfo usageProfileInfo) {
        this.usageProfileInfo = usageProfileInfo;
    }
}
