package com.p3c.arat.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs an ordered list of task sequences, looping over the list according to repeatCount. Sequence
 * and task callbacks are forwarded to one optional listener.
 */
public class Usecase implements SequenceListener {
    protected long id = 0;
    protected String code = "";
    protected String name = "";
    protected int repeatCount = 0;
    protected boolean active = false;
    protected String label = "";
    protected String type = "";
    protected String visibleName = "";
    protected String description = "";
    protected String semaphore = "";
    protected String defaultValue = "";
    protected List<TaskSequence> tasks = new ArrayList<TaskSequence>();
    protected List<MetaTagValues> metaTags = new ArrayList<MetaTagValues>();
    /**
     * -1 means no sequence has started, so the next advance() begins at index 0.
     */
    protected int currentIndex = -1;
    protected int sequenceNo = 0;
    protected String groupName = "";
    protected String ownerName = "";
    protected String sourceName = "";
    /**
     * Number of the current pass through the task list, counting from 1. It goes up by one each
     * time the list wraps back to index 0.
     */
    protected int loopCount = 1;
    /**
     * Set whenever a sequence is started, and cleared by consumePendingFlag().
     */
    protected boolean pendingFlag = false;
    
    protected UsecaseListener listener = null;

    /**
     * Uses the same lock as the callback methods, so swapping the listener cannot overlap a
     * forwarded callback.
     */
    void setListener(UsecaseListener listener) {
        synchronized (this) {
            this.listener = listener;
        }
    }

    void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public int getSequenceNo() {
        return this.sequenceNo;
    }

    void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    public String getCode() {
        return this.code;

    }

    void setCode(String code) {
        this.code = code;

    }

    public String getName() {
        return this.name;
    }

    void setName(String name) {
        this.name = name;
    }
    
    public int getRepeatCount() {
        return this.repeatCount;
    }

