/*
 * Base class for chained API sequences. A subclass calls start with a task. start aborts any
 * queued run, enqueues the new task with the sequencer, keeps the returned run id and resumes the
 * sequencer. Services report each step to this object as a ServiceCallback. Successes are
 * forwarded to the listener tagged with getActions() and then passed to handleResult, which starts
 * the next step or calls complete; API errors end the run through failWithApiError.
 */
package ch.ic21.kedo.api.sequence;

import android.content.Context;

import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.exception.ApiAbstractException;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiSequencer;
import ch.ic21.kedo.api.service.ServiceCallback;
import ch.ic21.kedo.api.service.SessionCache;
import ch.ic21.kedo.callbacks.IntTask;

public abstract class SequenceTask<Result>
  implements ServiceCallback
{
  private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(SequenceTask.class.getSimpleName());
  protected final Context context;
  // id of the queued run, -1 when nothing is queued
  private int currentId;
  private final DnsLookup lookup;
  private final ApiSequencer sequencer;
  private final SessionCache sessionCache;
  private Runnable task = null;
  
  public SequenceTask(Context context, ApiSequencer sequencer, DnsLookup lookup)
  {
    this.context = context;
    this.sequencer = sequencer;
    this.lookup = lookup;
    this.sessionCache = KedoApplication.getInstance().getSessionCache();
    this.currentId = -1;
  }
  
  public void cancel()
  {
    // A value of -1 means nothing is queued, so cancel before any start or after completion does
    // nothing.
    if (this.currentId != -1)
    {
      this.sequencer.signalRunAbort(this.currentId);
      this.currentId = -1;
    }
  }
  
  protected void complete(int runId, Result result, boolean flag)
  {
    // The reset happens before the listener runs, so a cancel made from inside the listener cannot
    // abort a run that has already finished.
    this.currentId = -1;
    this.lookup.onResult(runId, getActions(), result, flag);
  }
  
  protected void failWithApiError(int runId, ApiActions action, ApiAbstractException error, boolean flag)
  {
    this.currentId = -1;
    this.lookup.onApiError(runId, getActions(), action, error, flag);
  }
  
  protected void forwardSuccess(int runId, ApiActions action, Object result, boolean flag)
  {
    this.lookup.onSuccess(runId, getActions(), action, result, flag);
  }
  
  protected abstract ApiActions getActions();
  
  /**
   * Subclasses may override this; here every API error ends the run and resets the id.
   */
  protected void handleAbstractError(int runId, ApiActions action, ApiAbstractException error, boolean flag)
  {
    failWithApiError(runId, action, error, flag);
  }
  
  protected abstract void handleResult(int runId, ApiActions action, Object result, boolean flag);
  
  public void notifySuccess(int runId, ApiActions action, Object result, boolean flag)
  {
    forwardSuccess(runId, action, result, flag);
  }
  
  @Override
  public void onApiError(int runId, ApiActions action, ApiAbstractException error, boolean flag)
  {
    handleAbstractError(runId, action, error, flag);
  }
  
  @Override
  public void onClientError(int runId, ApiActions action, ClientApiException error)
  {
    // Client errors are forwarded only, and currentId stays set.
    this.lookup.onClientError(runId, getActions(), action, error);
  }
  
  @Override
  public void onProgress(int runId, ApiActions action, int progress)
  {
    this.lookup.onProgress(runId, getActions(), action, progress);
  }
  
  @Override
  public void onSuccess(int runId, ApiActions action, Object result, boolean flag)
  {
    // Forwarding comes first, so the listener sees a step's success before handleResult starts the
    // next step or completes the run.
    notifySuccess(runId, action, result, flag);
    handleResult(runId, action, result, flag);
  }
  
  protected <T> void putInCache(Class<T> type, T value)
  {
    // Keyed by simple class name: GetLastComparisonInputResult.class gives
    // "GetLastComparisonInputResult".
    String key = type.getSimpleName();
    this.sessionCache.put(key, value);
  }
  
  public void start(IntTask newTask)
  {
    // Aborts any earlier queued run first, so each instance tracks only one run id at a time.
    cancel();
    this.task = newTask;
    this.currentId = this.sequencer.enqueue(newTask);
    this.sequencer.resume();
  }
}
