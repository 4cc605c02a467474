/*
 * Declares an empty contract that only inherits the base fragment's navigation callbacks.
 */
package ch.ic21.kedo.pages.contract;

import ch.ic21.kedo.navigation.BaseFragment;

public interface TermsPageContract extends BaseFragment.NavigationCallbacks {

}
