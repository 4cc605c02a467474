package com.p3c.arat.engine;

/**
 * Progress of a task from 0 to 1, with an optional message.
 */
public class ProgressUpdate {
    private float progress = 0;
    private String message = "";

    void setProgress(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

    void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
