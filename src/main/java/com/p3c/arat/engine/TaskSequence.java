package com.p3c.arat.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * One sequence of a use case: its tasks run in order, the whole sequence repeatCount times. It
 * hears its tasks as TaskListener and reports to one SequenceListener. id holds the
 * database row id.
 */
public class TaskSequence implements TaskListener {
    private String name = "";
    private String tag = "";
    private int priority = 0;
    private int repeatCount = 1;
    private int repeatIndex = 0;
    private int currentIndex = -1;
    private long id = 0;
    private boolean changed = false;
    private List<AbstractTask> tasks = new ArrayList<AbstractTask>();
    private SequenceListener listener = null;
    private SequenceResult result = null;

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    void setTag(String tag) {
        this.tag = tag;
    }

    public int getPriority() {
        return priority;
    }

    void setPriority(int priority) {
        this.priority = priority;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getRepeatIndex() {
        return repeatIndex;
    }

    void setRepeatIndex(int repeatIndex) {
        this.repeatIndex = repeatIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    long getId() {
        return id;
    }

    void setId(long id) {
        this.id = id;
    }

    void addTask(AbstractTask task) {
        task.setListener(this);
        tasks.add(task);
    }

    public List<AbstractTask> getTasks() {
        return tasks;
    }

    void setListener(SequenceListener listener) {
        this.listener = listener;
    }

    public SequenceResult getResult() {
        return result;
    }

    void setResult(SequenceResult result) {
        this.result = result;
    }

    void resetState() {
        for (AbstractTask task : tasks) {
            task.clearResults();
        }
        currentIndex = -1;
        changed = true;
    }

    TaskSequence resetRepeat() {
        repeatIndex = 1;
        changed = true;
        return this;
    }

    /**
     * Counts the next iteration and returns this while one is due, else null.
     */
    TaskSequence nextRepeat() {
        if (repeatIndex >= repeatCount) {
            return null;
        }
        repeatIndex++;
        changed = true;
        return this;
    }

    AbstractTask moveToFirst() {
        currentIndex = -1;
        return moveToNext();
    }

    AbstractTask moveToNext() {
        currentIndex++;
        changed = true;
        return currentIndex < tasks.size() ? tasks.get(currentIndex).restart() : null;
    }

    public AbstractTask getCurrentTask() {
        return (currentIndex > -1 && currentIndex < tasks.size()) ? tasks.get(currentIndex) : null;
    }

    boolean consumeChanged() {
        boolean retval = changed;
        changed = false;
        return retval;
    }

    @Override
    public void onTaskStart(AbstractTask task, int attempt, int limit) {
        listener.onSequenceProgress(this, currentIndex + 1, tasks.size());
        listener.onTaskProgress(task, attempt, limit);
    }

    @Override
    public void onProgress(AbstractTask task, ProgressUpdate progressUpdate) {
        listener.onTaskMessage(task, progressUpdate);
    }

    /**
     * After the last attempt of the last task, or an aborted one, the sequence result is
     * finished from all task results and reported.
     */
    @Override
    public void onTaskUpdate(AbstractTask task, TaskResult taskResult, int attempt, int limit) {
        listener.onTaskResult(task, taskResult, attempt, limit);
        if (taskResult.getResultValue() != TaskResult.TaskResultValue.Aborted
                && (attempt < limit || currentIndex < tasks.size() - 1)) {
            return;
        }
        int success = 0;
        int failed = 0;
        int invalid = 0;
        for (AbstractTask t : tasks) {
            if (t.getLastResult() == null) {
                continue;
            }
            for (TaskResult r : t.getResults()) {
                if (r.getResultValue() == TaskResult.TaskResultValue.Successful) {
                    success++;
                } else if (r.getResultValue() == TaskResult.TaskResultValue.Failed) {
                    failed++;
                } else {
                    invalid++;
                }
            }
        }
        result.finish(success, failed, invalid);
        listener.onSequenceResult(this, result, currentIndex + 1, tasks.size());
    }

    @Override
    public String toString() {
        return name + " (" + tag + "), repeat " + repeatIndex + "/" + repeatCount + ", task " + (currentIndex + 1) + "/" + tasks.size();
    }
}
