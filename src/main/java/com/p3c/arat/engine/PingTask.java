package com.p3c.arat.engine;

/**
 * The ping task. name2 = remote host, count2 = ping count, doneCount = TTL, failedCount = packet
 * size, startMillis = ping timeout, endMillis = DNS timeout, totalBytes = pause between pings (ms).
 */
public class PingTask extends AbstractTask {
    private String name2 = "";
    private int count2 = 0;
    private int doneCount = 0;
    private int failedCount = 0;
    private long startMillis = 0;
    private long endMillis = 0;
    private long totalBytes = 0;

    public String getName2() {
        return name2;
    }

    void setName2(String name2) {
        this.name2 = name2;
    }

    public int getCount2() {
        return count2;
    }

    void setCount2(int count2) {
        this.count2 = count2;
    }

    public int getDoneCount() {
        return doneCount;
    }

    void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    public int getFailedCount() {
        return failedCount;
    }

    void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }

    public long getStartMillis() {
        return startMillis;
    }

    void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