    void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }
    
    void setCurrentIndex(int currentIndex) {
    	this.currentIndex = currentIndex;
    }

    public boolean isActive() {
        return this.active;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    public String getLabel() {
        return this.label;
    }

    void setLabel(String label) {
        this.label = label;
    }
    
    public String getVisibleName() {
    	return visibleName;
    }

    void setVisibleName(String visibleName) {
    	this.visibleName = visibleName;
    }
    
    public String getDescription() {
    	return description;
    }

    void setDescription(String description) {
    	this.description = description;
    }
    
    /**
     * Keeps tasks sorted by ascending priority. A new sequence goes after all existing ones of
     * equal priority, so ties keep insertion order; e.g. priorities 1, 2, 2 plus a new 2 gives 1,
     * 2, 2, new 2.
     */
    void insertTask(TaskSequence taskSequence) {
    	taskSequence.setListener(this);
        int index = 0;
        while (index < tasks.size()
                && taskSequence.getPriority() >= tasks.get(index)
                        .getPriority()) {
            index++;
        }
        tasks.add(index, taskSequence);
    }

    public List<TaskSequence> getTasks() {
        return this.tasks;
    }

    public int getLoopCount() {
        return this.loopCount;
    }

    void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    
    /**
     * Null before the first advance() and after currentIndex has run past the end of the list.
     */
    public TaskSequence getCurrentTask() {
        if ((currentIndex > -1 ) && (currentIndex < tasks.size()) )
            return tasks.get(currentIndex);
        return null;
    }
    
    /**
     * Returns the flag and clears it, so each start is seen by at most one caller.
     */
    boolean consumePendingFlag() {
        boolean flag = pendingFlag;
        pendingFlag = false;
        return flag;
    }
    
    public AbstractTask getCurrentStep() {
        TaskSequence sequence = getCurrentTask();
        if (sequence != null)
            return sequence.getCurrentTask();
        else
            return null;
    }
    
    /**
     * Every start, including a repeat of the same sequence, takes the next sequence number. The
     * result gets the sequence tag as stop info and the usecase name as start info.
     */
    private TaskSequence startTask(TaskSequence taskSequence) {
        synchronized (this) {
            Log.d("P3C", "initNextSequence()");
            taskSequence.resetState();
            ++sequenceNo;
            this.pendingFlag = true;
            SequenceResult result = new SequenceResult(sequenceNo);
            result.setStopInfo(taskSequence.getTag());
            result.setStartInfo(this.getName());
            taskSequence.setResult(result);
            Log.d("P3C", "initNextSequence() sequence: " + taskSequence.toString() + " has result: " + taskSequence.getResult().toString() );
            return taskSequence;
        }
    }
    
    /**
     * Starts the next run and returns its first task, or null when nothing is left. Order: another
     * repeat of the current sequence, then the next sequence, then a wrap to index 0 for another
     * loop.
     */
    AbstractTask advance() {
        AbstractTask task = null;
        TaskSequence sequence = getCurrentTask();
        if (sequence != null) {
            sequence = sequence.nextRepeat();
            if (sequence != null) {
                task = startTask(sequence).moveToFirst();
                return task;
            }
            
            currentIndex++;
            this.pendingFlag = true;
            if (currentIndex < tasks.size()) {
                task = startTask(tasks.get(currentIndex)).resetRepeat().moveToFirst();
            }
            else {
                // A repeatCount of 0 loops without end. Otherwise the list runs repeatCount times;
                // e.g. repeatCount 3 allows loopCount 1, 2 and 3.
                if ((repeatCount == 0) || (loopCount < repeatCount)) {
                    ++loopCount;
                    currentIndex = 0;
                    // An empty task list returns null here even though a new loop was counted.
                    if (currentIndex < tasks.size()) {
                        task = startTask(tasks.get(currentIndex)).resetRepeat().moveToFirst();
                    }
                }
            }
        }
        else {
            // No current sequence, either before the first run or after the last one. Both cases
            // restart at index 0 with loopCount 1.
            loopCount = 1;
            currentIndex = 0;
            this.pendingFlag = true;
            if (currentIndex < tasks.size()) {
                task = startTask(tasks.get(currentIndex)).resetRepeat().moveToFirst();
            }
        }
        return task;
    }

    /**
     * Steps forward by one task. It tries the current step's own advance(), then the sequence's
     * next step, then the same fallbacks as advance().
     */
    AbstractTask nextStep() {
        AbstractTask task = getCurrentStep();
        if (task != null) {
            task = task.advance();
            if (task != null)
                return task;
            // Not null here, because a current step exists only while a current sequence does.
            TaskSequence sequence = getCurrentTask();
            task = sequence.moveToNext();
            if (task != null)
                return task;
            sequence = sequence.nextRepeat();
            if (sequence != null) {
                task = startTask(sequence).moveToFirst();
                return task;
            }
            
            currentIndex++;
            this.pendingFlag = true;
            if (currentIndex < tasks.size()) {
                task = startTask(tasks.get(currentIndex)).resetRepeat()
                        .moveToFirst();                
            }
            else {
                // When no loop is left, currentIndex stays at tasks.size(), so the next call
                // restarts at loop 1.
                if ((repeatCount == 0) || (loopCount < repeatCount)) {
                    ++loopCount;
                    currentIndex = 0;
                    if (currentIndex < tasks.size()) {
                        task = startTask(tasks.get(currentIndex))
                                .resetRepeat().moveToFirst();
                    }
                    else
                        task = null;
                }
                else
                    task = null;
            }
        }
        else {
            loopCount = 1;
            currentIndex = 0;
            this.pendingFlag = true;
            if (currentIndex < tasks.size()) {
                task = startTask(tasks.get(currentIndex)).resetRepeat()
                        .moveToFirst();
            }
            else
                task = null;
        }
        return task;
    }

    public String getType() {
        return type;
    }
    
    void setType(String type) {
        this.type = type;
    }
        
    public String getSemaphore() {
        return this.semaphore;
    }
    
    void setSemaphore(String semaphore) {
        this.semaphore = semaphore;
    }
    
    public String getDefaultValue() {
        return this.defaultValue;
    }
    
    void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
    
    public String getGroupName() {
        return this.groupName;
    }

    public String getOwnerName() {
        return this.ownerName;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    void addMetaTag(MetaTagValues metaTagValues) {
        metaTags.add(metaTagValues);
    }
    
    public List<MetaTagValues> getMetaTags() {
        return metaTags;
    }
    
    /**
     * A tag with no items needs no selection; any tag with items must have a selected item.
     */
    public boolean allMetaTagsResolved() {
        boolean result = true;
        for (MetaTagValues metaTag : metaTags) {
            if (!metaTag.getItems().isEmpty() && (metaTag.getSelectedItem() == null)) {
                result = false;
                break;
            }
        }
        return result;
    }
    
    // SequenceListener 
    @Override
    public void onTaskProgress(AbstractTask task, int taskNo, int taskCount) {
        synchronized (this) {
            if (this.listener != null) {
                this.listener.onTaskProgress(task, taskNo, taskCount);
            }
        }
    }

    @Override
    public void onTaskMessage(AbstractTask task, ProgressUpdate progressUpdate) {
        synchronized (this) {
            if (this.listener != null) {
                this.listener.onTaskMessage(task, progressUpdate);
            }
        }
    }

    @Override
    public void onTaskResult(AbstractTask task, TaskResult taskResult,
            int taskNo, int taskCount) {
        synchronized (this) {
            if (this.listener != null) {
                this.listener.onTaskResult(task, taskResult, taskNo, taskCount);
            }
        }
    }

    @Override
    public void onSequenceProgress(TaskSequence sequence, int taskNo, int taskCount) {
        synchronized (this) {
            if (this.listener != null) {
                // Usecase progress is sent once per loop, when the first task of the first
                // sequence reports, and before the sequence progress.
                if ((currentIndex == 0) && (taskNo == 1)) {
                    this.listener.onUsecaseProgress(this, loopCount, repeatCount);
                }
                this.listener.onSequenceProgress(sequence, taskNo, taskCount);
            }
        }
    }

    @Override
    public void onSequenceMessage(TaskSequence sequence, ProgressUpdate progressUpdate) {
        synchronized (this) {
            if (this.listener != null) {
                this.listener.onSequenceMessage(sequence, progressUpdate);
                // The usecase-level message gets a new, empty ProgressUpdate, not the one
                // received.
                progressUpdate = new ProgressUpdate();
                this.listener.onUsecaseMessage(this, progressUpdate);
            }
        }
    }

    @Override
    public void onSequenceResult(TaskSequence sequence, SequenceResult sequenceResult, int taskNo, int taskCount) {
        synchronized (this) {
            if (this.listener != null) {
                this.listener.onSequenceResult(sequence, sequenceResult, taskNo, taskCount);
                // Fires when the last task of the last sequence reports, i.e. once per completed
                // loop.
                if ((currentIndex == tasks.size()-1 ) && (taskNo == taskCount)) {
                    this.listener.onUsecaseSequenceProgress(this, this.loopCount, this.repeatCount);
                }
            }
        }
    }
}
