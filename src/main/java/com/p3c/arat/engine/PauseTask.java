package com.p3c.arat.engine;

/**
 * A task that only waits for its pause duration.
 */
public class PauseTask extends AbstractTask {
    private long pauseMillis = 0;

    public long getPauseMillis() {
        return pauseMillis;
    }

    void setPauseMillis(long pauseMillis) {
        this.pauseMillis = pauseMillis;
    }
}
