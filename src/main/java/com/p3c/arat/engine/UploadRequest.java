package com.p3c.arat.engine;

/**
 * The result-upload task: upload URL (label2) and the DNS, service access and transfer timeouts
 * in ms (startTime, endTime, duration).
 */
class UploadRequest extends AbstractTask {
    private long startTime = 0;
    private long endTime = 0;
    private long duration = 0;
    private String label2 = null;

    long getStartTime() {
        return startTime;
    }

    void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    long getEndTime() {
        return endTime;
    }

    void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    long getDuration() {
        return duration;
    }

    void setDuration(long duration) {
        this.duration = duration;
    }

    String getLabel2() {
        return label2;
    }

    void setLabel2(String label2) {
        this.label2 = label2;
    }
}
