/*
 * Runs a comparison from an automatic readout as four chained steps under one run id: readout,
 * last comparison input, brief comparison, then full mobile comparison results. run stores the
 * device list and the first-run flag, then starts the readout. Each successful step reaches
 * handleResult, which stores its result in a field and starts the next service. Usage profiles are
 * read from the startup manager's cache at the readout step. The caller finally receives the
 * stored brief result, not the full results.
 */
package ch.ic21.kedo.api.sequence;

import android.content.Context;

import ch.ic21.colossus.api.data.ApiUsageProfile;
import ch.ic21.colossus.api.enums.ApiUserVariableKeys;
import ch.ic21.colossus.api.exception.ApiNotFoundException;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiSequencer;
import ch.ic21.kedo.api.service.AutoReadoutService;
import ch.ic21.kedo.api.service.FullMobileComparisonService;
import ch.ic21.kedo.api.service.LastComparisonService;
import ch.ic21.kedo.api.service.RunComparisonService;
import ch.ic21.kedo.api.service.results.BriefComparisonResult;
import ch.ic21.kedo.api.service.results.GetLastComparisonInputResult;
import ch.ic21.kedo.api.service.results.GetUsageProfilesListResult;
import ch.ic21.kedo.callbacks.IntTask;
import ch.ic21.kedo.config.RemoteConfigCache;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.faststats.AutoReadoutResults;
import ch.ic21.kedo.usageprofile.UsageProfileUtils;

import java.util.List;
import java.util.Map;

