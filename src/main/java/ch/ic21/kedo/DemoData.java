package ch.ic21.kedo;

/**
 * Broadcast sent once the startup prefetch of local data has finished.
 */
public class DemoData {

    public static final String DEMO_DATA = "ch.ic21.kedo.DEMO_DATA";
}
