/*
 * Adds no fields or methods to StateModel, so it carries only the base state.
 */
package ch.ic21.kedo.mvvm.model.state;

import ch.ic21.kedo.mvvm.base.StateModel;

public class ResultDetails_State extends StateModel {
}
