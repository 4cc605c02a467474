/*
 * Adds nothing to StateModel beyond an explicit, empty no-argument constructor.
 */
package ch.ic21.kedo.mvvm.model.state;

import ch.ic21.kedo.mvvm.base.StateModel;

public class Start_State extends StateModel {

    public Start_State() {
    }
}
