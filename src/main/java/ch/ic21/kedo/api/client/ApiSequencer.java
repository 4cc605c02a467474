package ch.ic21.kedo.api.client;

import android.os.Handler;

import ch.ic21.kedo.callbacks.IntTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class helps to sequence the execution of the API Requests:
 * A queued task must wait for the previous task to complete before starting execution
 */
public class ApiSequencer {

    private static final String TAG = ApiSequencer.class.getSimpleName();
    private static final Logger log = LoggerFactory.getLogger(TAG);

    // TASK Sequencing code ///////////////////////////////////////////////////////////////////////
    private final Handler handler;
    /**
     * The running task stays at the head of the queue until signalRunComplete or signalRunAbort
     * removes it.
     */
    private final LinkedList<IntTask> queue;
    // counter to issue IDs for Runnable requests that are being enqueued
    int nextId;
    // the ID of the currently running Runnable, or -1 if none is running
    int currentId;

    public ApiSequencer(Handler handler) {
        this.handler = handler;
        this.queue = new LinkedList<>();
        currentId = -1;
        nextId = 0;
    }

    /**
     * Add a runnable to the end of the run queue.
     *
     * @param runnable
     * @return
     */
    public int enqueue(IntTask runnable) {
        // get the ID for the new runnable request
        int runnableId = nextId;
        // IDs grow by one per enqueue and are never reused. The ID is also written into the task
        // with setValue so the signals can match it later.
        nextId++;

        // add the runnable to the queue
        runnable.setValue(runnableId);
        // Enqueueing starts nothing by itself; resume, reset or a completion signal has to call
        // runNext.
        queue.add(runnable);

        return runnableId;
    }

    /**
     * Restart the run queue. This should be called whenever most of the state-user feedback is complete
     * and the next sequenced background request can be launched
     */
    public void resume() {
        if (!Thread.currentThread().getName().equals("main")) {
        }
        runNext();
    }

    /**
     * Reset the run queue.
     * It is safe to call this method at any time.
     */
    public void reset() {
        // resume execution, with the run queue start marker
        currentId = -1;
        // With currentId cleared, runNext runs the head task again even if it is already running.
        runNext();
    }

    /**
     * Called when a runnable has completed.
     *
     * @param runnableId
     */
    public void signalRunComplete(int runnableId) {
        // The head is removed whatever its ID is. A mismatch is only logged and the next task
        // still starts. On an empty queue this does nothing.
        if (!queue.isEmpty()) {
            // Sanity check; the completed runnable should be the one at the front of the queue
            IntTask runnableAtHead = queue.removeFirst();
            if (runnableAtHead.getValue() != runnableId) {
                log.warn("Attempted to signal run complete for runnable " + runnableId + ". However," +
                        " runnable " + runnableAtHead.getValue() + " was at the front of the api sequencing queue - logic error");
            }

            // thread/API done: start new ones
            currentId = -1;
            runNext();
        }
    }


    /**
     * Mark the runnable identified by runnableId as having been aborted.
     *
     * @param runnableId
     */
    public void signalRunAbort(int runnableId) {
        // An empty queue returns quietly, while a non-empty queue without the ID throws.
        if (!queue.isEmpty()) {
            // find the aborting api-runnable in the queue
            boolean wasRemoved = false;
            for (Iterator<IntTask> i = queue.iterator(); i.hasNext(); ) {
                IntTask threadModel = i.next();
                if (threadModel.getValue() == runnableId) {
                    // delete this item from the queue
                    i.remove();
                    wasRemoved = true;
                    break;
                }
            }
            if (!wasRemoved) {
                // didn't find the requested ID in the queue - logic error
                throw new RuntimeException("Attempted to signal run abort for runnable " + runnableId + ". However," +
                        " it was not in api sequencing queue - logic error");
            }

            // if this run was being executed, then start the next one
            if (currentId == runnableId) {
                // Only aborting the running task starts the next one; removing a waiting task
                // leaves the running one alone.
                currentId = -1;
                runNext();
            }
        }
    }

    private void runNext() {
        if (currentId == -1) {
            // Application is not running a remote API request: Run the next one, if any
            if (!queue.isEmpty()) {
                // run the next item
                IntTask next = peekNext();
                currentId = next.getValue();
                // run() is called directly on the caller's thread, after currentId is set, so a
                // signal issued during run() sees the task as running.
                next.run();
            }
        }
    }

    private IntTask peekNext() {
        IntTask next = null;
        if (!queue.isEmpty()) {
            // Removing the head and re-adding it at the front leaves the queue unchanged, so the
            // task stays at the head while it runs.
            next = queue.removeFirst();
            queue.addFirst(next);
        }
        return next;
    }

}
