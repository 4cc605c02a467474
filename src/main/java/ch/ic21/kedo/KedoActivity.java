package ch.ic21.kedo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.data.ApiAccountDetail;
import ch.ic21.colossus.api.data.ApiVoucher;
import ch.ic21.colossus.api.enums.ApiClientCompatibility;
import ch.ic21.colossus.api.exception.ApiAbstractException;
import ch.ic21.colossus.api.data.ApiMobileDealIdentifier;
import ch.ic21.kedo.analytics.AnalyticsTracker;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiSequencer;
import ch.ic21.kedo.api.sequence.AccountDetailsSequence;
import ch.ic21.kedo.api.sequence.DnsLookup;
import ch.ic21.kedo.api.sequence.RunComparisonAutoReadoutSequence;
import ch.ic21.kedo.api.sequence.RunComparisonForProfileSequence;
import ch.ic21.kedo.api.sequence.RunComparisonNewSettingsSequence;
import ch.ic21.kedo.api.sequence.SayHelloSequence;
import ch.ic21.kedo.api.sequence.SequenceTask;
import ch.ic21.kedo.api.service.results.GetVersionResult;
import ch.ic21.kedo.config.AppSettings;
import ch.ic21.kedo.controls.AlertDialogs;
import ch.ic21.kedo.controls.LoadingDialog;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.PromotionSummary;
import ch.ic21.kedo.dataholder.ui.UsageProfileInfo;
import ch.ic21.kedo.enums.NetworkErrorType;
import ch.ic21.kedo.faststats.AutoReadoutResults;
import ch.ic21.kedo.faststats.DataReaderReceiver;
import ch.ic21.kedo.layout.Labeled;
import ch.ic21.kedo.layout.LayoutAdjuster;
import ch.ic21.kedo.navigation.BaseFragment;
import ch.ic21.kedo.navigation.FragmentNavigator;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.navigation.KedoActionBarButtonState;
import ch.ic21.kedo.navigation.NavigationMenuAdapter;
import ch.ic21.kedo.navigation.NavigationMenuItem;
import ch.ic21.kedo.pages.about.AboutFragment;
import ch.ic21.kedo.pages.buynow.BuyNowFragment;
import ch.ic21.kedo.pages.comparison.ComparisonResultPage;
import ch.ic21.kedo.pages.contract.TermsPageContract;
import ch.ic21.kedo.pages.devicedetails.DeviceDetailsFragment;
import ch.ic21.kedo.pages.devices.DevicesListFragment;
import ch.ic21.kedo.pages.help.HelpFragment;
import ch.ic21.kedo.pages.home.HomePage;
import ch.ic21.kedo.pages.intro.IntroFragment;
import ch.ic21.kedo.pages.news.NewsPage;
import ch.ic21.kedo.pages.overview.ResultDetailsFragment;
import ch.ic21.kedo.pages.profiles.ProfilesPage;
import ch.ic21.kedo.pages.promotion.PromotionSummaryFragment;
import ch.ic21.kedo.pages.providerdetails.ProviderDetailsFragment;
import ch.ic21.kedo.pages.start.StartPage;
import ch.ic21.kedo.pages.start.StartupState;
import ch.ic21.kedo.pages.tariff.TariffPage;
import ch.ic21.kedo.pages.tariffdetails.TariffCostDetailsFragment;
import ch.ic21.kedo.pages.terms.TermsPage;
import ch.ic21.kedo.pages.usage.UsageTabsFragment;
import ch.ic21.kedo.pages.voucher.VoucherPage;
import ch.ic21.kedo.utils.VoucherStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The main activity. It shows the pages in its content container through the FragmentNavigator,
 * with a navigation drawer on the left and the current page's filter drawer on the right. It runs
 * the pages' load tasks and its own sequences through one ApiSequencer, passes each service
 * outcome to the current page and offers a retry when a request fails.
 */
