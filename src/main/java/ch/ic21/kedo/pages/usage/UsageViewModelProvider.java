/*
 * Supplies a `UsageViewModel` to callers through a single getter.
 */
package ch.ic21.kedo.pages.usage;

import ch.ic21.kedo.mvvm.viewmodel.UsageViewModel;

public interface UsageViewModelProvider {

    UsageViewModel getViewModel();

}
