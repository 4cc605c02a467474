package ch.ic21.kedo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import ch.ic21.kedo.api.service.results.FullMobileComparisonResult;
import ch.ic21.kedo.api.service.results.GetLastComparisonInputResult;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.helpers.FilterData;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.pages.comparison.ComparisonAdapter;
import ch.ic21.kedo.pages.comparison.ComparisonFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Comparison results, tariff overview, cost breakdown and buy now (jobs 9 to 12), each from the
 * launcher against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
public class ComparisonResultPageTest extends AppDriver {

    private KedoActivity activity;
    private ListView results;

    /** Intro (first answer to each question), profile, then the drawer's comparison entry. */
    private void openResults() throws Exception {
        activity = introToHome();
        openFromDrawer(activity, FragmentPageEnum.COMP_RESULTS);
        results = (ListView) activity.findViewById(R.id.listComparisonResults);
        waitFor("results", () -> shown().size() > 0);
    }

    private List<TariffSuggestion> shown() {
        List<TariffSuggestion> list = new ArrayList<>();
        ComparisonAdapter adapter = (ComparisonAdapter) results.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) == 2) {
                list.add(adapter.getSuggestion(i));
            }
        }
        return list;
    }

    private int rowOf(TariffSuggestion suggestion) {
        ComparisonAdapter adapter = (ComparisonAdapter) results.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) == 2 && adapter.getSuggestion(i) == suggestion) {
                return i;
            }
        }
        return -1;
    }

    private TextView text(int id) {
        return (TextView) activity.getNavigator().getCurrentFragment().getView().findViewById(id);
    }

    /** Opens the overview of the shown result with that name. */
    private View openOverview(String productInfo) throws Exception {
        for (TariffSuggestion s : shown()) {
            if (s.productInfo.equals(productInfo)) {
                results.performItemClick(null, rowOf(s), 0);
            }
        }
        waitForPage(activity, FragmentPageEnum.RESULT_OVERVIEW);
        final View page = activity.getNavigator().getCurrentFragment().getView();
        waitFor("overview", () -> find(page, "Angebot von") != null);
        return page;
    }

    /** The overview's first seller: the cost breakdown. */
    private void openCostDetails(String productInfo) throws Exception {
        find(openOverview(productInfo), "Angebot von").performClick();
        waitForPage(activity, FragmentPageEnum.TARIFF_COST_DETAILS);
        waitFor("cost details", () -> text(R.id.textSellerName).getText().length() > 0);
    }

    private double amount(int row, int field) {
        View page = activity.getNavigator().getCurrentFragment().getView();
        return Double.parseDouble(((TextView) page.findViewById(row).findViewById(field)).getText().toString());
    }

    /** The first view whose text starts with the given text. */
    private static View find(View view, String start) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), start);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void resultsAreRankedAndFilteredAndSearched() throws Exception {
        openResults();
        List<TariffSuggestion> all = shown();
        assertTrue(all.size() > 3);
        for (int i = 1; i < all.size(); i++) {
            assertTrue(all.get(i - 1).comparisonMonthlyCost <= all.get(i).comparisonMonthlyCost);
        }

        // filter drawer: untick Swisscom in the provider filter
        activity.findViewById(R.id.selectionProviderArea).findViewById(R.id.filterClickArea).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) dialog.findViewById(R.id.listView1);
        choices.getAdapter().getView(0, null, choices).performClick();
        dialog.findViewById(R.id.dialogOkButton).performClick();
        waitFor("filter", () -> shown().size() < all.size());
        for (TariffSuggestion s : shown()) {
            assertTrue(!"swisscom".equals(s.supplierFilterKey));
        }
        activity.findViewById(R.id.listWrapper).findViewById(R.id.buttonClearFilter).performClick();
        assertEquals(all, shown());

        SearchView search = (SearchView) MenuItemCompat.getActionView(
                shadowOf(activity).getOptionsMenu().findItem(R.id.action_search));
        search.setQuery("no such tariff", false);
        assertEquals(0, shown().size());
        assertEquals(activity.getString(R.string.info_filter_results, 0, String.valueOf(all.size())),
                text(R.id.textFilters).getText().toString());
    }

    @Test
    public void openingATariffShowsItsOverviewInAPagerOverTheFilteredResults() throws Exception {
        openResults();
        List<TariffSuggestion> all = shown();
        View page = openOverview(all.get(0).productInfo);
        assertEquals(all.size(), ((ViewPager) page.findViewById(R.id.root_pager)).getAdapter().getCount());
        assertEquals(String.valueOf(all.get(0).comparisonMonthlyCost),
                ((TextView) page.findViewById(R.id.textAverageMonthlyCostValue)).getText().toString());
    }

    @Test
    public void costBreakdownAddsUpToTheDeal() throws Exception {
        openResults();
        openCostDetails("Europe 24"); // with an option: a second SIM for 5.00 a month
        assertEquals(5.0, amount(R.id.optionsFee, R.id.textValue), 0.005);
        double monthly = 0;
        for (int row : new int[] {R.id.tariffFee, R.id.optionsFee, R.id.deviceFee, R.id.voiceCost, R.id.smsCost,
                R.id.mmsCost, R.id.dataCost}) {
            monthly += amount(row, R.id.textValue);
        }
        assertEquals(amount(R.id.monthlyCostHeader, R.id.textDesc), monthly, 0.005);
        assertEquals(amount(R.id.oneOffCostHeader, R.id.textDesc),
                amount(R.id.deviceOnOffCost, R.id.textValue) + amount(R.id.simcardCost, R.id.textValue), 0.005);
    }

    @Test
    public void buyNowOpensTheSellersLink() throws Exception {
        openResults();
        openCostDetails(shown().get(0).productInfo);
        activity.findViewById(R.id.buttonBuyNow).performClick();
        waitForPage(activity, FragmentPageEnum.PURCHASE);
        waitFor("buy now", () -> text(R.id.textTariffName).getText().length() > 0);
        activity.findViewById(R.id.orderOnlineArea).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://shop.example/swisscom/classic_l24", intent.getDataString());
        // the seller sells online and in store: the store and phone routes are there too
        activity.findViewById(R.id.byInShopArea).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("https://maps.google.com/maps?q=Swisscom Shop+loc:"));
        activity.findViewById(R.id.orderByPhoneArea).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:" + Uri.encode("0800 100 001"), intent.getDataString());
    }

    @Test
    public void anAgeGroupOnlyPartlyOverTheLimitDoesNotGetTheSeniorTariff() throws Exception {
        openResults();
        final int before = shown().size();
        // the age question in the list's question pager: 55-64 against a "60 or over" tariff
        ViewPager pager = (ViewPager) results.getAdapter().getView(0, null, results).findViewById(R.id.pager);
        View question = (View) pager.getAdapter().instantiateItem(new FrameLayout(activity), 0);
        find(question, activity.getResources().getStringArray(R.array.age)[9]).performClick();
        waitFor("re-filtered", () -> shown().size() != before);
        for (TariffSuggestion s : shown()) {
            assertTrue(s.productInfo, !"Talk 24".equals(s.productInfo) && !"Young 12".equals(s.productInfo));
        }
    }

    @Test
    public void aPriceOnARangeLimitIsInExactlyOneCostRange() throws Exception {
        openResults();
        TariffSuggestion onLimit = shown().get(0);
        onLimit.comparisonMonthlyCost = 60;
        ComparisonFilter filter = new ComparisonFilter(activity, Collections.singletonList(onLimit),
                (ComparisonAdapter) results.getAdapter(), null);
        FilterData cost = filter.getCostFilter();
        int ranges = 0;
        for (String range : new String[] {"-30", "30-60", "60-"}) {
            cost.setElementSelected(cost.indexOfKey(range), true);
            ranges += filter.getFilteredSuggestions().size();
        }
        assertEquals(1, ranges);
    }

    @Test
    public void clearingTheChosenDeviceRunsTheComparisonAgain() throws Exception {
        openResults();
        String startCost = ((TextView) openOverview("Europe 24").findViewById(R.id.textStartCostValue)).getText().toString();
        activity.onBackPressed();
        waitForPage(activity, FragmentPageEnum.COMP_RESULTS);
        activity.findViewById(R.id.clickArea).performClick();
        waitForPage(activity, FragmentPageEnum.DEVICES_LIST);
        DeviceInfo device = KedoApplication.getInstance().getStartupManager().getDevicesListResult(false).deviceInfos.get(0);
        device.selectedVariant = device.variants.get(0);
        final Long before = lastComparison().comparisonId;
        activity.showDevice(device, FragmentPageEnum.COMP_RESULTS); // the device page's confirm
        waitForPage(activity, FragmentPageEnum.COMP_RESULTS);
        final View remove = activity.findViewById(R.id.imageRemoveDevice);
        waitFor("comparison with device", () -> compared(before) && remove.getVisibility() == View.VISIBLE);
        final Long withDevice = lastComparison().comparisonId;
        // the deal's details are those of the comparison with the device: its price is in the one-off cost
        View overview = openOverview("Europe 24");
        assertTrue(Integer.parseInt(((TextView) overview.findViewById(R.id.textStartCostValue)).getText().toString())
                > Integer.parseInt(startCost));
        activity.onBackPressed();
        waitForPage(activity, FragmentPageEnum.COMP_RESULTS);

        remove.performClick();
        waitFor("comparison without device", () -> compared(withDevice) && shown().size() > 0);
        assertEquals(null, lastComparison().deviceInfo);
        assertEquals(activity.getString(R.string.label_no_device_selected), text(R.id.textDeviceName).getText().toString());
    }

    /** A comparison other than the given one has run to its full result. */
    private static boolean compared(Long previous) {
        return !previous.equals(lastComparison().comparisonId) && KedoApplication.getInstance().getSessionCache()
                .get(FullMobileComparisonResult.getCacheKey()) != null;
    }

    private static GetLastComparisonInputResult lastComparison() {
        return (GetLastComparisonInputResult) KedoApplication.getInstance().getSessionCache()
                .get(GetLastComparisonInputResult.getCacheKey());
    }
}
