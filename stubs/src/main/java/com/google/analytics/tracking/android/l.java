// Stand-in for Google Analytics v3 (obfuscated names as the app calls them): l = EasyTracker.
// Tracking does nothing: fields are kept on the tracker, hits are dropped.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class l {

    private static l instance;

    private final Map<String, String> fields = new HashMap<String, String>();

    /** EasyTracker.getInstance(Context). */
    public static synchronized l a(Context context) {
        if (instance == null) {
            instance = new l();
        }
        return instance;
    }

    /** Tracker.set(String, String). */
    public synchronized void a(String key, String value) {
        fields.put(key, value);
    }

    /** Tracker.send(Map): the hit is dropped. */
    public void a(Map<String, String> hit) {
    }

    /** EasyTracker.activityStart(Activity). */
    public void a(Activity activity) {
    }

    /** EasyTracker.activityStop(Activity). */
    public void b(Activity activity) {
    }
}
