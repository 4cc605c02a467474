/*
 * Runs a comparison for a usage profile that the caller picks by id. run looks the profile up in
 * the cached usage profiles list, then starts a chain under one run id: last comparison input,
 * brief comparison, then full mobile comparison results. Before the brief comparison, the last
 * comparison input is rewritten with the chosen profile's defaults and cached. The caller receives
 * a FullMobileComparisonResult, taken from the last step when it is one and otherwise from the
 * comparison step.
 */
package ch.ic21.kedo.api.sequence;

import android.content.Context;

import ch.ic21.colossus.api.data.ApiUsageProfile;
import ch.ic21.colossus.api.enums.ApiUserVariableKeys;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiSequencer;
import ch.ic21.kedo.api.service.FullMobileComparisonService;
import ch.ic21.kedo.api.service.LastComparisonService;
import ch.ic21.kedo.api.service.RunComparisonService;
import ch.ic21.kedo.api.service.results.BriefComparisonResult;
import ch.ic21.kedo.api.service.results.FullMobileComparisonResult;
import ch.ic21.kedo.api.service.results.GetLastComparisonInputResult;
import ch.ic21.kedo.api.service.results.GetUsageProfilesListResult;
import ch.ic21.kedo.callbacks.IntTask;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.usageprofile.UsageProfileUtils;

import java.util.List;
import java.util.Map;

public class RunComparisonForProfileSequence
  extends SequenceTask<FullMobileComparisonResult>
{
  private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(RunComparisonForProfileSequence.class.getSimpleName());
  private List<DeviceInfo> deviceInfos;
  private final FullMobileComparisonService fullMobileComparisonService;
  private FullMobileComparisonResult fullMobileResult;
  private GetLastComparisonInputResult lastComparisonInput;
  private final LastComparisonService lastComparisonService;
  /**
   * Set by run, matched against the cached profile ids, and passed to loadBrief.
   */
  private long profileId;
  /**
   * Stays as before when no cached profile has profileId; the input then keeps its own profile
   * info.
   */
  private ApiUsageProfile profile;
  private final RunComparisonService runComparisonService;
  private GetUsageProfilesListResult usageProfilesResult;
  
  public RunComparisonForProfileSequence(Context context, ApiSequencer sequencer, DnsLookup lookup)
  {
    super(context, sequencer, lookup);
    this.lastComparisonService = new LastComparisonService(context, this);
    this.runComparisonService = new RunComparisonService(context, this);
    this.fullMobileComparisonService = new FullMobileComparisonService(context, this);
  }
  
  @Override
  public void cancel()
  {
    super.cancel();
    this.lastComparisonService.cancel();
    this.runComparisonService.cancel();
    this.fullMobileComparisonService.cancel();
  }
  
  @Override
  protected ApiActions getActions()
  {
    return ApiActions.RUN_COMPARISON_FOR_PROFILE_SEQUENCE;
  }
  
  @Override
  public void handleResult(int runId, ApiActions action, Object result, boolean flag)
  {
    switch (action)
    {
    case GET_LAST_COMPARISON: 
      this.lastComparisonInput = (GetLastComparisonInputResult)result;
      applyLastComparison(this.lastComparisonInput);
      // loadBrief identifies the profile by id; the rewritten variables were placed in the session
      // cache above.
      this.runComparisonService.loadBrief(runId, Long.valueOf(this.profileId), this.deviceInfos);
      break;
    case RUN_COMPARISON: 
      // The comparison step may report either result type, and both lead to the full results
      // request with their comparison id; only the full type is kept for completion.
      if ((result instanceof FullMobileComparisonResult))
      {
        this.fullMobileResult = (FullMobileComparisonResult)result;
        this.fullMobileComparisonService.loadFull(runId, this.fullMobileResult.comparisonId);
        break;
      }
      if ((result instanceof BriefComparisonResult))
      {
        BriefComparisonResult briefResult = (BriefComparisonResult)result;
        this.fullMobileComparisonService.loadFull(runId, briefResult.comparisonId);
      }
      break;
    case GET_FULL_MOBILE_COMPARISON_RESULTS: 
      // The completion carries this step's result when it is a full mobile result; otherwise it
      // carries fullMobileResult from the RUN_COMPARISON step.
      if ((result instanceof FullMobileComparisonResult)) {
        this.fullMobileResult = (FullMobileComparisonResult)result;
      }
      // When this step's result is not a full result, the field still holds whatever
      // RUN_COMPARISON stored, which may be null or left over from an earlier run.
      complete(runId, this.fullMobileResult, false);
      break;
    default: 
      break;
    }
  }
  
  public void run(long profileId, List<DeviceInfo> deviceInfos)
  {
    this.profileId = profileId;
    this.deviceInfos = deviceInfos;
    // The profile list comes from the startup manager's cache with false, before the run is
    // queued, so profile is already resolved when the last comparison arrives.
    this.usageProfilesResult = KedoApplication.getInstance().getStartupManager().getUsageProfilesListResult(false);
    selectProfile(this.usageProfilesResult);
    start(new IntTask()
    {
      @Override
      public void execute(int runId)
      {
        RunComparisonForProfileSequence.this.lastComparisonService.loadLast(runId, false, null);
      }
    });
  }
  
  // replaces the last comparison's usage variables with the selected profile's defaults
  private void applyLastComparison(GetLastComparisonInputResult input)
  {
    if (input.usageProfileInfo != null) {}
    if (this.profile != null)
    {
      // Example: defaults that map to {a=1.0} become {a=1.0, GENERAL_MANUALLY_MODIFIED key=1.0,
      // GENERAL_LAST_UPDATED key=current epoch millis}, built under the profile's id.
      Map<String, Double> variables = UsageProfileUtils.defaultsToMap(this.profile.getDefaults());
      variables.put(ApiUserVariableKeys.GENERAL_MANUALLY_MODIFIED.getKey(), Double.valueOf(1.0D));
      variables.put(ApiUserVariableKeys.GENERAL_LAST_UPDATED.getKey(), Double.valueOf((double)System.currentTimeMillis()));
      input.usageProfileInfo = UsageProfileUtils.buildInfo(this.profile.getId(), variables);
    }
    // An empty device list clears the device, a non-empty list uses its first entry, and null
    // leaves the device as loaded.
    if ((this.deviceInfos != null) && (this.deviceInfos.size() == 0)) {
      input.deviceInfo = null;
    } else if (this.deviceInfos != null) {
      input.deviceInfo = this.deviceInfos.get(0);
    }
    // Cached under the class's simple name, as in the other comparison sequences.
    putInCache(GetLastComparisonInputResult.class, input);
  }
  
  /**
   * Linear search by id where the first match wins. profile is not cleared first, so a miss keeps
   * a profile chosen in an earlier run of this instance.
   */
  private void selectProfile(GetUsageProfilesListResult profilesResult)
  {
    for (ApiUsageProfile usageProfile : profilesResult.usageProfiles)
    {
      if (usageProfile.getId() == this.profileId)
      {
        this.profile = usageProfile;
        break;
      }
    }
  }
}