public class KedoActivity extends AppCompatActivity implements DnsLookup,
        StartPage.StartHost, IntroFragment.Callbacks, HomePage.HomeListener,
        ProfilesPage.ProfilesPageListener, ProviderDetailsFragment.Callbacks,
        UsageTabsFragment.UsageTabsCallbacks, ComparisonResultPage.Listener,
        DevicesListFragment.DeviceSelectionListener, DeviceDetailsFragment.DeviceDetailsHost,
        ResultDetailsFragment.ResultDetailsHost, TariffCostDetailsFragment.Host,
        PromotionSummaryFragment.Callbacks, TermsPage.TermsHost, HelpFragment.HelpHost,
        AboutFragment.HostActivity, NewsPage.NewsPageListener, VoucherPage.VoucherPageCallbacks,
        BuyNowFragment.BuyNowHost, TariffPage, TermsPageContract {

    private static final Logger log = LoggerFactory.getLogger(KedoActivity.class.getSimpleName());

    /**
     * The top-level pages offered in the navigation drawer, in menu order.
     */
    private static final FragmentPageEnum[] MENU_PAGES = {
            FragmentPageEnum.HOME, FragmentPageEnum.USAGE_TABS, FragmentPageEnum.PROVIDER_DETAILS,
            FragmentPageEnum.COMP_RESULTS, FragmentPageEnum.DEVICES_LIST, FragmentPageEnum.PROMOTION_SUMMARY,
            FragmentPageEnum.NEWS, FragmentPageEnum.HELP, FragmentPageEnum.ABOUT, FragmentPageEnum.TERMS };
    private static final int[] MENU_LABELS = {
            R.string.nav_home, R.string.title_usage, R.string.nav_provider,
            R.string.tBarTrans_comparisons, R.string.nav_devices, R.string.title_promotions_page,
            R.string.nav_news, R.string.tBarTrans_help, R.string.title_about, R.string.nav_terms };

    private FragmentNavigator navigator;
    private ApiSequencer sequencer;
    private DrawerLayout drawerLayout;
    private ListView menuList;
    private ViewGroup filterContainer;
    private ActionBarDrawerToggle drawerToggle;
    private KedoActionBarButtonState buttonState = KedoActionBarButtonState.DISABLED;
    private LayoutAdjuster layoutAdjuster;
    /** Profile setup asked for the first read-out: a failed one goes on to the profile list. */
    private boolean readoutBeforeProfiles;

    private SayHelloSequence sayHelloSequence;
    private AccountDetailsSequence accountDetailsSequence;
    private RunComparisonAutoReadoutSequence autoReadoutSequence;
    private RunComparisonForProfileSequence forProfileSequence;
    private RunComparisonNewSettingsSequence newSettingsSequence;
    private final Map<ApiActions, SequenceTask<?>> sequences = new EnumMap<>(ApiActions.class);

    private final BroadcastReceiver demoDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            log.debug("Local data prefetched");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KedoApplication app = KedoApplication.getInstance();
        app.currentActivity = this;
        setContentView(R.layout.activity_kedo);

        LoadingDialog.createInstance(this);
        sequencer = new ApiSequencer(new Handler());
        navigator = new FragmentNavigator(this, R.id.content_frame);

        sayHelloSequence = addSequence(ApiActions.SAY_HELLO_SEQUENCE, new SayHelloSequence(this, sequencer, this));
        accountDetailsSequence = addSequence(ApiActions.LOAD_INITIAL_REMOTE_DATA_SEQUENCE, new AccountDetailsSequence(this, sequencer, this));
        autoReadoutSequence = addSequence(ApiActions.RUN_COMPARISON_AUTO_READOUT_SEQUENCE, new RunComparisonAutoReadoutSequence(this, sequencer, this));
        forProfileSequence = addSequence(ApiActions.RUN_COMPARISON_FOR_PROFILE_SEQUENCE, new RunComparisonForProfileSequence(this, sequencer, this));
        newSettingsSequence = addSequence(ApiActions.RUN_COMPARISON_NEW_SETTINGS_SEQUENCE, new RunComparisonNewSettingsSequence(this, sequencer, this));

        setupDrawers();

        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                if (f == navigator.getCurrentFragment()) {
                    onPageShown((BaseFragment) f);
                }
            }
        }, false);

        registerReceiver(demoDataReceiver, new IntentFilter(DemoData.DEMO_DATA));
        // The startup task can run once per process.
        if (KedoApplication.startupTask.getStatus() == AsyncTask.Status.PENDING) {
            KedoApplication.startupTask.execute();
        }
        DataReaderReceiver.scheduleDaily(this);
        if (app.isNewInstall()) {
            AnalyticsTracker.getInstance().trackNewUser(app.getInstallationId());
        }

        navigator.showPage(new StartPage(), false);
    }

    private <T extends SequenceTask<?>> T addSequence(ApiActions actions, T sequence) {
        sequences.put(actions, sequence);
        return sequence;
    }

    private void setupDrawers() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menuList = (ListView) findViewById(R.id.left_drawer);
        filterContainer = (ViewGroup) findViewById(R.id.filter_drawer);

        List<NavigationMenuItem> items = new ArrayList<>();
        for (int i = 0; i < MENU_PAGES.length; i++) {
            items.add(new NavigationMenuItem(MENU_PAGES[i].ordinal(), MENU_PAGES[i].name(), getString(MENU_LABELS[i]), null, 0));
        }
        menuList.setAdapter(new NavigationMenuAdapter(this, R.layout.navigationmenu_listitem, items));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(menuList);
                openMenuPage(FragmentPageEnum.values()[(int) id]);
            }
        });

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (drawerView == menuList) {
                    super.onDrawerSlide(drawerView, slideOffset);
                } else if (layoutAdjuster != null) {
                    layoutAdjuster.setOpacity(slideOffset);
                }
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setButtonState(KedoActionBarButtonState.DISABLED);
        disableDrawer();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        AnalyticsTracker.getInstance().activityStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(demoDataReceiver);
        LoadingDialog.getInstance().hide();
        if (KedoApplication.getInstance().currentActivity == this) {
            KedoApplication.getInstance().currentActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            navigator.goBack();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (buttonState == KedoActionBarButtonState.HOME && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home && buttonState == KedoActionBarButtonState.BACK) {
            navigator.goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Pages //////////////////////////////////////////////////////////////////////////////////////

    /**
     * Called when the current page is resumed: sets the title, the home button, and hands the
     * filter drawer to the page when it adjusts it.
     */
    private void onPageShown(BaseFragment page) {
        FragmentPageEnum current = page.getPage();
        AnalyticsTracker.getInstance().trackScreen(current.name());
        if (page instanceof Labeled) {
            getSupportActionBar().setTitle(((Labeled) page).getLabel());
        } else {
            getSupportActionBar().setTitle(R.string.app_name);
        }

        boolean inIntro = KedoApplication.getInstance().getAppSettings().getStartupState() != StartupState.HOME;
        if (current == FragmentPageEnum.START || inIntro) {
            setButtonState(KedoActionBarButtonState.DISABLED);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            setButtonState(KedoActionBarButtonState.BACK);
        } else {
            setButtonState(KedoActionBarButtonState.HOME);
        }

        filterContainer.removeAllViews();
        if (page instanceof LayoutAdjuster) {
            layoutAdjuster = (LayoutAdjuster) page;
            enableDrawer();
            layoutAdjuster.attachTo(filterContainer);
        } else {
            layoutAdjuster = null;
            disableDrawer();
        }
    }

    private void setButtonState(KedoActionBarButtonState state) {
        buttonState = state;
        drawerToggle.setDrawerIndicatorEnabled(state == KedoActionBarButtonState.HOME);
        getSupportActionBar().setDisplayHomeAsUpEnabled(state != KedoActionBarButtonState.DISABLED);
        drawerLayout.setDrawerLockMode(state == KedoActionBarButtonState.DISABLED
                ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
    }

    /**
     * Opens a page chosen in the navigation drawer.
     */
    void openMenuPage(FragmentPageEnum page) {
        switch (page) {
            case HOME:
                showHome();
                break;
            case USAGE_TABS:
                openUsageProfile();
                break;
            case PROVIDER_DETAILS:
                openProviderSettings();
                break;
            case COMP_RESULTS:
                navigator.showPage(ComparisonResultPage.newInstance(), true);
                break;
            case DEVICES_LIST:
                navigator.showPage(DevicesListFragment.newInstance(navigator.getCurrentPage()), true);
                break;
            case PROMOTION_SUMMARY:
                navigator.showPage(new PromotionSummaryFragment(), true);
                break;
            case NEWS:
                navigator.showPage(NewsPage.newInstance(), true);
                break;
            case HELP:
                navigator.showPage(new HelpFragment(), true);
                break;
            case ABOUT:
                navigator.showPage(new AboutFragment(), true);
                break;
            case TERMS:
                showTerms();
                break;
            default:
                break;
        }
    }

    /**
     * The page the startup state asks for, in place of the start page.
     */
    private void showFirstPage() {
        switch (KedoApplication.getInstance().getAppSettings().getStartupState()) {
            case INTRO:
                navigator.showPage(new IntroFragment(), false);
                break;
            case INTRO_PROFILES:
                navigator.showPage(ProfilesPage.newInstance(true), false);
                break;
            default:
                navigator.showPage(HomePage.newInstance(true), false);
                break;
        }
    }

    /**
     * Goes back to the home page when it is on the back stack, else shows it.
     */
    private void showHome() {
        if (navigator.getCurrentPage() != FragmentPageEnum.HOME) {
            if (navigator.findFragment(FragmentPageEnum.HOME) != null) {
                navigator.popBackTo(FragmentPageEnum.HOME);
            } else {
                navigator.showPage(HomePage.newInstance(false), true);
            }
        }
    }

    public FragmentNavigator getNavigator() {
        return navigator;
    }

    public ApiSequencer getSequencer() {
        return sequencer;
    }

    public void showProgress() {
        LoadingDialog.getInstance().show();
    }

    public void hideProgress() {
        LoadingDialog.getInstance().hide();
    }

    // Filter drawer //////////////////////////////////////////////////////////////////////////////

    public void enableDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
    }

    public void disableDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
    }

    public boolean isFilterDrawerOpen() {
        return drawerLayout.isDrawerOpen(GravityCompat.END);
    }

    public void openFilterDrawer() {
        drawerLayout.openDrawer(GravityCompat.END);
    }

    /**
     * A filter of the current page was changed or reset in the filter drawer.
     */
    public void onFilterChanged() {
        drawerLayout.closeDrawer(GravityCompat.END);
    }

    // Service outcomes of the pages' requests //////////////////////////////////////////////////

    @Override
    public void onSuccess(int id, ApiActions action, Object result, boolean fromCache) {
        BaseFragment page = navigator.getCurrentFragment();
        if (page != null) {
            page.onRequestSuccess(id, action, result, fromCache);
        }
    }

    @Override
    public void onApiError(int id, ApiActions action, ApiAbstractException e, boolean fromCache) {
        onRequestError(id, action, e);
    }

    @Override
    public void onClientError(int id, ApiActions action, ClientApiException e) {
        onRequestError(id, action, e);
    }

    @Override
    public void onProgress(int id, ApiActions action, int progress) {
    }

    /**
     * Retry runs the failed task again; cancel passes the failure on to the page, which ends the
     * request.
     */
    private void onRequestError(final int id, final ApiActions action, final Throwable error) {
        log.warn("Request " + id + " (" + action + ") failed", error);
        showNetworkError(error, new Runnable() {
            public void run() {
                BaseFragment page = navigator.getCurrentFragment();
                if (page != null) {
                    page.onRequestFailure(id, action, error);
                }
            }
        });
    }

    /**
     * Shows the network error dialog. Retry runs the task at the head of the sequencer again, the
     * one that failed; otherwise onGiveUp runs.
     */
    private void showNetworkError(Throwable error, final Runnable onGiveUp) {
        LoadingDialog.getInstance().hide();
        NetworkErrorType type = NetworkErrorType.fromThrowable(error);
        AlertDialogs.showChoice(this, type.getTitle(), type.getDescription(), getString(R.string.label_retry), null,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a dialog (another one is open), nobody asked for a retry.
                        if (dialog == null) {
                            onGiveUp.run();
                        } else {
                            sequencer.reset();
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onGiveUp.run();
                    }
                });
    }

    // Sequence outcomes (DnsLookup) ///////////////////////////////////////////////////////////////

    @Override
    public void onSuccess(int runId, ApiActions sequence, ApiActions action, Object result, boolean flag) {
        broadcast(runId, action, result, flag);
    }

    @Override
    public void onResult(int runId, ApiActions sequence, Object result, boolean flag) {
        // The sequence does not free the sequencer itself.
        sequencer.signalRunComplete(runId);
        switch (sequence) {
            case SAY_HELLO_SEQUENCE:
                if (((GetVersionResult) result).compatibility == ApiClientCompatibility.NOK) {
                    KedoApplication.getInstance().openStorePage();
                }
                break;
            case RUN_COMPARISON_AUTO_READOUT_SEQUENCE:
                readoutBeforeProfiles = false;
                break;
            case LOAD_INITIAL_REMOTE_DATA_SEQUENCE:
                if (navigator.getCurrentPage() == FragmentPageEnum.START) {
                    hideProgress();
                    showFirstPage();
                }
                break;
            default:
                break;
        }
        broadcast(runId, sequence, result, flag);
    }

    @Override
    public void onApiError(final int runId, final ApiActions sequence, ApiActions action, ApiAbstractException error, boolean flag) {
        log.warn("Sequence " + sequence + " failed at " + action, error);
        if (action == ApiActions.AUTO_READOUT) {
            // Too little usage on the phone: the read-out sequence has ended its run itself, and
            // there is nothing to retry.
            hideProgress();
            AlertDialogs.showMessage(this, getString(R.string.readout_failed));
            if (readoutBeforeProfiles) {
                readoutBeforeProfiles = false;
                showProfiles();
            }
            return;
        }
        // The sequence has let go of its run already, so only the sequencer still holds it.
        showNetworkError(error, new Runnable() {
            public void run() {
                sequencer.signalRunAbort(runId);
            }
        });
    }

    @Override
    public void onClientError(int runId, final ApiActions sequence, ApiActions action, ClientApiException error) {
        log.warn("Sequence " + sequence + " failed at " + action, error);
        showNetworkError(error, new Runnable() {
            public void run() {
                sequences.get(sequence).cancel();
            }
        });
    }

    @Override
    public void onProgress(int runId, ApiActions sequence, ApiActions action, int progress) {
    }

    private void broadcast(int runId, ApiActions action, Object result, boolean flag) {
        BaseFragment page = navigator.getCurrentFragment();
        if (page != null) {
            page.onBroadcastResult(runId, action, result, flag);
        }
    }

    // Host interfaces of the pages ///////////////////////////////////////////////////////////////

    public void prepareStartPage() {
        sayHelloSequence.sayHello();
        accountDetailsSequence.loadAccountDetails();
    }

    public void onStartPageShown() {
        showProgress();
    }

    public void showTerms() {
        navigator.showPage(new TermsPage(), true);
    }

    public void onAccountUpdated() {
        AppSettings settings = KedoApplication.getInstance().getAppSettings();
        if (settings.getStartupState() == StartupState.INTRO) {
            settings.beginEdit();
            settings.setStartupState(StartupState.INTRO_PROFILES);
            settings.commitEdit();
        }
    }

    public void onVersionChecked() {
        if (KedoApplication.getInstance().getAppSettings().getStartupState() == StartupState.INTRO_PROFILES) {
            navigator.showPage(ProfilesPage.newInstance(true), false);
        } else {
            navigator.goBack();
        }
    }

    public void onProfileSelected(UsageProfileInfo info, boolean introMode) {
        AnalyticsTracker.getInstance().trackUsageProfileSelected(info.name);
        forProfileSequence.run(info.id, null);
        if (introMode) {
            AppSettings settings = KedoApplication.getInstance().getAppSettings();
            settings.beginEdit();
            settings.setStartupState(StartupState.HOME);
            settings.commitEdit();
            // The profile was set up just now, so the home page does not ask for it again.
            navigator.showPage(HomePage.newInstance(false), false);
        } else {
            showHome();
        }
    }

    public void openUsageProfile() {
        navigator.showPage(new UsageTabsFragment(), true);
    }

    public void openProviderSettings() {
        navigator.showPage(new ProviderDetailsFragment(), true);
    }

    public void showProfileSetup(boolean useReadout) {
        // Until a read-out has run on this install, profile setup reads the device before it
        // offers the profile list.
        readoutBeforeProfiles = !useReadout && isFirstReadout();
        if (useReadout || readoutBeforeProfiles) {
            onReadDeviceData();
        } else {
            showProfiles();
        }
    }

    public void openAccountSetup() {
        navigator.showPage(new IntroFragment(), true);
    }

    public void openDeviceSettings() {
        navigator.showPage(DevicesListFragment.newInstance(FragmentPageEnum.HOME), true);
    }

    public void openPromotion(PromotionSummary promotionSummary) {
        navigator.showPage(new PromotionSummaryFragment(), true);
    }

    public void onAccountDetailsChanged(ApiAccountDetail detail) {
        newSettingsSequence.run(null, null, detail);
    }

    public void onUsageProfileChanged(UsageProfileInfo usageProfileInfo, Map<String, Double> prices) {
        newSettingsSequence.run(prices, null, null);
    }

    public void showProfiles() {
        navigator.showPage(ProfilesPage.newInstance(false), true);
    }

    public void onReadDeviceData() {
        autoReadoutSequence.run(null, isFirstReadout());
    }

    /** No read-out has run on this install yet: none is cached. */
    private boolean isFirstReadout() {
        return KedoApplication.getInstance().getSessionCache().get(AutoReadoutResults.class.getSimpleName()) == null;
    }

    public void openComparison(long comparisonId, ApiMobileDealIdentifier dealId, boolean swapped) {
        navigator.showPage(ResultDetailsFragment.newInstance(comparisonId, dealId, swapped), true);
    }

    public void openPage(FragmentPageEnum selEnum) {
        navigator.showPage(DevicesListFragment.newInstance(selEnum), true);
    }

    public void clearDevice() {
        newSettingsSequence.run(null, new ArrayList<DeviceInfo>(0), null);
    }

    public void openDevice(long deviceId, FragmentPageEnum returnPage) {
        navigator.showPage(DeviceDetailsFragment.newInstance(deviceId, returnPage), true);
    }

    public void showDevice(DeviceInfo deviceInfo, FragmentPageEnum callingPage) {
        AnalyticsTracker.getInstance().trackDeviceSelected(deviceInfo.name);
        newSettingsSequence.run(null, Collections.singletonList(deviceInfo), null);
        navigator.popBackTo(callingPage);
    }

    public void onTariffOptionRequested(long comparisonId, ApiMobileDealIdentifier tariffId, int tariffOptionId) {
        navigator.showPage(TariffCostDetailsFragment.newInstance(comparisonId, tariffId, tariffOptionId), true);
    }

    public void onPromotionRequested(PromotionSummary summary) {
        navigator.showPage(new PromotionSummaryFragment(), true);
    }

    public void onBuyNow(long comparisonId, ApiMobileDealIdentifier dealIdentifier, int sellerPos) {
        navigator.showPage(BuyNowFragment.newInstance(comparisonId, dealIdentifier, sellerPos), true);
    }

    public void onPromotionSelected(PromotionSummary selection) {
        // A promotion carries no voucher id: the one offer there is opens with the voucher already
        // claimed for it, else with id 0.
        ApiVoucher claimed = new VoucherStore(this).findOfferVoucher("20140301_swisscomRenewal50");
        navigator.showPage(VoucherPage.newInstance(claimed != null ? claimed.getId() : 0), true);
    }
}
