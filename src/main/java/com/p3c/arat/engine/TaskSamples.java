package com.p3c.arat.engine;

/**
 * Result of one HTTP session: the snapshots of its phases and the bytes transferred (index).
 * baseline = session start, previous/next = service access start/end, last/max = transfer
 * start/end, current = session end.
 */
public class TaskSamples extends TaskResult {
    private TriggerSnapshot baseline = null;
    private TriggerSnapshot previous = null;
    private TriggerSnapshot next = null;
    private TriggerSnapshot last = null;
    private TriggerSnapshot max = null;
    private TriggerSnapshot current = null;
    private int index = 0;

    TriggerSnapshot getBaseline() {
        return baseline;
    }

    void setBaseline(TriggerSnapshot baseline) {
        this.baseline = baseline;
    }

    TriggerSnapshot getPrevious() {
        return previous;
    }

    void setPrevious(TriggerSnapshot previous) {
        this.previous = previous;
    }

    TriggerSnapshot getNext() {
        return next;
    }

    void setNext(TriggerSnapshot next) {
        this.next = next;
    }

    TriggerSnapshot getLast() {
        return last;
    }

    void setLast(TriggerSnapshot last) {
        this.last = last;
    }

    TriggerSnapshot getMax() {
        return max;
    }

    void setMax(TriggerSnapshot max) {
        this.max = max;
    }

    TriggerSnapshot getCurrent() {
        return current;
    }

    void setCurrent(TriggerSnapshot current) {
        this.current = current;
    }

    public int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }
}
