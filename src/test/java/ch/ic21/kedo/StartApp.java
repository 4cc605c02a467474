package ch.ic21.kedo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import ch.ic21.kedo.navigation.BaseFragment;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.navigation.NavigationMenuItem;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiServer;

/**
 * Starts the app from its launcher in Robolectric against the stand-in API server (README "Start"):
 * prints what the first page shows, goes through the intro as a user would (first choice in each
 * question, save, first usage profile), then opens each navigation drawer entry and prints what it
 * shows. Not a test: surefire's default patterns leave it out of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private KedoActivity activity;

    @Test
    public void run() throws Exception {
        ApiServer server = new ApiServer(ApiServer.DEFAULT_PORT);
        server.start();
        try {
            activity = Robolectric.buildActivity(KedoActivity.class).setup().get();
            BaseFragment page = waitForPageOtherThan(FragmentPageEnum.START);
            print("first page", page);

            if (page.getPage() == FragmentPageEnum.INTRO) {
                for (int id : new int[] {R.id.spinnerProviders, R.id.spinnerContractType, R.id.spinnerSatisfaction,
                        R.id.spinnerCurrentCosts, R.id.spinnerAge}) {
                    ((Spinner) activity.findViewById(id)).setSelection(1);
                    idle(200);
                }
                print("intro answered", page);
                activity.findViewById(R.id.buttonSave).performClick();
                page = waitForPageOtherThan(FragmentPageEnum.INTRO);
            }
            if (page.getPage() == FragmentPageEnum.PROFILES) {
                // without the fast intro, the user picks the profile
                ListView profiles = (ListView) activity.findViewById(R.id.profile_page_root);
                profiles.performItemClick(null, 0, profiles.getAdapter().getItemId(0));
            }
            page = waitForPage(FragmentPageEnum.HOME);
            idle(3000);
            print("home", page);

            ListView menu = (ListView) activity.findViewById(R.id.left_drawer);
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                FragmentPageEnum entry = FragmentPageEnum.values()[(int) menu.getAdapter().getItemId(i)];
                menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
                page = waitForPage(entry);
                idle(3000);
                print("drawer entry " + (i + 1) + " \"" + ((NavigationMenuItem) menu.getAdapter().getItem(i)).getSubtitle() + "\"", page);
                if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    activity.onBackPressed();
                    waitForPage(FragmentPageEnum.HOME);
                }
            }
        } finally {
            server.stop();
        }
    }

    private void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private BaseFragment waitForPage(FragmentPageEnum page) throws InterruptedException {
        return waitFor(page, true);
    }

    private BaseFragment waitForPageOtherThan(FragmentPageEnum page) throws InterruptedException {
        return waitFor(page, false);
    }

    private BaseFragment waitFor(FragmentPageEnum page, boolean same) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            BaseFragment current = activity.getNavigator().getCurrentFragment();
            if (current != null && (current.getPage() == page) == same && current.isResumed()) {
                idle(500);
                return current;
            }
            idle(10);
        }
        throw new AssertionError((same ? "not on " : "still on ") + page);
    }

    private void print(String step, BaseFragment page) {
        Set<String> texts = new LinkedHashSet<>();
        collect(page.getView(), texts);
        System.out.println("== " + step + ": " + page.getPage() + " \"" + activity.getSupportActionBar().getTitle() + "\"");
        System.out.println("   " + String.join(" | ", texts));
    }

    private static void collect(View view, Set<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof AdapterView && !(view instanceof Spinner)) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, (ViewGroup) view), texts);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
