/*
 * Extends the raw StateListener type without adding any members.
 */
package ch.ic21.kedo.mvvm.views;

import ch.ic21.kedo.mvvm.base.StateListener;

public interface ListView2 extends StateListener {
}
