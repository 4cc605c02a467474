package ch.ic21.kedo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ch.ic21.kedo.AppDriver.introToHome;
import static ch.ic21.kedo.AppDriver.openFromDrawer;
import static ch.ic21.kedo.AppDriver.waitFor;
import static ch.ic21.kedo.AppDriver.waitForPage;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import ch.ic21.colossus.api.data.ApiVoucher;
import ch.ic21.kedo.config.AppSettings;
import ch.ic21.kedo.dataholder.ui.CurrentProviderInfo;
import ch.ic21.kedo.helpers.ViewFonts;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.utils.CheckDigitEncoder;
import ch.ic21.kedo.utils.VoucherStore;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.api.ApiServer;

/**
 * Home overview, news and the promotion voucher, from the launcher against the stand-in
 * API server (some tests on a changed copy of its catalogue).
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private KedoActivity activity;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homeShowsTheTopTariffsAndTheAccountsProvider() throws Exception {
        ListView cards = startAtHome(null);
        // usage, promotions (the account's provider is Swisscom, supplier 9), tariffs, provider
        waitFor("cards", () -> cards.getAdapter().getCount() == 4 && cards.getAdapter().getItem(2) != null
                && cards.getAdapter().getItem(3) != null);
        ViewGroup tariffs = (ViewGroup) card(cards, 2).findViewById(R.id.groupTariffSuggestions);
        assertEquals(3, tariffs.getChildCount());
        assertEquals("Classic", text(tariffs.getChildAt(0), R.id.textProductName));
        assertEquals("Me", text(tariffs.getChildAt(1), R.id.textProductName));

        assertEquals(9, ((CurrentProviderInfo) cards.getAdapter().getItem(3)).mobileProviderId); // Swisscom
        View providerCard = card(cards, 3);
        assertEquals(activity.getString(R.string.label_prepaid), text(providerCard, R.id.textContractLengthMonth));
        assertEquals(activity.getString(R.string.tap_to_enter), text(providerCard, R.id.textExpires));

        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=ch.ic21.kedo&referrer="));

        providerCard.performClick();
        waitForPage(activity, FragmentPageEnum.PROVIDER_DETAILS);
    }

    @Test
    public void homeShowsTheComparisonErrorWhenNoTariffIsFound() throws Exception {
        JsonObject catalogue = catalogue();
        catalogue.add("tariffs", new JsonArray());
        ListView cards = startAtHome(catalogue);
        waitFor("tariff card", () -> cards.getAdapter().getCount() == 4 && cards.getAdapter().getItem(2) != null);
        ViewGroup tariffs = (ViewGroup) card(cards, 2).findViewById(R.id.groupTariffSuggestions);
        assertEquals(1, tariffs.getChildCount());
        assertEquals(((TextView) activity.getLayoutInflater().inflate(R.layout.include_unknown_comparison_error, null)).getText(),
                ((TextView) tariffs.getChildAt(0)).getText());
    }

    @Test
    public void newsListsTheServersItemsAndATapOpensTheLink() throws Exception {
        startAtHome(null);
        ListView list = openNews();
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertNotNull(view.getData().getHost());
    }

    @Test
    public void newsShowsTheEmptyViewWhenTheServerHasNone() throws Exception {
        JsonObject catalogue = catalogue();
        catalogue.add("news", new JsonArray());
        startAtHome(catalogue);
        assertEquals(0, openNews().getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void aClaimedVoucherIsStoredAndShownAgainAsBarcode() throws Exception {
        // the app promotes its one offer to customers of supplier 9, the stand-in's Swisscom
        ListView cards = startAtHome(null);
        waitFor("promotion card", () -> cards.getAdapter().getCount() == 4);
        card(cards, 1).performClick();
        claim();
        View barcodeArea = activity.findViewById(R.id.showBarcodeArea);
        waitFor("barcode", () -> barcodeArea.getVisibility() == View.VISIBLE);
        TextView barcode = (TextView) activity.findViewById(R.id.textBarcode);
        assertEquals(ViewFonts.getBarcodeFont(activity), barcode.getTypeface());

        // the voucher kept in the settings is found in the store by its id, with the barcode's code
        ApiVoucher[] kept = new Gson().fromJson(new AppSettings(activity).getVouchers(), ApiVoucher[].class);
        assertEquals(1, kept.length);
        ApiVoucher voucher = new VoucherStore(activity).findVoucher(kept[0].getId());
        assertEquals(CheckDigitEncoder.encode(voucher.getCode()), barcode.getText().toString());
        assertTrue(barcode.getText().toString().matches("\\d[A-T]{6}\\*[a-j]{6}\\+"));
        // 4 006381 333931: the first digit 4 puts the left six in the sets A B A A B B
        assertEquals("4AKGDSL*dddjdb+", CheckDigitEncoder.encode("400638133393"));
        // the full code, its check digit included, encodes the same
        assertEquals("4AKGDSL*dddjdb+", CheckDigitEncoder.encode("4006381333931"));

        // the offer page the voucher page loads is in the assets
        WebView offer = (WebView) ((ViewGroup) activity.findViewById(R.id.webView)).getChildAt(0);
        activity.getAssets().open(shadowOf(offer).getLastLoadedUrl().replace("file:///android_asset/", "")).close();

        // the promotion opened again starts with the barcode of its voucher
        activity.onBackPressed();
        waitForPage(activity, FragmentPageEnum.PROMOTION_SUMMARY);
        card((ListView) activity.findViewById(R.id.promotion_summary_root_list), 0).findViewById(R.id.clickArea).performClick();
        waitForPage(activity, FragmentPageEnum.VOUCHER_DISPLAY);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.showBarcodeArea).getVisibility());
        assertEquals(barcode.getText().toString(), text(activity.findViewById(R.id.showBarcodeArea), R.id.textBarcode));
    }

    @Test
    public void anExpiredOfferShowsItsMessage() throws Exception {
        JsonObject catalogue = catalogue();
        catalogue.getAsJsonArray("offers").get(0).getAsJsonObject().addProperty("validUntil", "2014-03-31T23:59:59Z");
        startAtHome(catalogue);
        openFromDrawer(activity, FragmentPageEnum.PROMOTION_SUMMARY);
        claim();
        String expired = activity.getString(R.string.voucher_offer_expired);
        waitFor("the expired message", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog instanceof AlertDialog
                        && expired.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.claimArea).getVisibility());
    }

    private static JsonObject catalogue() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/api/catalogue.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts the server (on the given catalogue, else the stand-in's), goes through the intro to home. */
    private ListView startAtHome(JsonObject catalogue) throws Exception {
        if (catalogue != null) {
            File dir = folder.newFolder();
            Files.write(new File(dir, "catalogue.json").toPath(), catalogue.toString().getBytes(StandardCharsets.UTF_8));
            System.setProperty("stubs.api.dir", dir.getPath());
        }
        try {
            server = new ApiServer(ApiServer.DEFAULT_PORT);
        } finally {
            System.clearProperty("stubs.api.dir");
        }
        server.start();
        activity = introToHome();
        return (ListView) activity.findViewById(R.id.home_root_list);
    }

    private ListView openNews() throws Exception {
        openFromDrawer(activity, FragmentPageEnum.NEWS);
        ListView list = (ListView) activity.findViewById(R.id.list);
        waitFor("news", () -> list.getAdapter() != null);
        return list;
    }

    /** The first promotion on the promotions page, then its claim button. */
    private void claim() throws Exception {
        waitForPage(activity, FragmentPageEnum.PROMOTION_SUMMARY);
        ListView promotions = (ListView) activity.findViewById(R.id.promotion_summary_root_list);
        card(promotions, 0).findViewById(R.id.clickArea).performClick();
        waitForPage(activity, FragmentPageEnum.VOUCHER_DISPLAY);
        activity.findViewById(R.id.claimButton).performClick();
    }

    private static View card(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
