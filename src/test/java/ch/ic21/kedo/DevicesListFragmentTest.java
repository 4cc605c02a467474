package ch.ic21.kedo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import ch.ic21.kedo.activity.ImageViewerActivity;
import ch.ic21.kedo.api.service.results.BriefComparisonResult;
import ch.ic21.kedo.api.service.results.GetLastComparisonInputResult;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.pages.devices.DeviceListItemAdapter;
import ch.ic21.kedo.views.AnimatedList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Devices list, device details, variants and images (jobs 13, 14), from the launcher against the
 * stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesListFragmentTest extends AppDriver {

    @Test
    public void listNarrowsByCategoryAndSupplierAndShowsNothingForASearchWithoutMatch() throws Exception {
        KedoActivity activity = openDevicesList();
        AnimatedList list = (AnimatedList) activity.findViewById(R.id.listDevices);
        assertEquals("Nova 5,Mini,Classic 110,", names(list));

        Spinner categories = find(activity.getWindow().getDecorView(), Spinner.class);
        assertEquals(2, categories.getAdapter().getCount());
        categories.setSelection(1);
        idle();
        assertEquals("Nova 5,Classic 110,Nova 3,", names(list));
        categories.setSelection(0);
        idle();

        activity.findViewById(R.id.action_filter).performClick();
        untick(activity, R.id.selectionSupplierArea, 1);
        assertEquals("Nova 5,Classic 110,", names(list));
        assertEquals("2 von 3 Resultaten", ((TextView) activity.findViewById(R.id.textFilters)).getText().toString());
        untick(activity, R.id.selectionOsArea, 0);
        assertEquals("Classic 110,", names(list));

        activity.findViewById(R.id.buttonClearFilter).performClick();
        idle();
        assertEquals("Nova 5,Mini,Classic 110,", names(list));

        activity.findViewById(R.id.action_search).performClick();
        idle();
        ((TextView) activity.findViewById(R.id.search_src_text)).setText("zzz");
        idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, list.getChildCount());

        // the search stays open with its field cleared: a device opens, and back shows the list again
        ((TextView) activity.findViewById(R.id.search_src_text)).setText("");
        idle();
        list.getChildAt(0).findViewById(R.id.product2).performClick();
        waitForPage(activity, FragmentPageEnum.DEVICES_DETAILS);
        activity.onBackPressed();
        waitForPage(activity, FragmentPageEnum.DEVICES_LIST);
        idle();

        // a search hit opens on its own on the details page
        activity.findViewById(R.id.action_search).performClick();
        idle();
        ((TextView) activity.findViewById(R.id.search_src_text)).setText("mini");
        idle();
        ((AnimatedList) activity.findViewById(R.id.listDevices)).getChildAt(0).findViewById(R.id.product1).performClick();
        waitForPage(activity, FragmentPageEnum.DEVICES_DETAILS);
        idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.devices_details_pager)).getAdapter().getCount());
    }

    @Test
    public void chosenVariantShowsItsImagesAndConfirmingRerunsTheComparisonWithTheDevice() throws Exception {
        KedoActivity activity = openDevicesList();
        ((AnimatedList) activity.findViewById(R.id.listDevices)).getChildAt(0).findViewById(R.id.product1).performClick();
        idle();
        DialogFragment variants = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("selectVariantDialog");
        assertEquals(1001, variants.getArguments().getLong("id"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitForPage(activity, FragmentPageEnum.DEVICES_DETAILS);
        idle();
        View page = activity.findViewById(R.id.devices_details_pager);
        assertEquals("32, white", ((TextView) page.findViewById(R.id.buttonVariant)).getText().toString());

        page.findViewById(R.id.imageDevice).performClick();
        Intent viewerIntent = shadowOf(activity).getNextStartedActivity();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, viewerIntent).setup().get();
        final ViewGroup images = (ViewGroup) viewer.findViewById(R.id.imagePager);
        waitFor("the variant's image", new Callable<Boolean>() {
            public Boolean call() {
                return images.getChildCount() == 1 && ((ImageView) images.getChildAt(0)).getDrawable() instanceof BitmapDrawable;
            }
        });

        confirmAndWaitForComparisonWith(activity, page, "Nordtek Nova 5");
    }

    @Test
    public void deviceWithOneVariantOpensWithoutDialogAndIsConfirmed() throws Exception {
        KedoActivity activity = openDevicesList();
        ((AnimatedList) activity.findViewById(R.id.listDevices)).getChildAt(0).findViewById(R.id.product2).performClick();
        waitForPage(activity, FragmentPageEnum.DEVICES_DETAILS);
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("selectVariantDialog"));
        confirmAndWaitForComparisonWith(activity, activity.findViewById(R.id.devices_details_pager), "Pebble Mini");
    }

    @Test
    public void discontinuedDeviceShowsAMessageAndIsCleared() throws Exception {
        KedoActivity activity = openDevicesList();
        find(activity.getWindow().getDecorView(), Spinner.class).setSelection(1);
        idle();
        ((AnimatedList) activity.findViewById(R.id.listDevices)).getChildAt(1).findViewById(R.id.product1).performClick();
        waitForPage(activity, FragmentPageEnum.DEVICES_DETAILS);
        idle();
        activity.findViewById(R.id.devices_details_pager).findViewById(R.id.buttonConfirm).performClick();
        AlertDialog message = waitForDialog();
        assertEquals("Unerwartete Antwort", shadowOf(message).getTitle().toString());
        message.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(((GetLastComparisonInputResult) KedoApplication.getInstance().getSessionCache()
                .get(GetLastComparisonInputResult.getCacheKey())).deviceInfo);
    }

    @Test
    public void imageLoaderAsksForAMissingImageOnceAndForAFailedOneAgain() throws Exception {
        final AtomicInteger missing = new AtomicInteger();
        final AtomicInteger failing = new AtomicInteger();
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/missing.jpg", answer(404, missing));
        images.createContext("/failing.jpg", answer(503, failing));
        images.start();
        try {
            String base = "http://127.0.0.1:" + images.getAddress().getPort();
            for (int i = 1; i <= 2; i++) {
                KedoApplication.getInstance().getImageLoader().loadUrl(base + "/missing.jpg", null, null);
                KedoApplication.getInstance().getImageLoader().loadUrl(base + "/failing.jpg", null, null);
                final int loads = i;
                waitFor("second failure", new Callable<Boolean>() {
                    public Boolean call() {
                        return failing.get() == loads;
                    }
                });
                idle();
            }
            assertEquals(1, missing.get());
        } finally {
            images.stop(0);
        }
    }

    private static HttpHandler answer(final int status, final AtomicInteger count) {
        return new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                count.incrementAndGet();
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            }
        };
    }

    private static void confirmAndWaitForComparisonWith(final KedoActivity activity, View page, final String deviceName) throws Exception {
        page.findViewById(R.id.buttonConfirm).performClick();
        waitForPage(activity, FragmentPageEnum.HOME);
        waitFor("a comparison with " + deviceName, new Callable<Boolean>() {
            public Boolean call() {
                BriefComparisonResult brief = (BriefComparisonResult) KedoApplication.getInstance().getSessionCache()
                        .get(BriefComparisonResult.getCacheKey());
                return brief != null && deviceName.equals(brief.tariffSuggestions.get(0).deviceName);
            }
        });
        // the sequence's result, posted right after the cache is written, reaches this test's page
        idle();
    }

    /** From the launcher through the intro to the home page, then the drawer's devices entry. */
    private static KedoActivity openDevicesList() throws Exception {
        KedoActivity activity = introToHome();
        openFromDrawer(activity, FragmentPageEnum.DEVICES_LIST);
        idle();
        return activity;
    }

    /** Unticks a row of a filter in the filter drawer. */
    private static void untick(KedoActivity activity, int filterArea, int row) throws Exception {
        activity.findViewById(R.id.filter_drawer).findViewById(filterArea).findViewById(R.id.filterClickArea).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView rows = (ListView) dialog.findViewById(R.id.listView1);
        rows.getAdapter().getView(row, null, rows).performClick();
        dialog.findViewById(R.id.dialogOkButton).performClick();
        idle();
    }

    private static String names(AnimatedList list) {
        StringBuilder names = new StringBuilder();
        for (DeviceInfo device : ((DeviceListItemAdapter) list.getAdapter()).getVisibleDevices()) {
            names.append(device.name).append(',');
        }
        return names.toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
