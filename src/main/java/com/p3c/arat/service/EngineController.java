package com.p3c.arat.service;

import com.p3c.arat.engine.Usecase;
import com.p3c.arat.engine.UsecaseListener;

/**
 * MeasurementService implements this, and UI code obtains it through the service's LocalBinder.
 */
public interface EngineController {
  public void startMeasurement(boolean manual)
      throws IllegalStateException;

  public void startUsecaseDownload(boolean manual)
      throws IllegalStateException;

  public void startSequence() throws IllegalStateException;

  /*
   * Set running task index
   */
  public void setTaskIndex(int index) throws IllegalStateException;

  /*
   * Register this methods to update UI
   */
  /* Receive usecase state changes */
  public void setMeasurementListener(MeasurementListener listener);

  /* Receive tasks updates */
  public void setUsecaseListener(UsecaseListener callback);

  // Get current running usecase
  public Usecase getState() throws IllegalStateException;

  // Stop engine on reaching next sequence
  public void stopSequence();
  
  public void initStorage();
  
  /**
   * In MeasurementService this switches the engine's automatic upload.
   */
  public void setRunning(boolean flag);
}
