/*
 * Two-step sequence that runs under one run id. loadAccountDetails starts a run whose first
 * request loads the remote client configuration. When that succeeds, handleResult requests the
 * account details under the same run id. The account details are kept in a field, and the caller
 * gets only Boolean true through complete.
 */
package ch.ic21.kedo.api.sequence;

import android.content.Context;

import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiSequencer;
import ch.ic21.kedo.api.service.AccountDetailsService;
import ch.ic21.kedo.api.service.RemoteClientConfigurationService;
import ch.ic21.kedo.api.service.results.GetAccountDetailsResult;
import ch.ic21.kedo.callbacks.IntTask;

/**
 * Loads the remote client configuration into the RemoteConfigCache, then the account details,
 * which complete it.
 */
public class AccountDetailsSequence
  extends SequenceTask<Boolean>
{
  private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(AccountDetailsSequence.class.getSimpleName());
  private final AccountDetailsService accountDetailsService;
  private GetAccountDetailsResult accountDetails;
  private final RemoteClientConfigurationService remoteConfigService;
  
  public AccountDetailsSequence(Context context, ApiSequencer sequencer, DnsLookup lookup)
  {
    super(context, sequencer, lookup);
    this.accountDetailsService = new AccountDetailsService(context, this);
    this.remoteConfigService = new RemoteClientConfigurationService(context, this);
  }
  
  @Override
  public void cancel()
  {
    // Aborts the queued run and the services' requests.
    super.cancel();
    // Both services are told to cancel after the base abort, so whichever step is in flight is
    // covered.
    this.remoteConfigService.cancel();
    this.accountDetailsService.cancel();
  }
  
  @Override
  protected ApiActions getActions()
  {
    return ApiActions.LOAD_INITIAL_REMOTE_DATA_SEQUENCE;
  }
  
  @Override
  protected void handleResult(int runId, ApiActions action, Object result, boolean flag)
  {
    switch (action)
    {
    case GET_REMOTE_CLIENT_CONFIGURATION:
      // the account details map the provider against the cached suppliers
      this.accountDetailsService.load(runId);
      break;
    // The result is stored here, but complete carries only a success flag and also clears the base
    // run id.
    case GET_ACCOUNT_DETAILS: 
      this.accountDetails = (GetAccountDetailsResult)result;
      complete(runId, Boolean.valueOf(true), false);
      break;
    // Any other reported action is ignored and starts no further step.
    default: 
      break;
    }
  }
  
  public void loadAccountDetails()
  {
    start(new IntTask()
    {
      @Override
      public void execute(int runId)
      {
        // runId comes from the sequencer and is passed on to every step so that callbacks belong
        // to this run.
        AccountDetailsSequence.this.remoteConfigService.load(runId);
      }
    });
  }
}
