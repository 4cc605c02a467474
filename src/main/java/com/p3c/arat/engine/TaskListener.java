package com.p3c.arat.engine;

/**
 * Told by a task runner when an attempt of its task starts, progresses and ends.
 */
public interface TaskListener {
    void onTaskStart(AbstractTask task, int attempt, int limit);

    void onTaskUpdate(AbstractTask task, TaskResult result, int attempt, int limit);

    void onProgress(AbstractTask task, ProgressUpdate progressUpdate);
}
