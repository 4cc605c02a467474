// Stand-in for Google Analytics v3: GoogleAnalytics.
// Tracking does nothing (Universal Analytics no longer takes hits).
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    /** GoogleAnalytics.getInstance(Context). */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }
}
