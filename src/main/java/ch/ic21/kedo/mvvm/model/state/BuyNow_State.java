/*
 * Carries three values for one view state: a device info, a tariff suggestion and a calculated
 * mobile tariff. Each starts null until its setter runs. The setters store the given reference, so
 * the caller and this state share the same object.
 */
package ch.ic21.kedo.mvvm.model.state;

import ch.ic21.colossus.api.data.ApiCalculatedMobileTariff;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.mvvm.base.StateModel;

/**
 * State of the buy now view
 * 
 */
public class BuyNow_State extends StateModel {

	private DeviceInfo deviceInfo;
    private TariffSuggestion tariffSuggestion;
    private ApiCalculatedMobileTariff calculatedMobileTariff;
    
    public BuyNow_State() {
        super();
    }
    
    public ApiCalculatedMobileTariff getCalculatedMobileTariff() {
        return calculatedMobileTariff;
    }

    public void setCalculatedMobileTariff(ApiCalculatedMobileTariff calculatedMobileTariff) {
        this.calculatedMobileTariff = calculatedMobileTariff;
    }

    /**
     * The getter and setter named for the mobile tariff read and write the tariffSuggestion field,
     * not calculatedMobileTariff.
     */
    public TariffSuggestion getMobileTariff() {
        return tariffSuggestion;
    }

    public void setMobileTariff(TariffSuggestion tariffSuggestion) {
        this.tariffSuggestion = tariffSuggestion;
    }
    
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
    
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }


}
