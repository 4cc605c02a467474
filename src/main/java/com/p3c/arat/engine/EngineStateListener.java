package com.p3c.arat.engine;

/**
 * Receives the selected use case and every engine state change from MeasurementEngine.
 */
public interface EngineStateListener {
    void onResult(Usecase usecase);

    void onStateChanged(EngineMode mode, EngineState state, UsecaseState usecaseState);
}
