/*
 * Holds two lists of tariff suggestions, comparison results and mobile comparison results, plus a
 * device info. All three start null. The setters replace them by reference, so each list is shared
 * with whoever passed it in.
 */
package ch.ic21.kedo.mvvm.model.state;

import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.mvvm.base.StateModel;

import java.util.List;

public class Comparisons_State extends StateModel {

        /**
         * No default list is created here, so readers must handle null until setComparisonResults
         * runs.
         */
        private List<TariffSuggestion> comparisonResults;
        private List<TariffSuggestion> mobileComparisonResults;
        private DeviceInfo deviceInfo;
    
        
        public Comparisons_State() {
                super();
        }

        public List<TariffSuggestion> getComparisonResults() {
            return comparisonResults;
        }

        public void setComparisonResults(List<TariffSuggestion> comparisonResults) {
            this.comparisonResults = comparisonResults;
        }       
        
        /**
         * Also null until its setter runs; it is kept apart from comparisonResults and never
         * merged with it.
         */
        public List<TariffSuggestion> getMobileComparisonResults() {
            return mobileComparisonResults;
        }

        public void setMobileComparisonResults(List<TariffSuggestion> mobileComparisonResults) {
            this.mobileComparisonResults = mobileComparisonResults;
        }

        
        public DeviceInfo getDeviceInfo() {
            return deviceInfo;
        }
        
        public void setDeviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

}
