/*
 * Listener for Usage_State with callbacks for the whole state, for one country with its selected
 * flag, for two string-keyed country maps split into selected and unselected, and for a text
 * message.
 */
package ch.ic21.kedo.mvvm.views;

import ch.ic21.colossus.api.data.ApiCountry;
import ch.ic21.kedo.mvvm.base.StateListener;
import ch.ic21.kedo.mvvm.model.state.Usage_State;

import java.util.Map;

public interface UsageView extends StateListener<Usage_State> {

    void showUsage(Usage_State state);

    public abstract void showCountry(ApiCountry iso, boolean selected);

    public void showCountries(Map<String, ApiCountry> selectedCountries, Map<String, ApiCountry> unselectedCountries);
    
    public void showMessage(String message);
}
