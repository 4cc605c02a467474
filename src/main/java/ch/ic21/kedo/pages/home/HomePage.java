/*
 * Fragment for the home screen: it loads the account details, the last comparison input and a
 * brief comparison, and shows them in a list through OverviewAdapter. createLoadTask reads each
 * result from the session cache and returns the first step that is missing. onRequestSuccess then
 * continues that same chain with one task id. Each result goes into HomeViewModel, whose state
 * comes back through onStateChanged and applyState to the adapter. The hosting activity must
 * implement HomeListener, because onAttach stores it before onCreate gives it to the three
 * services. List clicks are forwarded to that listener.
 */
package ch.ic21.kedo.pages.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ch.ic21.colossus.api.enums.ApiComparisonResultStatus;
import ch.ic21.kedo.KedoActivity;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.PromotionRepository;
import ch.ic21.kedo.R;
import ch.ic21.kedo.analytics.AnalyticsTracker;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.service.AccountDetailsService;
import ch.ic21.kedo.api.service.BriefComparisonService;
import ch.ic21.kedo.api.service.LastComparisonService;
import ch.ic21.kedo.api.service.SessionCache;
import ch.ic21.kedo.api.service.results.BriefComparisonResult;
import ch.ic21.kedo.api.service.results.FullMobileComparisonResult;
import ch.ic21.kedo.api.service.results.GetAccountDetailsResult;
import ch.ic21.kedo.api.service.results.GetLastComparisonInputResult;
import ch.ic21.kedo.callbacks.IntTask;
import ch.ic21.kedo.config.AppSettings;
import ch.ic21.kedo.dataholder.ui.CurrentProviderInfo;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.PromotionSummary;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.dataholder.ui.UsageProfileInfo;
import ch.ic21.kedo.helpers.Profiler;
import ch.ic21.kedo.helpers.ViewFonts;
import ch.ic21.kedo.layout.Marker;
import ch.ic21.kedo.mvvm.base.StateModel;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.Home_State;
import ch.ic21.kedo.mvvm.viewmodel.HomeViewModel;
import ch.ic21.kedo.mvvm.views.HomeView;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.navigation.BaseFragment.NavigationCallbacks;
import ch.ic21.kedo.navigation.StatefulActivity;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Home fragment that connects three loading services, a HomeViewModel and an OverviewAdapter list.
 * It also acts as the adapter's click listener.
 */
public class HomePage extends StatefulActivity implements Marker, HomeView, OverviewAdapter.AdapterListener {
    /**
     * The hosting activity must implement this interface, because onAttach casts the activity to
     * it without checking. A host that lacks it fails at attach time.
     */
    public interface HomeListener extends NavigationCallbacks {
        void openUsageProfile ();
        void openProviderSettings ();
        /**
         * The flag is true when the last comparison input has no usage profile;
         * applyBriefComparison passes the profile's isReadFromDevice value instead.
         */
        void showProfileSetup (boolean uerReadout);
        void openAccountSetup ();
        void openDeviceSettings ();
        void openPromotion (PromotionSummary promotionSummary);
    }

    private static final String TAG = HomePage.class.getSimpleName();
    private static final Logger log = LoggerFactory.getLogger(TAG);

    /**
     * Each service is paired with the last result it delivered. These results are kept in fields
     * so that later steps of the chain and the broadcast handler can read them, for example the
     * provider id.
     */
    private LastComparisonService lastComparisonService;
    private GetLastComparisonInputResult lastComparisonInput;
    private AccountDetailsService accountDetailsService;
    private GetAccountDetailsResult accountDetails;
    private BriefComparisonService briefComparisonService;
    private BriefComparisonResult briefComparison;

    private ListView listView;
    private OverviewAdapter adapter;
    private HomeViewModel viewModel;
    private HomeListener listener;

    /**
     * Starts equal to startedHere and is cleared after the first brief comparison is applied, so
     * profile setup is offered at most once per instance.
     */
    private boolean firstLoad;
    private boolean startedHere;

