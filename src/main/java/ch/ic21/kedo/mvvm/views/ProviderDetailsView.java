/*
 * Listener typed to ProviderDetails_State that adds no methods.
 */
package ch.ic21.kedo.mvvm.views;

import ch.ic21.kedo.mvvm.base.StateListener;
import ch.ic21.kedo.mvvm.model.state.ProviderDetails_State;

public interface ProviderDetailsView extends StateListener<ProviderDetails_State> {
}
