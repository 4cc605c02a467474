// Stand-in for Google Analytics v3: EasyTracker.
// Tracking does nothing: fields are kept on the tracker, hits are dropped.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class EasyTracker {

    private static EasyTracker instance;

    private final Map<String, String> fields = new HashMap<String, String>();

    /** EasyTracker.getInstance(Context). */
    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    /** Tracker.set(String, String). */
    public synchronized void set(String key, String value) {
        fields.put(key, value);
    }

    /** Tracker.send(Map): the hit is dropped. */
    public void send(Map<String, String> hit) {
    }

    /** EasyTracker.activityStart(Activity). */
    public void activityStart(Activity activity) {
    }

    /** EasyTracker.activityStop(Activity). */
    public void activityStop(Activity activity) {
    }
}
