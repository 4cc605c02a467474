/*
 * Holds a task's identity, status and retry counters, plus any results collected for it. Setters
 * are package-private, so only engine-package code configures a task, and everyone else reads it
 * through the public getters. restart and advance move the attempt counter and raise a pending
 * flag, which consumePending reads and clears. The result list is created lazily and exposed
 * read-only.
 */
package com.p3c.arat.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractTask {
    
	protected TaskListener listener = null;
    protected long id = 0;
    protected String name = "";
    protected String label = "";
    protected int code = 0;
    protected boolean finished = false;
    protected int count = 0;
    /**
     * Highest allowed attempt number. Once attempt exceeds it, restart and advance return null;
     * with the default 1, advance from attempt 1 gives 2 > 1 and returns null.
     */
    protected int limit = 1;
    /**
     * Set only by restart and advance and cleared only by consumePending, so each of those calls
     * yields at most one true from consumePending.
     */
    protected boolean pending = false;
    protected int attempt = 1;  // starts with 1 and increases with each repetition

    /**
     * Null until the first addResult and again after clearResults; the getters then return null,
     * not an empty list.
     */
    protected List<TaskResult> results = null;

    void setId(long id) {
    	this.id = id;
    }
    
    public long getId() {
        return id;
    }

    void setName(String name) {
    	this.name = name;
    }
    
    public String getName() {
        return this.name;
    }

    void setLabel(String label) {
    	this.label = label;
    }
    
    public String getLabel() {
        return this.label;
    }

    void setFinished(boolean finished) {
    	this.finished = finished;
    }
    
    public boolean getFinished() {
        return this.finished;
    }

    void setCode(int code) {
    	this.code = code;
    }
    
    public int getCode() {
        return this.code;
    }

    void setCount(int count) {
    	this.count = count;
    }

    public int getCount() {
    	return this.count;
    }
    
    void setLimit(int limit) {
    	this.limit = limit;
    }
    
    public int getLimit() {
    	return this.limit;
    }
    
    public int getAttempt() {
    	return this.attempt;
    }

    void setAttempt(int attempt) {
    	this.attempt = attempt;
    }

    /**
     * Returns null only when limit is below 1, e.g. limit 0 gives 1 > 0.
     */
    AbstractTask restart() {
    	attempt = 1;
    	pending = true;
    	return attempt > limit ? null : this;
    }
    
    /**
     * Flags pending even when returning null; with limit 3, calls from attempt 1 return this,
     * this, then null at attempt 4.
     */
    AbstractTask advance() {
    	attempt += 1;
    	pending = true;
    	return attempt > limit ? null : this;
    }
    
    void setListener(TaskListener callbacks) {
    	this.listener = callbacks;
    }
    
    public TaskListener getListener() {
    	return this.listener;
    }
    
    void addResult(TaskResult result) {
    	if (results == null) {
    		results = new ArrayList<TaskResult>();
    	}
    	results.add(result);
    }
    
    public TaskResult getLastResult() {
    	return results == null ? null : results.get(results.size() - 1);
    }
    
    /**
     * Read-only view of the live list, so later addResult calls show through it.
     */
    public List<TaskResult> getResults() {
    	return results == null ? null : Collections.unmodifiableList(results);
    }
    
    void clearResults() {
    	results = null;
    }
    
    /**
     * Returns true once per restart or advance, then false until the flag is raised again.
     */
    boolean consumePending() {
    	boolean retval = false;
    	if (pending) {
        	retval = true;
    		pending = false;
    	}
    	return retval;
    }

}
