package ch.ic21.kedo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import ch.ic21.kedo.navigation.FragmentPageEnum;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiServer;

/**
 * The launcher activity against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
public class KedoActivityTest {

    private static ApiServer server;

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
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void waitForPage(final KedoActivity activity, final FragmentPageEnum page) throws Exception {
        waitFor(page.name(), new Callable<Boolean>() {
            public Boolean call() {
                return activity.getNavigator().getCurrentFragment() != null
                        && activity.getNavigator().getCurrentFragment().getPage() == page
                        && activity.getNavigator().getCurrentFragment().isResumed();
            }
        });
    }

    @Test
    public void freshInstallShowsTheIntroWithTheServersSuppliers() throws Exception {
        final KedoActivity activity = Robolectric.buildActivity(KedoActivity.class).setup().get();
        waitForPage(activity, FragmentPageEnum.INTRO);
        final Spinner providers = (Spinner) activity.findViewById(R.id.spinnerProviders);
        waitFor("suppliers", new Callable<Boolean>() {
            public Boolean call() {
                return providers.getAdapter().getCount() > 3;
            }
        });
        for (int i = 0; i < providers.getAdapter().getCount(); i++) {
            System.out.println(providers.getAdapter().getItem(i));
        }
    }
}
