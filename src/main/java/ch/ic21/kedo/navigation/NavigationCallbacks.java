package ch.ic21.kedo.navigation;

import ch.ic21.kedo.api.client.ApiSequencer;
import ch.ic21.kedo.api.service.ServiceCallback;

/**
 * What every page asks of its host activity. Pages hand the host to their services as the
 * ServiceCallback; the host passes each outcome on to the page that started the request.
 */
public interface NavigationCallbacks extends ServiceCallback {

    FragmentNavigator getNavigator();

    /**
     * The sequencer that runs the pages' load tasks one after the other, together with the
     * host's own sequences.
     */
    ApiSequencer getSequencer();
}
