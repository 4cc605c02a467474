/*
 * Runs a comparison with usage rates and devices supplied by the caller, optionally saving account
 * details first. run picks the first step: an account update when details are given, otherwise the
 * last comparison input. The update's success leads into the same last comparison step. The stored
 * variables of the last comparison are merged with the new rates and cached. The merged rates then
 * go to the brief comparison, whose comparison id fetches the full mobile results that complete
 * the run.
 */
package ch.ic21.kedo.api.sequence;

import android.content.Context;

import ch.ic21.colossus.api.data.ApiAccountDetail;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiSequencer;
import ch.ic21.kedo.api.service.FullMobileComparisonService;
import ch.ic21.kedo.api.service.LastComparisonService;
import ch.ic21.kedo.api.service.RunComparisonService;
import ch.ic21.kedo.api.service.UpdateAccountDetailsService;
import ch.ic21.kedo.api.service.results.BriefComparisonResult;
import ch.ic21.kedo.api.service.results.FullMobileComparisonResult;
import ch.ic21.kedo.api.service.results.GetLastComparisonInputResult;
import ch.ic21.kedo.api.service.results.UpdateAccountDetailsResult;
import ch.ic21.kedo.callbacks.IntTask;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.usageprofile.UsageProfileUtils;

import java.util.List;
import java.util.Map;

public class RunComparisonNewSettingsSequence
  extends SequenceTask<FullMobileComparisonResult>
{
  private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(RunComparisonNewSettingsSequence.class.getSimpleName());
  private ApiAccountDetail accountDetail;
  private BriefComparisonResult briefResult;
  private List<DeviceInfo> deviceInfos;
  private final FullMobileComparisonService fullMobileComparisonService;
  /**
   * Set by run; decides whether the chain begins with the account update.
   */
  private boolean hasAccountDetail;
  private GetLastComparisonInputResult lastComparisonInput;
  private final LastComparisonService lastComparisonService;
  private final RunComparisonService runComparisonService;
  /**
   * True only for a non-null empty list, so null counts as not empty. It is passed to both
   * loadLast calls.
   */
  private boolean emptyDeviceList;
  private UpdateAccountDetailsResult updateResult;
  private Map<String, Double> usageRates;
  private final UpdateAccountDetailsService updateAccountDetailsService;
  
  public RunComparisonNewSettingsSequence(Context context, ApiSequencer sequencer, DnsLookup lookup)
  {
    super(context, sequencer, lookup);
    this.updateAccountDetailsService = new UpdateAccountDetailsService(context, this);
    this.lastComparisonService = new LastComparisonService(context, this);
    this.runComparisonService = new RunComparisonService(context, this);
    this.fullMobileComparisonService = new FullMobileComparisonService(context, this);
  }
  
  @Override
  public void cancel()
  {
    super.cancel();
    this.updateAccountDetailsService.cancel();
    this.lastComparisonService.cancel();
    this.runComparisonService.cancel();
    this.fullMobileComparisonService.cancel();
  }
  
  @Override
  protected ApiActions getActions()
  {
    return ApiActions.RUN_COMPARISON_NEW_SETTINGS_SEQUENCE;
  }
  
  @Override
  public void handleResult(int runId, ApiActions action, Object result, boolean flag)
  {
    switch (action)
    {
    case UPDATE_ACCOUNT_DETAILS: 
      // From here the chain continues exactly as when no account details were given.
      this.updateResult = (UpdateAccountDetailsResult)result;
      this.lastComparisonService.loadLast(runId, this.emptyDeviceList, this.usageRates);
      break;
    case GET_LAST_COMPARISON: 
      this.lastComparisonInput = (GetLastComparisonInputResult)result;
      applyLastComparison(this.lastComparisonInput);
      // usageRates is the merged map when a previous comparison existed; otherwise it is still the
      // caller's map.
      this.runComparisonService.loadBrief(runId, this.deviceInfos, this.usageRates);
      break;
    case RUN_COMPARISON: 
      this.briefResult = (BriefComparisonResult)result;
      this.fullMobileComparisonService.loadFull(runId, this.briefResult.comparisonId);
      break;
    case GET_FULL_MOBILE_COMPARISON_RESULTS: 
      // Unlike the auto readout sequence, the caller receives this step's own result, not the
      // brief result.
      complete(runId, (FullMobileComparisonResult)result, false);
      break;
    default: 
      break;
    }
  }
  
  // updates the account first when account details are given
  public void run(Map<String, Double> usageRates, List<DeviceInfo> deviceInfos, ApiAccountDetail accountDetail)
  {
    this.usageRates = usageRates;
    this.deviceInfos = deviceInfos;
    this.emptyDeviceList = (deviceInfos != null) && (deviceInfos.size() == 0);
    this.accountDetail = accountDetail;
    this.hasAccountDetail = accountDetail != null;
    // updateLastComparison receives the caller's map before anything is queued.
    UsageProfileUtils.updateLastComparison(this.usageRates);
    if (this.hasAccountDetail)
    {
      start(new IntTask()
      {
        @Override
        public void execute(int runId)
        {
          RunComparisonNewSettingsSequence.this.updateAccountDetailsService.update(runId, RunComparisonNewSettingsSequence.this.accountDetail);
        }
      });
    }
    else
    {
      start(new IntTask()
      {
        @Override
        public void execute(int runId)
        {
          RunComparisonNewSettingsSequence.this.lastComparisonService.loadLast(runId, RunComparisonNewSettingsSequence.this.emptyDeviceList, RunComparisonNewSettingsSequence.this.usageRates);
        }
      });
    }
  }
  
  private void applyLastComparison(GetLastComparisonInputResult input)
  {
    if (input.usageProfileInfo != null)
    {
      if (this.usageRates != null) {
        // mergeInto receives the stored variables and the new rates, and its return value replaces
        // usageRates, so the brief comparison uses the merged map.
        this.usageRates = UsageProfileUtils.mergeInto(input.usageProfileInfo.usageVariables, this.usageRates);
      } else {
        // With no new rates, the stored variables are reused as they are.
        this.usageRates = input.usageProfileInfo.usageVariables;
      }
      input.usageProfileInfo = UsageProfileUtils.buildInfo(input.usageProfileInfo.id, this.usageRates);
      // An empty list clears the device, a non-empty list uses its first entry, and null leaves it
      // unchanged.
      if ((this.deviceInfos != null) && (this.deviceInfos.size() == 0)) {
        input.deviceInfo = null;
      } else if (this.deviceInfos != null) {
        input.deviceInfo = this.deviceInfos.get(0);
      }
      putInCache(GetLastComparisonInputResult.class, input);
    }
    else
    {
      // In this branch nothing is cached, and loadBrief receives usageRates exactly as the caller
      // passed them.
      LOG.error("RunComparison made with new settings, but no previous comparison exists. Will use default profile!");
    }
  }
}
