package ch.ic21.kedo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.data.ApiAccountDetail;
import ch.ic21.colossus.api.data.ApiProductSupplier;
import ch.ic21.colossus.api.exception.ApiAbstractException;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.service.AccountDetailsService;
import ch.ic21.kedo.api.service.ServiceCallback;
import ch.ic21.kedo.api.service.SessionCache;
import ch.ic21.kedo.api.service.results.BriefComparisonResult;
import ch.ic21.kedo.api.service.results.GetAccountDetailsResult;
import ch.ic21.kedo.api.service.results.GetLastComparisonInputResult;
import ch.ic21.kedo.config.AppSettings;
import ch.ic21.kedo.dataholder.ui.UsageProfileInfo;
import ch.ic21.kedo.enums.AgeGroup;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.pages.start.StartupState;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 2, 3 and 17 from the launcher: the intro, the usage profiles, terms, help and about.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroFragmentTest extends AppDriver {

    private KedoActivity activity;

    private Spinner spinner(int id) {
        return (Spinner) activity.findViewById(id);
    }

    private void answer(int id, int position) throws Exception {
        spinner(id).setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void answeredIntroIsStoredOnTheServer() throws Exception {
        activity = openIntro();
        ApiProductSupplier provider = (ApiProductSupplier) spinner(R.id.spinnerProviders).getItemAtPosition(0);
        for (int id : new int[] {R.id.spinnerProviders, R.id.spinnerContractType, R.id.spinnerSatisfaction,
                R.id.spinnerCurrentCosts, R.id.spinnerAge}) {
            answer(id, 1);
        }
        activity.findViewById(R.id.buttonSave).performClick();
        // fast intro: the first usage profile is taken, home follows
        waitForPage(activity, FragmentPageEnum.HOME);
        assertEquals(StartupState.HOME, KedoApplication.getInstance().getAppSettings().getStartupState());

        final ApiAccountDetail[] stored = new ApiAccountDetail[1];
        KedoApplication.getInstance().getSessionCache().remove(GetAccountDetailsResult.getCacheKey());
        new AccountDetailsService(activity, new ServiceCallback() {
            public void onSuccess(int id, ApiActions action, Object result, boolean cached) {
                stored[0] = ((GetAccountDetailsResult) result).accountDetail;
            }

            public void onApiError(int id, ApiActions action, ApiAbstractException e, boolean cached) {
            }

            public void onClientError(int id, ApiActions action, ClientApiException e) {
            }

            public void onProgress(int id, ApiActions action, int progress) {
            }
        }).load(1);
        waitFor("stored account", new Callable<Boolean>() {
            public Boolean call() {
                return stored[0] != null;
            }
        });
        assertEquals(provider.getId(), stored[0].getMobileProviderId());
        assertEquals(AgeGroup.values()[0].getMaxAge(), stored[0].getAgeGroupMax());
    }

    @Test
    public void unansweredQuestionKeepsSaveOff() throws Exception {
        activity = openIntro();
        for (int id : new int[] {R.id.spinnerProviders, R.id.spinnerContractType, R.id.spinnerSatisfaction,
                R.id.spinnerCurrentCosts}) {
            answer(id, 1);
        }
        // the age is left open
        assertTrue(spinner(R.id.spinnerAge).isEnabled());
        assertFalse(activity.findViewById(R.id.buttonSave).isEnabled());

        // "none" as provider drops the contract questions and the answers given to them
        int none = spinner(R.id.spinnerProviders).getAdapter().getCount() - 2;
        answer(R.id.spinnerProviders, none);
        assertFalse(spinner(R.id.spinnerContractType).isEnabled());
        assertEquals(0, spinner(R.id.spinnerContractType).getSelectedItemPosition());
        assertTrue(spinner(R.id.spinnerAge).isEnabled());
        assertFalse(activity.findViewById(R.id.buttonSave).isEnabled());
        answer(R.id.spinnerAge, 2);
        assertTrue(activity.findViewById(R.id.buttonSave).isEnabled());
    }

    @Test
    public void pickedProfileLeadsHomeWithAComparison() throws Exception {
        AppSettings settings = KedoApplication.getInstance().getAppSettings();
        settings.beginEdit();
        settings.setStartupState(StartupState.INTRO_PROFILES);
        settings.commitEdit();
        // without the fast intro the user picks the profile
        KedoApplication.productionMode = false;
        activity = Robolectric.buildActivity(KedoActivity.class).setup().get();
        waitForPage(activity, FragmentPageEnum.PROFILES);
        final ListView profiles = (ListView) activity.findViewById(R.id.profile_page_root);
        waitFor("profiles", new Callable<Boolean>() {
            public Boolean call() {
                return profiles.getAdapter() != null && profiles.getAdapter().getCount() > 1;
            }
        });
        final UsageProfileInfo picked = (UsageProfileInfo) profiles.getAdapter().getItem(1);
        profiles.performItemClick(null, 1, profiles.getAdapter().getItemId(1));
        waitForPage(activity, FragmentPageEnum.HOME);
        assertEquals(StartupState.HOME, settings.getStartupState());
        // the comparison run for the picked profile is the last one
        final SessionCache cache = KedoApplication.getInstance().getSessionCache();
        waitFor("comparison", new Callable<Boolean>() {
            public Boolean call() {
                GetLastComparisonInputResult input = (GetLastComparisonInputResult) cache.get(GetLastComparisonInputResult.getCacheKey());
                BriefComparisonResult brief = (BriefComparisonResult) cache.get(BriefComparisonResult.getCacheKey());
                return input != null && input.usageProfileInfo.id == picked.id && brief != null
                        && brief.comparisonId == input.comparisonId && !brief.tariffSuggestions.isEmpty();
            }
        });
    }

    @Test
    public void termsAndHelpLoadTheirAssetPages() throws Exception {
        activity = openIntro();
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_terms));
        activity.findViewById(R.id.checkBoxAccepted).performClick();
        waitForPage(activity, FragmentPageEnum.TERMS);
        assertAssetPage("terms.html");

        activity.onBackPressed();
        waitForPage(activity, FragmentPageEnum.INTRO);
        activity.openMenuPage(FragmentPageEnum.HELP);
        waitForPage(activity, FragmentPageEnum.HELP);
        assertAssetPage("help.html");
    }

    private void assertAssetPage(String name) throws Exception {
        WebView page = (WebView) activity.getNavigator().getCurrentFragment().getView();
        String url = shadowOf(page).getLastLoadedUrl();
        String prefix = "file:///android_asset/";
        assertTrue(url, url.startsWith(prefix) && url.endsWith("/" + name));
        activity.getAssets().open(url.substring(prefix.length())).close();
    }

    @Test
    public void clearAllDataWipesTheSettings() throws Exception {
        activity = openIntro();
        File prefs = new File(activity.getDataDir(), "shared_prefs/" + AppSettings.class.getName() + ".xml");
        assertTrue(prefs.exists());
        activity.openMenuPage(FragmentPageEnum.ABOUT);
        waitForPage(activity, FragmentPageEnum.ABOUT);
        activity.findViewById(R.id.clearAllDataButton).performClick();
        assertFalse(prefs.exists());
        // the restart is set for a second later
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
