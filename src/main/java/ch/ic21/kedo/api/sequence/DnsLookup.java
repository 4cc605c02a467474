/*
 * Listener interface that SequenceTask reports to. Each callback gets the run id and the
 * sequence's own action, plus the step action for per-step events. onResult carries a run's final
 * result.
 */
package ch.ic21.kedo.api.sequence;

import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.exception.ApiAbstractException;
import ch.ic21.kedo.api.client.ApiActions;

public abstract interface DnsLookup
{
  public abstract void onApiError(int runId, ApiActions sequence, ApiActions action, ApiAbstractException error, boolean flag);
  
  public abstract void onClientError(int runId, ApiActions sequence, ApiActions action, ClientApiException error);
  
  public abstract void onProgress(int runId, ApiActions sequence, ApiActions action, int progress);
  
  public abstract void onResult(int runId, ApiActions sequence, Object result, boolean flag);
  
  public abstract void onSuccess(int runId, ApiActions sequence, ApiActions action, Object result, boolean flag);
}
