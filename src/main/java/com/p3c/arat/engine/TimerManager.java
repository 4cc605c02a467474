package com.p3c.arat.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Phase timers driven by triggers. An expired timer is reported to the listener from the timer
 * thread while this manager's monitor is held, the same monitor its users lock on.
 */
class TimerManager {
    private static final Timer clock = new Timer("TimerManager", true);
    private final FilterListener listener;
    private final List<TimerRecord> timers = new ArrayList<TimerRecord>();

    TimerManager(FilterListener listener) {
        this.listener = listener;
    }

    synchronized TimerRecord addTimer(TimerRecord.TimerTrigger start, TimerRecord.TimerTrigger end, long timeout) {
        TimerRecord record = new TimerRecord(start, end, timeout);
        timers.add(record);
        return record;
    }

    /**
     * Stops the running timers that end on the trigger and starts the ones that begin on it.
     * Returns the trigger time.
     */
    synchronized long triggerTimers(TimerRecord.TimerTrigger trigger) {
        long now = System.currentTimeMillis();
        for (final TimerRecord record : timers) {
            if (record.task != null && record.end == trigger) {
                record.task.cancel();
                record.task = null;
            } else if (record.startTime == 0 && record.start == trigger) {
                record.startTime = now;
                record.task = new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (TimerManager.this) {
                            if (record.task == this) {
                                record.task = null;
                                record.firedTime = System.currentTimeMillis();
                                listener.accept(record);
                            }
                        }
                    }
                };
                clock.schedule(record.task, record.timeout);
            }
        }
        return now;
    }

    synchronized void cancelAll() {
        for (TimerRecord record : timers) {
            if (record.task != null) {
                record.task.cancel();
                record.task = null;
            }
        }
        timers.clear();
    }
}
