/*
 * Contract for objects that take an opacity value and attach to a parent ViewGroup.
 */
package ch.ic21.kedo.layout;

import android.view.ViewGroup;

public interface LayoutAdjuster {	
	void setOpacity(float opacity);
	void attachTo(ViewGroup parent);
}