    /**
     * The cast assumes the base class only passes the Home_State registered in the constructor.
     */
    @Override
    public void onStateChanged (StateModel state) {
        applyState((Home_State) state);
    }

    @Override
    protected StateViewModel createViewModel (StateModel state) {
        return createHomeViewModel((Home_State) state);
    }

    public HomePage () {
        super (Home_State.class);
    }

    /**
     * The flag goes into the arguments bundle, which the framework keeps when it re-creates the
     * fragment, and onCreate reads it back from there.
     */
    public static HomePage newInstance (boolean startedHere) {
        HomePage frag = new HomePage ();
        Bundle b = new Bundle ();
        b.putBoolean("startedHere", startedHere);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public FragmentPageEnum getPage () {
        return FragmentPageEnum.HOME;
    }

    /**
     * Keeps the view model in a field for the update calls below and registers this page as its
     * listener. onDestroy removes that listener again.
     */
    protected StateViewModel<?, ?> createHomeViewModel (Home_State state) {
        viewModel = new HomeViewModel (getActivity(), state);
        viewModel.addListener(this);
        return viewModel;
    }

    @Override
    public void onAttach (Activity activity) {
        super.onAttach(activity);

        // The listener must be set here, before onCreate, because onCreate hands it to each
        // service constructor.
        listener = (HomeListener) activity;

        ((KedoActivity) activity).showProgress();
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments ();
        // Without arguments, startedHere stays false, so firstLoad is false too.
        if (args != null) {
            startedHere = args.getBoolean("startedHere", false);
        }
        firstLoad = startedHere;

        FragmentActivity activity = getActivity();
        // The services report through the listener stored in onAttach, which the framework runs
        // before onCreate.
        lastComparisonService = new LastComparisonService(activity, listener);
        accountDetailsService = new AccountDetailsService(activity, listener);
        briefComparisonService = new BriefComparisonService(activity, listener);
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater mInflater) {
        mInflater.inflate(R.menu.share, menu);
        super.onCreateOptionsMenu(menu, mInflater);
    }



    /**
     * Handles only the share item; every other item goes to the base class. The chooser is started
     * with request code 0 so that onActivityResult can recognise its return.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        boolean result = true;

        if (item.getItemId() == R.id.menu_item_share) {
            try {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(android.content.Intent.EXTRA_SUBJECT, getActivity().getString(R.string.subject_share_app));
                // The store address is built from the runtime package name plus a referrer
                // parameter, so the shared text always points at the installed app.
                String shareLink = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()+ "&referrer=utm_source%3Dinapp-share";
                String sharePrefix = getActivity().getString(R.string.info_share_app, shareLink);
                String shareTitle = getActivity().getString(R.string.title_share_with);
                share.putExtra(android.content.Intent.EXTRA_TEXT, sharePrefix);
                startActivityForResult(Intent.createChooser(share, shareTitle), 0);
            }
            catch (Exception e) {
                // Any failure while building or launching the chooser is only logged, and the
                // method still reports the item as handled.
                log.error("Share app failed", e);
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Request code 0 is the share chooser. Sharing is tracked whatever the result code, with
        // the target recorded as "unknown".
        if (requestCode == 0) {
            AnalyticsTracker.getInstance().trackAppShared("unknown",  getPage().name());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter exists only from this point on. The null checks in the show methods cover
        // state that arrives earlier.
        View view = inflater.inflate(R.layout.home_page, container, false);

        listView = (ListView) view.findViewById(R.id.home_root_list);

        adapter = new OverviewAdapter(getActivity(), this);
        listView.setAdapter(adapter);

        ViewFonts.applyFont(view);

        // Ends the "setStartPage" profiling span once the home layout has been inflated.
        Profiler.stop("setStartPage");

        return view;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart () {
        super.onStart();

        // Runs on every start, but checkFirstVisit tracks only while its settings flag is still
        // false.
        checkFirstVisit();
    }

    @Override
    public void onStop () {
        super.onStop();
    }

    @Override
    public void onDestroy () {
        super.onDestroy();

        // Detaches from the view model so that later state changes do not reach a destroyed page.
        viewModel.removeListener(this);
    }

    /**
     * A null state is ignored. Only the usage profile, current provider and comparison results are
     * applied here; device info and promotions go through their own show calls.
     */
    public void applyState (Home_State state) {
        if (state != null) {
            showUsageProfileInfo(state.getUsageProfile());
            showCurrentProviderInfo(state.getCurrentProvider());
            showComparisonResults(state.getStatus(), state.getTariffSuggestions());
        }
    }

    @Override
    public void showUsageProfileInfo (UsageProfileInfo usageProfileInfo) {
        adapter.setUsageProfile(usageProfileInfo);
    }

    @Override
    public void showDeviceInfo (DeviceInfo deviceInfo) {
        adapter.setDeviceInfo(deviceInfo);
    }

    @Override
    public void showCurrentProviderInfo (CurrentProviderInfo providerInfo) {
        if (adapter != null) {
            adapter.setProviderInfo(providerInfo);
        }
    }

    @Override
    public void showPromotionSummaries (List<PromotionSummary> summaries) {
        if (adapter != null) {
            adapter.setPromotions(summaries);
        }
    }

    @Override
    public void showComparisonResults (ApiComparisonResultStatus status, List<TariffSuggestion> suggestions) {
        // The status is passed along with the list, so the adapter also gets it when the list is
        // empty or null.
        if (adapter != null) {
            adapter.setTariffSuggestions(status, suggestions);
        }
    }

    @Override
    public void onUsageClick () {
        listener.openUsageProfile();
    }

    @Override
    public void onProviderClick () {
        listener.openProviderSettings();
    }

    @Override
    public void onPromotionClick (PromotionSummary summary) {
        listener.openPromotion(summary);
    }

    /**
     * A tariff click opens device settings rather than a tariff screen.
     */
    @Override
    public void onTariffClick () {
        listener.openDeviceSettings();
    }

    /**
     * Follows the same chain as onRequestSuccess: account details, then last comparison input, then
     * brief comparison. Each step is read from the session cache, and the first missing one
     * becomes the returned load task. Returns null when every needed step was cached and applied
     * here, or when checkAccountDetails sent the user to account setup.
     */
    @Override
    public IntTask createLoadTask () {
        // The base result is discarded; this page builds its own task from the cache.
        super.createLoadTask();

        SessionCache sessionCache = KedoApplication.getInstance().getSessionCache();

        accountDetails = (GetAccountDetailsResult) sessionCache.get(GetAccountDetailsResult.getCacheKey());

        if (accountDetails == null) {
            return new IntTask() {
                @Override
                public void execute (int taskId) {
                    accountDetailsService.load(taskId);
                }
            };
        } else if (checkAccountDetails(accountDetails)) {
            lastComparisonInput = (GetLastComparisonInputResult) sessionCache.get(GetLastComparisonInputResult.getCacheKey());
            if (lastComparisonInput == null) {
                return new IntTask() {
                    @Override
                    public void execute (int taskId) {
                        lastComparisonService.loadLast(taskId, null);
                    }
                };
            } else {
                // Device info is always applied from a cached input, before the usage profile is
                // checked.
                viewModel.updateDeviceInfo(lastComparisonInput.deviceInfo);
                if (lastComparisonInput.usageProfileInfo != null) {
                    viewModel.updateUsageProfile(lastComparisonInput.usageProfileInfo);
                } else {
                    listener.showProfileSetup(true); //read-out
                }

                // With no comparison id the chain stops here and null is returned, so no task
                // runs.
                if (lastComparisonInput.comparisonId != null) {
                    briefComparison = (BriefComparisonResult) sessionCache.get(BriefComparisonResult.getCacheKey());
                    if (briefComparison == null) {
                        return new IntTask() {
                            @Override
                            public void execute (int taskId) {
                                briefComparisonService.load(taskId, lastComparisonInput.comparisonId);
                            }
                        };
                    } else {
                        applyBriefComparison(briefComparison);
                    }
                }

            }
        }

        return null;
    }

    /**
     * All three services are cancelled, because any one of them may own the running step. The
     * progress indicator shown in onAttach is then hidden.
     */
    @Override
    public void cancelLoading () {
        super.cancelLoading();
        lastComparisonService.cancel();
        accountDetailsService.cancel();
        briefComparisonService.cancel();

        ((KedoActivity) getActivity()).hideProgress();
    }

    /**
     * Handles results that may arrive outside the load chain. Only the full comparison case
     * finishes the task; the other cases leave task handling to the base class.
     */
    @Override
    public void onBroadcastResult (int taskId, ApiActions action, Object responseObject, boolean isCached) {
        super.onBroadcastResult(taskId, action, responseObject, isCached);

        switch (action) {
            case GET_ACCOUNT_DETAILS:
                // Only refreshes the provider; unlike onRequestSuccess, it does not continue to
                // the last comparison.
                accountDetails = (GetAccountDetailsResult) responseObject;
                viewModel.updateCurrentProvider(accountDetails.currentProviderInfo);
                break;

            case GET_FULL_MOBILE_COMPARISON_RESULTS:
                FullMobileComparisonResult fullResult =  (FullMobileComparisonResult) responseObject;
                viewModel.updateTariffSuggestions(fullResult.status, fullResult.tariffSuggestions);
                finishRequest(taskId);
                break;

            case RUN_COMPARISON_AUTO_READOUT_SEQUENCE:
            case RUN_COMPARISON_NEW_SETTINGS_SEQUENCE:
            case RUN_COMPARISON_FOR_PROFILE_SEQUENCE: {

                // The sequences may deliver either a full or a brief result. Any other type leaves
                // the suggestions as they are but still refreshes the profile and promotions.
                if (responseObject instanceof FullMobileComparisonResult) {
                    FullMobileComparisonResult full = (FullMobileComparisonResult) responseObject;
                    viewModel.updateTariffSuggestions(full.status, full.tariffSuggestions);
                } else if (responseObject instanceof BriefComparisonResult) {
                    briefComparison = (BriefComparisonResult) responseObject;

                    viewModel.updateTariffSuggestions(briefComparison.status, briefComparison.tariffSuggestions);
                }

                // Reads the last input again from the session cache rather than the field, so the
                // usage profile matches the comparison that was just run.
                lastComparisonInput = (GetLastComparisonInputResult) KedoApplication.getInstance().getSessionCache().get(GetLastComparisonInputResult.getCacheKey());
                viewModel.updateUsageProfile(lastComparisonInput.usageProfileInfo);

                // Compares the stored account's mobile provider id with 9, and the result selects
                // which promotions are listed. Unlike applyBriefComparison, there is no startup
                // check and no catch here.
                boolean promotedProvider = accountDetails.accountDetail.getMobileProviderId() == 9;
                viewModel.updatePromotionSummaries(PromotionRepository.getInstance().getPromotions(promotedProvider));
                break;
            }

            default:
                break;
        }
    }

    /**
     * Advances the chain account details, then last comparison, then brief comparison. Every step
     * reuses the same taskId, so the load counts as one task until finishRequest.
     */
    @Override
    public void onRequestSuccess (int taskId, ApiActions action, Object result, boolean cached) {
        super.onRequestSuccess(taskId, action, result, cached);

        switch (action) {
            case GET_ACCOUNT_DETAILS:
                accountDetails = (GetAccountDetailsResult) result;

                // When account setup opens instead, the chain stops here without loading the last
                // comparison.
                if (checkAccountDetails(accountDetails)) {
                    lastComparisonService.loadLast(taskId, null);
                }
                break;

            // A null usage profile opens profile setup in read-out mode. The task is finished
            // below when there is no comparison id.
            case GET_LAST_COMPARISON:
                lastComparisonInput = (GetLastComparisonInputResult) result;
                viewModel.updateDeviceInfo(lastComparisonInput.deviceInfo);
                if (lastComparisonInput.usageProfileInfo != null) {
                    viewModel.updateUsageProfile(lastComparisonInput.usageProfileInfo);
                } else {
                    listener.showProfileSetup(true); //read-out
                }

                if (lastComparisonInput.comparisonId != null) {
                    briefComparisonService.load(taskId, lastComparisonInput.comparisonId);
                } else {
                    finishRequest(taskId);
                }
                break;

            // The brief comparison is the last step of the chain, so the task is finished and the
            // progress indicator is hidden.
            case GET_BRIEF_COMPARISON_RESULTS:
                briefComparison = (BriefComparisonResult) result;
                applyBriefComparison(briefComparison);
                finishRequest(taskId);
                ((KedoActivity) getActivity()).hideProgress();
                break;

            default:
                break;
        }
    }

    /**
     * A failure at any step ends the whole chain, because all steps share this task id.
     */
    @Override
    public void onRequestFailure (int taskId, ApiActions action, Throwable exception) {
        super.onRequestFailure(taskId, action, exception);
        finishRequest(taskId);
    }

    /**
     * Returns false and opens account setup when both age group bounds are 0 outside production
     * mode. For example, min 0 and max 0 with productionMode false gives false. Otherwise it
     * pushes the current provider and returns true. It reads the accountDetails field.
     */
    private boolean checkAccountDetails (GetAccountDetailsResult accDetails) {
        boolean proceed = true;

        if (accountDetails.accountDetail.getAgeGroupMax() == 0 && accountDetails.accountDetail.getAgeGroupMin() == 0 && !KedoApplication.productionMode) {
            listener.openAccountSetup();
            proceed = false;
        } else {
            viewModel.updateCurrentProvider(accountDetails.currentProviderInfo);
        }

        return proceed;
    }

    /**
     * Used both for cached and freshly loaded brief comparisons, so both paths update the
     * suggestions, the first-load prompt and the promotions the same way.
     */
    private void applyBriefComparison (BriefComparisonResult context) {
        viewModel.updateTariffSuggestions(context.status, context.tariffSuggestions);

        // Only on the first load started from here: profile setup opens with the profile's
        // read-from-device flag, and nothing opens if the state has no profile.
        if (firstLoad) {
            UsageProfileInfo usageProfile = viewModel.getState().getUsageProfile();
            if (usageProfile != null) {
                listener.showProfileSetup(usageProfile.isReadFromDevice);
            }
            firstLoad = false;
        }

        // Stays false unless the startup manager has completed and the provider id equals 9. Any
        // throwable, such as missing account details, leaves it false.
        boolean promotedProvider = false;
        try {
            promotedProvider = KedoApplication.getInstance().getStartupManager().isCompleted() ? accountDetails.accountDetail.getMobileProviderId() == 9 : false;
        } catch (Throwable t) {
            //ignore, take the previous result
        }

        viewModel.updatePromotionSummaries(PromotionRepository.getInstance().getPromotions(promotedProvider));
    }

    /**
     * While the NiHome setting is false, it sends one home-visit event with the installation id
     * and sets the flag. Later starts then skip tracking.
     */
    private void checkFirstVisit () {
        AppSettings appSettings = KedoApplication.getInstance().getAppSettings();

        if (!appSettings.getNiHome()) {
            String deviceId = KedoApplication.getInstance().getInstallationId();
            AnalyticsTracker.getInstance().trackHomeVisit(deviceId);

            // commitEdit sits in finally so the edit begun here is always closed, even if setting
            // the flag throws.
            try {
                appSettings.beginEdit();
                appSettings.setNiHome(true);
            } finally {
                appSettings.commitEdit();
            }
        }
    }

}
