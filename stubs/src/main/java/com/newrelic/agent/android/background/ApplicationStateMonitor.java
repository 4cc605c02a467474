// Stand-in for New Relic Android agent: counts started activities (foreground while > 0); nothing is reported.
package com.newrelic.agent.android.background;

public class ApplicationStateMonitor {

    private static ApplicationStateMonitor instance;

    private int activityCount;

    public static synchronized ApplicationStateMonitor getInstance() {
        if (instance == null) {
            instance = new ApplicationStateMonitor();
        }
        return instance;
    }

    public synchronized void activityStarted() {
        activityCount++;
    }

    public synchronized void activityStopped() {
        if (activityCount > 0) {
            activityCount--;
        }
    }
}
