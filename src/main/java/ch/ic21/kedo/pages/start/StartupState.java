/*
 * Enumerates three startup stages: intro, intro with profiles, and home.
 */
package ch.ic21.kedo.pages.start;

public enum StartupState {

    INTRO,

    INTRO_PROFILES,

    HOME
}
