package ch.ic21.kedo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ch.ic21.kedo.AppDriver.openFromDrawer;
import static ch.ic21.kedo.AppDriver.waitFor;
import static ch.ic21.kedo.AppDriver.waitForDialog;
import static ch.ic21.kedo.AppDriver.waitForPage;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import ch.ic21.kedo.config.AppSettings;
import ch.ic21.kedo.navigation.BaseFragment;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.pages.start.StartupState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiServer;

/**
 * The launcher activity with the real pages, against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
public class KedoActivityTest {

    private ApiServer server;
    private KedoActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(ApiServer.DEFAULT_PORT);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * A fresh account has no usage yet, so the home page reads it from the phone, where the test
     * device has recorded none: the app says so. Answering it lets the next dialog show.
     */
    private void answerReadoutMessage() throws Exception {
        AlertDialog message = waitForDialog();
        assertEquals(activity.getString(R.string.readout_failed), shadowOf(message).getMessage().toString());
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startAt(StartupState state) {
        AppSettings settings = new AppSettings(org.robolectric.RuntimeEnvironment.getApplication());
        settings.beginEdit();
        settings.setStartupState(state);
        settings.commitEdit();
        activity = Robolectric.buildActivity(KedoActivity.class).setup().get();
    }

    @Test
    public void freshInstallShowsTheIntroWithTheServersSuppliers() throws Exception {
        activity = Robolectric.buildActivity(KedoActivity.class).setup().get();
        waitForPage(activity, FragmentPageEnum.INTRO);
        Spinner providers = (Spinner) activity.findViewById(R.id.spinnerProviders);
        List<String> names = new ArrayList<>();
        // row 0 is the prompt; getItem takes the index without it
        for (int i = 0; i < providers.getAdapter().getCount() - 1; i++) {
            names.add(String.valueOf(providers.getAdapter().getItem(i)));
        }
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("Swisscom", "Sunrise", "Orange")));
    }

    @Test
    public void homeStartupStateShowsTheHomePage() throws Exception {
        startAt(StartupState.HOME);
        BaseFragment home = waitForPage(activity, FragmentPageEnum.HOME);
        final ListView cards = (ListView) home.getView().findViewById(R.id.home_root_list);
        waitFor("home cards", new Callable<Boolean>() {
            public Boolean call() {
                return cards.getAdapter() != null && cards.getAdapter().getCount() > 0;
            }
        });
        answerReadoutMessage();
    }

    @Test
    public void drawerEntryOpensItsPage() throws Exception {
        startAt(StartupState.HOME);
        waitForPage(activity, FragmentPageEnum.HOME);
        answerReadoutMessage();
        BaseFragment page = openFromDrawer(activity, FragmentPageEnum.NEWS);
        final ListView items = (ListView) page.getView().findViewById(R.id.list);
        waitFor("news items", new Callable<Boolean>() {
            public Boolean call() {
                return items.getAdapter() != null && items.getAdapter().getCount() > 0;
            }
        });
    }

    @Test
    public void serverDownShowsTheErrorDialogAndRetryGoesOn() throws Exception {
        server.stop();
        activity = Robolectric.buildActivity(KedoActivity.class).setup().get();
        AlertDialog error = waitForDialog();
        assertEquals(activity.getString(R.string.label_retry), error.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(FragmentPageEnum.START, activity.getNavigator().getCurrentPage());

        server = new ApiServer(ApiServer.DEFAULT_PORT);
        server.start();
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForPage(activity, FragmentPageEnum.INTRO);
    }
}
