// Stand-in for Google Analytics v3 (obfuscated names as the app calls them): q = GAServiceManager.
// Tracking does nothing, so there are never any hits to dispatch.
package com.google.analytics.tracking.android;

public class q {

    private static q instance;

    /** GAServiceManager.getInstance(). */
    public static synchronized q a() {
        if (instance == null) {
            instance = new q();
        }
        return instance;
    }

    /** GAServiceManager.dispatchLocalHits(): nothing is queued, so nothing is sent. */
    public void c() {
    }
}
