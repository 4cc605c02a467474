/*
 * Tariff pages add nothing to the navigation callbacks they extend.
 */
package ch.ic21.kedo.pages.tariff;

import ch.ic21.kedo.navigation.BaseFragment;

public interface TariffPage extends BaseFragment.NavigationCallbacks {
}
