/*
 * StateModel subclass with only a no-argument constructor and no state of its own.
 */
package ch.ic21.kedo.mvvm.model.state;

import ch.ic21.kedo.mvvm.base.StateModel;

public class ComparisonResults_State extends StateModel {

	public ComparisonResults_State() {
		super();
	}	
	
}
