/*
 * StateModel subclass that adds no fields or behaviour of its own.
 */
package ch.ic21.kedo.mvvm.model.state;

import ch.ic21.kedo.mvvm.base.StateModel;

public class About_State extends StateModel {


    public About_State() {
        super();
    }    
}
