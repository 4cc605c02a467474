package com.p3c.arat.engine;

/**
 * Result of one HTTP session: the snapshots of its phases (session, service access and transfer
 * start/end) and the bytes transferred.
 */
public class TaskSamples extends TaskResult {
    private TriggerSnapshot sessionStart = null;
    private TriggerSnapshot accessStart = null;
    private TriggerSnapshot accessEnd = null;
    private TriggerSnapshot transferStart = null;
    private TriggerSnapshot transferEnd = null;
    private TriggerSnapshot sessionEnd = null;
    private int transferredBytes = 0;

    TriggerSnapshot getSessionStart() {
        return sessionStart;
    }

    void setSessionStart(TriggerSnapshot sessionStart) {
        this.sessionStart = sessionStart;
    }

    TriggerSnapshot getAccessStart() {
        return accessStart;
    }

    void setAccessStart(TriggerSnapshot accessStart) {
        this.accessStart = accessStart;
    }

    TriggerSnapshot getAccessEnd() {
        return accessEnd;
    }

    void setAccessEnd(TriggerSnapshot accessEnd) {
        this.accessEnd = accessEnd;
    }

    TriggerSnapshot getTransferStart() {
        return transferStart;
    }

    void setTransferStart(TriggerSnapshot transferStart) {
        this.transferStart = transferStart;
    }

    TriggerSnapshot getTransferEnd() {
        return transferEnd;
    }

    void setTransferEnd(TriggerSnapshot transferEnd) {
        this.transferEnd = transferEnd;
    }

    TriggerSnapshot getSessionEnd() {
        return sessionEnd;
    }

    void setSessionEnd(TriggerSnapshot sessionEnd) {
        this.sessionEnd = sessionEnd;
    }

    public int getTransferredBytes() {
        return transferredBytes;
    }

    void setTransferredBytes(int transferredBytes) {
        this.transferredBytes = transferredBytes;
    }
}
