/*
 * Enumerates engine states: idle, waiting for GPS, running, stopping, aborting.
 */
package com.p3c.arat.engine;

public enum EngineState
{
    EIdle,
    EWaitingGps,
    ERunning,
    EStopping,
    EAborting;
}
