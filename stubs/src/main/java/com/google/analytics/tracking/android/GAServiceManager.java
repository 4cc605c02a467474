// Stand-in for Google Analytics v3: GAServiceManager.
// Tracking does nothing, so there are never any hits to dispatch.
package com.google.analytics.tracking.android;

public class GAServiceManager {

    private static GAServiceManager instance;

    /** GAServiceManager.getInstance(). */
    public static synchronized GAServiceManager getInstance() {
        if (instance == null) {
            instance = new GAServiceManager();
        }
        return instance;
    }

    /** GAServiceManager.dispatchLocalHits(): nothing is queued, so nothing is sent. */
    public void dispatchLocalHits() {
    }
}
