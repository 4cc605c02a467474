package com.p3c.arat.engine;

/**
 * Called by TimerManager from its timer thread when a started timer runs past its timeout.
 */
interface FilterListener {
    boolean accept(TimerRecord fired);
}
