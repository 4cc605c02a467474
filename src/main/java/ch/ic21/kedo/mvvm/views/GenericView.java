/*
 * Extends the raw StateListener type and declares nothing further.
 */
package ch.ic21.kedo.mvvm.views;

import ch.ic21.kedo.mvvm.base.StateListener;

public interface GenericView extends StateListener {
}