public class RunComparisonAutoReadoutSequence
  extends SequenceTask<BriefComparisonResult>
{
  private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(RunComparisonAutoReadoutSequence.class.getSimpleName());
  private final AutoReadoutService autoReadoutService;
  private AutoReadoutResults autoReadoutResults;
  /**
   * run sets this to true; the readout step then overwrites it with the flag that arrives with the
   * readout result.
   */
  private boolean autoReadoutActive;
  private BriefComparisonResult briefResult;
  private ApiUsageProfile defaultProfile;
  private List<DeviceInfo> deviceInfos;
  /**
   * Copied onto the brief result just before completion.
   */
  private boolean firstEverAutoReadoutRun;
  private final FullMobileComparisonService fullMobileComparisonService;
  private GetLastComparisonInputResult lastComparisonInput;
  private final LastComparisonService lastComparisonService;
  private ApiUsageProfile automaticProfile;
  /**
   * Null when the last comparison already has a profile; otherwise the automatic profile's id,
   * which is passed to loadBrief.
   */
  private Long profileId;
  private final RunComparisonService runComparisonService;
  private Map<String, Double> usageRates;
  private GetUsageProfilesListResult usageProfilesResult;
  
  public RunComparisonAutoReadoutSequence(Context context, ApiSequencer sequencer, DnsLookup lookup)
  {
    super(context, sequencer, lookup);
    this.autoReadoutService = new AutoReadoutService(context, this);
    this.lastComparisonService = new LastComparisonService(context, this);
    this.runComparisonService = new RunComparisonService(context, this);
    this.fullMobileComparisonService = new FullMobileComparisonService(context, this);
  }
  
  @Override
  public void cancel()
  {
    super.cancel();
    this.autoReadoutService.cancel();
    this.lastComparisonService.cancel();
    this.runComparisonService.cancel();
    this.fullMobileComparisonService.cancel();
  }
  
  @Override
  protected ApiActions getActions()
  {
    return ApiActions.RUN_COMPARISON_AUTO_READOUT_SEQUENCE;
  }
  
  @Override
  public void handleResult(int runId, ApiActions action, Object result, boolean flag)
  {
    KedoApplication application = KedoApplication.getInstance();
    RemoteConfigCache remoteConfigCache = application.getStartupManager();
    switch (action)
    {
    case AUTO_READOUT: 
      this.autoReadoutResults = (AutoReadoutResults)result;
      this.autoReadoutActive = flag;
      if (!isValidResult(this.autoReadoutResults))
      {
        // isValidResult has already cancelled the run and the services; failWithApiError reports
        // to the listener, and break ends the chain.
        failWithApiError(runId, action, new ApiNotFoundException("Auto readout failed"), false);
        break;
      }
      // Profiles are read from the cache, not fetched, so defaultProfile and automaticProfile are
      // set before the last comparison arrives.
      this.usageProfilesResult = remoteConfigCache.getUsageProfilesListResult(false);
      selectProfiles(this.usageProfilesResult);
      this.lastComparisonService.loadLast(runId, null);
      break;
    case GET_LAST_COMPARISON: 
      this.lastComparisonInput = (GetLastComparisonInputResult)result;
      // The automatic profile is required only when the previous comparison has no profile,
      // because prepareLastComparison then reads its id.
      if ((this.lastComparisonInput.usageProfileInfo == null) && (this.automaticProfile == null))
      {
        failWithApiError(runId, action, new ApiNotFoundException("Automatic profile not found"), false);
        break;
      }
      prepareLastComparison(this.lastComparisonInput);
      this.runComparisonService.loadBrief(runId, this.profileId, this.deviceInfos, this.usageRates);
      break;
    case RUN_COMPARISON: 
      this.briefResult = (BriefComparisonResult)result;
      // Only the comparison id is passed on; the brief result is kept for completion.
      this.fullMobileComparisonService.loadFull(runId, this.briefResult.comparisonId);
      break;
    case GET_FULL_MOBILE_COMPARISON_RESULTS: 
      // The full results are not read here; completion carries the stored brief result, with the
      // first-run flag copied onto it.
      if (this.briefResult != null) {
        this.briefResult.firstEverAutoReadoutRun = this.firstEverAutoReadoutRun;
      }
      complete(runId, this.briefResult, false);
      break;
    default: 
      break;
    }
  }
  
  // a missing or failed readout cancels the sequence
  private boolean isValidResult(AutoReadoutResults results)
  {
    boolean valid;
    if ((results != null) && (!results.isFailed()))
    {
      valid = true;
    }
    else
    {
      // Aborts the queued run and all four services before the caller reports the error.
      cancel();
      valid = false;
    }
    return valid;
  }
  
  private void prepareLastComparison(GetLastComparisonInputResult input)
  {
    if (input.usageProfileInfo != null)
    {
      // With a previous profile, its stored variables go to applyAutoReadout together with the
      // default profile and the readout. The manual-modified key is then forced to 0.0, and the
      // info is rebuilt under the old profile id. profileId becomes null, so loadBrief gets no id.
      this.usageRates = UsageProfileUtils.applyAutoReadout(this.defaultProfile, input.usageProfileInfo.usageVariables, this.autoReadoutResults, this.autoReadoutActive);
      this.usageRates.put(ApiUserVariableKeys.GENERAL_MANUALLY_MODIFIED.getKey(), Double.valueOf(0.0D));
      input.usageProfileInfo = UsageProfileUtils.buildInfo(input.usageProfileInfo.id, this.usageRates);
      this.profileId = null;
    }
    else
    {
      // With no previous profile, applyAutoReadout starts from the default profile alone, and the
      // info is built under the automatic profile's id.
      this.usageRates = UsageProfileUtils.applyAutoReadout(this.defaultProfile, null, this.autoReadoutResults, this.autoReadoutActive);
      this.profileId = Long.valueOf(this.automaticProfile.getId());
      input.usageProfileInfo = UsageProfileUtils.buildInfo(this.profileId.longValue(), this.usageRates);
    }
    // An empty device list clears the input's device, a non-empty list uses its first entry, and
    // null leaves the device unchanged.
    if ((this.deviceInfos != null) && (this.deviceInfos.size() == 0)) {
      input.deviceInfo = null;
    } else if (this.deviceInfos != null) {
      input.deviceInfo = this.deviceInfos.get(0);
    }
    // Stored under the key "GetLastComparisonInputResult", the class's simple name, in the session
    // cache.
    putInCache(GetLastComparisonInputResult.class, input);
  }
  
  // the first profile is the default, the one keyed "automatic" is used without a previous comparison
  private void selectProfiles(GetUsageProfilesListResult profilesResult)
  {
    List<ApiUsageProfile> usageProfiles = profilesResult.usageProfiles;
    // An empty list leaves defaultProfile as it was, which is null on a fresh instance.
    if (usageProfiles.size() > 0) {
      this.defaultProfile = usageProfiles.get(0);
    }
    // Only the first profile keyed "automatic" is taken. If none matches, automaticProfile keeps
    // any value from an earlier run.
    for (ApiUsageProfile profile : usageProfiles)
    {
      if ("automatic".equals(profile.getKey()))
      {
        this.automaticProfile = profile;
        break;
      }
    }
  }
  
  /**
   * The fields are set before start so the later steps can read them; start also cancels any
   * earlier run of this instance.
   */
  public void run(List<DeviceInfo> deviceInfos, boolean firstEverAutoReadoutRun)
  {
    this.deviceInfos = deviceInfos;
    this.autoReadoutActive = true;
    this.firstEverAutoReadoutRun = firstEverAutoReadoutRun;
    start(new IntTask()
    {
      @Override
      public void execute(int runId)
      {
        RunComparisonAutoReadoutSequence.this.autoReadoutService.start(runId, null);
      }
    });
  }
}
