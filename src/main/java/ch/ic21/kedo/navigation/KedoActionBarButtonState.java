/*
 * Three modes for the action bar button: disabled, home or back.
 */
package ch.ic21.kedo.navigation;

public enum KedoActionBarButtonState {

    DISABLED,
    HOME,
    BACK
}
