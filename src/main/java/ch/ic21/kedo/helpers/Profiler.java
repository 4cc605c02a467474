/*
 * Accumulates wall-clock timings per name in a static map. start bumps the call count and records
 * the start time. stop adds the elapsed milliseconds to the running total and prints the last and
 * total times in seconds. Each stop should follow a start for the same name, because a second
 * start overwrites the stored start time.
 */
package ch.ic21.kedo.helpers;

import android.os.Debug;

import java.util.HashMap;
import java.util.Map;

public class Profiler {

    private static class TimerEntry {
        long startTime;
        long totalTime;
        int count;
    }

    private static Map<String, TimerEntry> timers = new HashMap<String, TimerEntry>();

    private final static String tracedName = null;

    private static boolean tracing = false;

    public static void start(String name) {

        TimerEntry entry = timers.get(name);
        if (entry == null) {
            entry = new TimerEntry();
        }
        entry.count++;
        entry.startTime = System.currentTimeMillis();
        timers.put(name, entry);

        if (tracedName != null && tracedName.equals(name)) {
        }
    }

    public static void stop(String name) {


        TimerEntry entry = timers.get(name);
        // A stop for a name that was never started does nothing.
        if (entry != null) {
            long deltaTime = System.currentTimeMillis() - entry.startTime;
            entry.totalTime += deltaTime;
            // Example: a 1500 ms interval on the third start, with 4200 ms accumulated, prints
            // "timer: x : 1.500 (3, 4.200)".
            System.out.println(String.format("timer: %s : %.3f (%d, %.3f)", name, deltaTime / 1000.0, entry.count, entry.totalTime / 1000.0));

            // stop tracing
            if (tracing && tracedName.equals(name)) {
                Debug.stopMethodTracing();
                tracing = false;
            }
        }
    }

}
