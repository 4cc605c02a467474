/*
 * Single-step sequence. sayHello queues a run that requests the version, and the GET_VERSION
 * success completes the run with that GetVersionResult. The base class has already forwarded that
 * result to the listener as a step success. Other actions are ignored.
 */
package ch.ic21.kedo.api.sequence;

import android.content.Context;

import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiSequencer;
import ch.ic21.kedo.api.service.VersionService;
import ch.ic21.kedo.api.service.results.GetVersionResult;
import ch.ic21.kedo.callbacks.IntTask;

public class SayHelloSequence
  extends SequenceTask<GetVersionResult>
{
  private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(SayHelloSequence.class.getSimpleName());
  private GetVersionResult versionResult;
  private final VersionService versionService;
  
  public SayHelloSequence(Context context, ApiSequencer sequencer, DnsLookup lookup)
  {
    super(context, sequencer, lookup);
    this.versionService = new VersionService(context, this);
  }
  
  @Override
  public void cancel()
  {
    super.cancel();
    // The base abort comes first, then the version request is cancelled.
    this.versionService.cancel();
  }
  
  @Override
  protected ApiActions getActions()
  {
    return ApiActions.SAY_HELLO_SEQUENCE;
  }
  
  @Override
  public void handleResult(int runId, ApiActions action, Object result, boolean flag)
  {
    switch (action)
    {
    case GET_VERSION: 
      this.versionResult = (GetVersionResult)result;
      // complete clears the base run id, so a later cancel signals no abort for this finished run.
      complete(runId, this.versionResult, false);
      break;
    default: 
      break;
    }
  }
  
  public void sayHello()
  {
    start(new IntTask()
    {
      @Override
      public void execute(int runId)
      {
        SayHelloSequence.this.versionService.requestVersion(runId);
      }
    });
  }
}
