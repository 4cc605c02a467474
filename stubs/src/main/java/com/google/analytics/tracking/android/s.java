// Stand-in for Google Analytics v3 (obfuscated names as the app calls them): s = GoogleAnalytics.
// Tracking does nothing (Universal Analytics no longer takes hits).
package com.google.analytics.tracking.android;

import android.content.Context;

public class s {

    private static s instance;

    /** GoogleAnalytics.getInstance(Context). */
    public static synchronized s a(Context context) {
        if (instance == null) {
            instance = new s();
        }
        return instance;
    }
}
