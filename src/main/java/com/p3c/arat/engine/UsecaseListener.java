package com.p3c.arat.engine;

/**
 * Sequence and task events plus the loop progress of a Usecase.
 */
public interface UsecaseListener extends SequenceListener {
    void onUsecaseProgress(Usecase usecase, int loop, int repeatCount);

    void onUsecaseMessage(Usecase usecase, ProgressUpdate progressUpdate);

    void onUsecaseSequenceProgress(Usecase usecase, int loop, int repeatCount);
}
