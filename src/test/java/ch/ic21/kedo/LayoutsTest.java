package ch.ic21.kedo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import ch.ic21.kedo.views.AnimatedList;
import ch.ic21.kedo.views.StaticHeaderContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each page's layout inflates with the app theme, and every view the page looks up is there, of
 * the class the page casts it to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {

    /** layout, then pairs of (id, class the page casts the view to) */
    private static final Object[][] PAGES = {
            {R.layout.page_intro, R.id.spinnerProviders, Spinner.class, R.id.spinnerContractType, Spinner.class,
                    R.id.spinnerSatisfaction, Spinner.class, R.id.spinnerCurrentCosts, Spinner.class,
                    R.id.spinnerAge, Spinner.class, R.id.checkBoxAccepted, TextView.class, R.id.buttonSave, Button.class},
            {R.layout.page_provider_details, R.id.editTextExpiryDate, EditText.class, R.id.spinnerProviders, Spinner.class,
                    R.id.spinnerContractType, Spinner.class, R.id.spinnerSatisfaction, Spinner.class,
                    R.id.spinnerCurrentCosts, Spinner.class, R.id.spinnerAge, Spinner.class},
            {R.layout.page_profiles, R.id.profile_page_root, ListView.class},
            {R.layout.home_page, R.id.home_root_list, ListView.class},
            {R.layout.usage_view, R.id.container, ViewGroup.class},
            {R.layout.comparisons_result_page, R.id.listComparisonResults, ListView.class,
                    R.id.listWrapper, StaticHeaderContainer.class, R.id.empty, View.class, R.id.noResultFromServer, View.class,
                    R.id.areaSelectDevice_ref, View.class, R.id.clickArea, View.class, R.id.imageRemoveDevice, View.class,
                    R.id.imageDevice, ImageView.class, R.id.textDeviceName, TextView.class, R.id.textSupplier, TextView.class,
                    R.id.textVariant, TextView.class, R.id.textFilters, TextView.class, R.id.buttonClearFilter, View.class},
            {R.layout.page_comparison_result_filter, R.id.textfilterResult, TextView.class, R.id.removeFilterArea, View.class,
                    R.id.selectionProviderArea, View.class, R.id.selectionTariffTypeArea, View.class,
                    R.id.selectionDataRequirementsArea, View.class, R.id.selectionMonthlyCostArea, View.class,
                    R.id.selectionLocalMinIncludedArea, View.class, R.id.selectionIntlUsageArea, View.class,
                    R.id.selectionRoamnigUsageArea, View.class, R.id.filterClickArea, View.class,
                    R.id.textFilterHeader, TextView.class, R.id.textFilterSelected, TextView.class},
            {R.layout.page_comparison_result_pager, R.id.root_pager, ViewPager.class},
            {R.layout.page_tariff_details, R.id.listDetails, View.class, R.id.detailRootView, View.class,
                    android.R.id.empty, View.class, R.id.textSellerName, TextView.class, R.id.textTariffInfo, TextView.class,
                    R.id.textTariffName, TextView.class, R.id.textTariffLength, TextView.class,
                    R.id.textSavingsPerYear, TextView.class, R.id.imageProviderLogo, ImageView.class,
                    R.id.buttonBuyNow, Button.class, R.id.listTariffPricing, ListView.class,
                    R.id.specialOfferArea, ViewGroup.class, R.id.areaSelectDevice_ref, View.class,
                    R.id.areaSelectDevice, View.class, R.id.devicePriceArea, View.class, R.id.textDevicePrice, TextView.class},
            {R.layout.page_buy_now, R.id.imageProviderLogo, ImageView.class, R.id.imageDevice, ImageView.class,
                    R.id.textTariffName, TextView.class, R.id.textTariffInfo, TextView.class, R.id.textTariffLength, TextView.class,
                    R.id.supplierPhoneNumber, TextView.class, R.id.supplierWebSite, TextView.class,
                    R.id.supplierBuyInStore, TextView.class, R.id.textDeviceName, TextView.class,
                    R.id.textDeviceManufacturerName, TextView.class, R.id.textDeviceVariant, TextView.class,
                    R.id.textDeviceLength, TextView.class, R.id.optionsArea, ViewGroup.class,
                    R.id.buyNowDeviceArea, View.class, R.id.buyNowAmpersand, View.class, R.id.byInShopArea, View.class,
                    R.id.orderOnlineArea, View.class, R.id.orderByPhoneArea, View.class},
            {R.layout.devices, R.id.listDevices, AnimatedList.class, R.id.compareWithArea, View.class,
                    R.id.textFilterWrapper, View.class, R.id.buttonClearFilter, View.class, R.id.textDeviceName, TextView.class,
                    R.id.textFilters, TextView.class, R.id.imageCompareDevice, ImageView.class},
            {R.layout.devices_list_filters, R.id.textfilterResult, TextView.class, R.id.removeFilterArea, View.class,
                    R.id.selectionSupplierArea, View.class, R.id.selectionOsArea, View.class},
            {R.layout.devices_details, R.id.devices_details_pager, ViewPager.class},
            {R.layout.promotion_summary_page, R.id.promotion_summary_root_list, ListView.class},
            {R.layout.voucher_with_overlay, R.id.webView, ViewGroup.class, R.id.claimArea, View.class,
                    R.id.claimButton, View.class, R.id.enterCodeArea, View.class, R.id.codeEdit, EditText.class,
                    R.id.textCode, TextView.class, R.id.buttonClaimConfirmation, Button.class,
                    R.id.showBarcodeArea, View.class, R.id.textBarcode, TextView.class},
            {R.layout.news_page, R.id.list, ListView.class, R.id.empty, View.class},
            {R.layout.page_about, R.id.clearAllDataButton, Button.class, R.id.textAboutVersion, TextView.class},
            {R.layout.device_page, R.id.imageDevice, ImageView.class, R.id.textDeviceName, TextView.class,
                    R.id.textManufacturer, TextView.class, R.id.textDeviceInfo, TextView.class,
                    R.id.textDevicePrice, TextView.class, R.id.buttonVariant, Button.class,
                    R.id.textFeatures, TextView.class, R.id.buttonConfirm, View.class},
            {R.layout.usage_tab, R.id.textProfileName, TextView.class, R.id.listUsage, ListView.class},
            {R.layout.usage_details, R.id.textCardHeader, TextView.class, R.id.usageRows, ViewGroup.class},
            {R.layout.usage_details_row, R.id.textUsageLabel, TextView.class, R.id.textUsageValue, TextView.class,
                    R.id.buttonMinus, View.class, R.id.buttonPlus, View.class},
            {R.layout.image_viewer, R.id.imagePager, ViewPager.class},
            {R.layout.web_activity, R.id.webView, WebView.class, R.id.progress, View.class},
            {R.layout.terms_activity, R.id.webView, WebView.class, R.id.buttonAccept, View.class},
    };

    @Test
    public void pageLayoutsInflateWithTheViewsTheirPagesLookUp() {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        for (Object[] page : PAGES) {
            String layout = RuntimeEnvironment.getApplication().getResources().getResourceEntryName((Integer) page[0]);
            View root = inflater.inflate((Integer) page[0], null, false);
            for (int i = 1; i < page.length; i += 2) {
                View view = root.findViewById((Integer) page[i]);
                String id = RuntimeEnvironment.getApplication().getResources().getResourceEntryName((Integer) page[i]);
                assertNotNull(layout + ": no view " + id, view);
                assertTrue(layout + ": " + id + " is a " + view.getClass().getSimpleName(),
                        ((Class<?>) page[i + 1]).isInstance(view));
            }
        }
    }
}
