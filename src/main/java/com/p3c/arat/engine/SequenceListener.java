package com.p3c.arat.engine;

/**
 * Progress and results of the tasks of a TaskSequence and of the sequence itself.
 */
public interface SequenceListener {
    void onTaskProgress(AbstractTask task, int taskNo, int taskCount);

    void onTaskMessage(AbstractTask task, ProgressUpdate progressUpdate);

    void onTaskResult(AbstractTask task, TaskResult taskResult, int taskNo, int taskCount);

    void onSequenceProgress(TaskSequence sequence, int taskNo, int taskCount);

    void onSequenceMessage(TaskSequence sequence, ProgressUpdate progressUpdate);

    void onSequenceResult(TaskSequence sequence, SequenceResult sequenceResult, int taskNo, int taskCount);
}
