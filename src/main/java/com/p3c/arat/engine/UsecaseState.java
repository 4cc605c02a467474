package com.p3c.arat.engine;

/**
 * Enumeration of the states of Usecases shown to the user.
 */
public enum UsecaseState {

  /** No Usecase downloaded on device yet */

  ENoUsecase,

  /** location service switched off */

  ENoGps,

  /** Usecase lacks complete information */

  EUsecaseIncomplete,

  /** usecase ready */

  EReady
}
