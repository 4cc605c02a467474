package com.p3c.arat.engine;

import java.util.TimerTask;

/**
 * One phase timer of a TimerManager: it starts on its start trigger, stops on its end trigger and
 * fires when it runs longer than timeout ms. The times are in currentTimeMillis, 0 until set.
 */
class TimerRecord {
    /**
     * Marks the phase values that start and end timers.
     */
    interface TimerTrigger {
    }

    final TimerTrigger start;
    final TimerTrigger end;
    final long timeout;
    long startTime = 0;
    long firedTime = 0;
    TimerTask task = null;

    TimerRecord(TimerTrigger start, TimerTrigger end, long timeout) {
        this.start = start;
        this.end = end;
        this.timeout = timeout;
    }
}
