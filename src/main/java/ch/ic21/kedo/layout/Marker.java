/*
 * Empty interface; implementing it adds no methods or behaviour.
 */
package ch.ic21.kedo.layout;

public interface Marker {
	
}
