/*
 * Lets a caller apply a chosen variant and ask which device is currently selected.
 */
package ch.ic21.kedo.pages.devicedetails;

import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.DeviceVariant;

public interface VariantSelector {

	void selectVariant(DeviceVariant variant);

	DeviceInfo getSelectedDevice();
}
