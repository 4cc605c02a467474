package ch.ic21.kedo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import ch.ic21.kedo.navigation.BaseFragment;
import ch.ic21.kedo.navigation.FragmentPageEnum;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.api.ApiServer;

/**
 * What the Robolectric tests share: the stand-in API server for a test class (for the classes that
 * extend this one), running the main looper until a condition holds, and the walk from a fresh
 * install through the intro to the home page.
 */
public abstract class AppDriver {

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer(ApiServer.DEFAULT_PORT);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper while the background threads work, until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    public static BaseFragment waitForPage(final KedoActivity activity, final FragmentPageEnum page) throws Exception {
        waitFor(page.name(), new Callable<Boolean>() {
            public Boolean call() {
                BaseFragment current = activity.getNavigator().getCurrentFragment();
                return current != null && current.getPage() == page && current.isResumed();
            }
        });
        return activity.getNavigator().getCurrentFragment();
    }

    /** Waits for the message dialog (not the loading dialog) and returns it. */
    public static AlertDialog waitForDialog() throws Exception {
        final AlertDialog[] shown = new AlertDialog[1];
        waitFor("a dialog", new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                        shown[0] = (AlertDialog) dialog;
                    }
                }
                return shown[0] != null;
            }
        });
        return shown[0];
    }

    /** Runs the main looper a while, for what the last step posted. */
    public static void idle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts the app on the intro, with the server's suppliers in the provider question. */
    public static KedoActivity openIntro() throws Exception {
        KedoActivity activity = Robolectric.buildActivity(KedoActivity.class).setup().get();
        waitForPage(activity, FragmentPageEnum.INTRO);
        final Spinner providers = (Spinner) activity.findViewById(R.id.spinnerProviders);
        waitFor("suppliers", new Callable<Boolean>() {
            public Boolean call() {
                return providers.getAdapter().getCount() > 3;
            }
        });
        return activity;
    }

    /** Fresh install: intro answered with the first choices, first usage profile, home. */
    public static KedoActivity introToHome() throws Exception {
        final KedoActivity activity = openIntro();
        for (int id : new int[] {R.id.spinnerProviders, R.id.spinnerContractType, R.id.spinnerSatisfaction,
                R.id.spinnerCurrentCosts, R.id.spinnerAge}) {
            final Spinner spinner = (Spinner) activity.findViewById(id);
            waitFor("answers", new Callable<Boolean>() {
                public Boolean call() {
                    return spinner.isEnabled() && spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1;
                }
            });
            spinner.setSelection(1);
            idle();
        }
        activity.findViewById(R.id.buttonSave).performClick();
        waitFor("home or profiles", new Callable<Boolean>() {
            public Boolean call() {
                BaseFragment current = activity.getNavigator().getCurrentFragment();
                return current != null && current.isResumed()
                        && (current.getPage() == FragmentPageEnum.HOME || current.getPage() == FragmentPageEnum.PROFILES);
            }
        });
        if (activity.getNavigator().getCurrentPage() == FragmentPageEnum.PROFILES) {
            final ListView profiles = (ListView) activity.findViewById(R.id.profile_page_root);
            waitFor("profiles", new Callable<Boolean>() {
                public Boolean call() {
                    return profiles.getAdapter() != null && profiles.getAdapter().getCount() > 0;
                }
            });
            profiles.performItemClick(null, 0, profiles.getAdapter().getItemId(0));
        }
        waitForPage(activity, FragmentPageEnum.HOME);
        return activity;
    }

    /** Opens a page from the navigation drawer. */
    public static BaseFragment openFromDrawer(KedoActivity activity, FragmentPageEnum page) throws Exception {
        ListView menu = (ListView) activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItemId(i) == page.ordinal()) {
                menu.performItemClick(null, i, page.ordinal());
            }
        }
        return waitForPage(activity, page);
    }
}
