/*
 * Listener for Comparisons_State that also receives a list of tariff suggestions and a device
 * info, matching the list and device fields of that state.
 */
package ch.ic21.kedo.mvvm.views;

import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.mvvm.base.StateListener;
import ch.ic21.kedo.mvvm.model.state.Comparisons_State;

import java.util.List;

public interface ComparisonsView extends StateListener<Comparisons_State> {

	void showTariffSuggestions(List<TariffSuggestion> tariff);

	void showDeviceInfo(DeviceInfo deviceInfo);
	
}
