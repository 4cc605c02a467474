/*
 * Shows the purchase page for one mobile deal, chosen by comparison id, deal identifier and seller
 * index, and offers three ways to buy: an online link, a map search for a store, and the phone
 * dialer. createLoadTask first reads the session cache. Data that is missing is fetched by a chain
 * of loaders whose results arrive in onRequestSuccess. Both routes end in showTariffSuggestion and
 * showDeviceInfo, which fill the views found in onCreateView. The host activity must implement
 * BuyNowHost: onAttach casts it, and onCreate hands it to the three loaders as their callback
 * target.
 */
package ch.ic21.kedo.pages.buynow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import ch.ic21.colossus.api.data.ApiIncludedOptionSummary;
import ch.ic21.colossus.api.data.ApiMobileDealIdentifier;
import ch.ic21.colossus.api.data.ApiMobileDealSellerSpecific;
import ch.ic21.colossus.api.data.ApiProductSupplier;
import ch.ic21.colossus.api.enums.ApiSpecialOfferAvailability;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.analytics.AnalyticsTracker;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ImageLoader;
import ch.ic21.kedo.api.service.SessionCache;
import ch.ic21.kedo.api.service.DetailedMobileComparisonService;
import ch.ic21.kedo.api.service.FullMobileComparisonService;
import ch.ic21.kedo.api.service.LastComparisonService;
import ch.ic21.kedo.api.service.results.DetailedMobileComparisonResult;
import ch.ic21.kedo.api.service.results.FullMobileComparisonResult;
import ch.ic21.kedo.api.service.results.GetLastComparisonInputResult;
import ch.ic21.kedo.api.service.results.GetTariffSuppliersListResult;
import ch.ic21.kedo.callbacks.IntTask;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.helpers.ViewFonts;
import ch.ic21.kedo.layout.Labeled;
import ch.ic21.kedo.layout.Marker;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.navigation.BaseFragment;
import ch.ic21.kedo.utils.ImageViewUtils;

import org.apache.commons.lang.StringUtils;

/**
 * The page identifies itself through getPage, as PURCHASE, and through getLabel, as the buy-now
 * title string. The rest of its state is filled in stages: arguments in onAttach, loaders in
 * onCreate, views in onCreateView, and data once loading succeeds.
 */
public class BuyNowFragment extends BaseFragment implements Marker, Labeled {
    /**
     * Set in onAttach by casting the activity. The loaders receive it in onCreate, so onAttach
     * must run before onCreate.
     */
    private BuyNowHost host;

    /**
     * These three values are read back from the arguments bundle in onAttach. sellerIndex selects
     * the entry in a suggestion's sellerSpecifics list, both in showTariffSuggestion and in the
     * in-store and online click handlers.
     */
    private long comparisonId;
    private ApiMobileDealIdentifier dealIdentifier;
    private int sellerIndex;

    private FullMobileComparisonService inputLoader;
    private DetailedMobileComparisonService comparisonLoader;

    private FullMobileComparisonResult fullResult;
    private DetailedMobileComparisonResult detailedResult;

    /**
     * Stays null until showTariffSuggestion accepts a suggestion that has seller specifics.
     * getProductKey and the store and online click handlers read it.
     */
    private TariffSuggestion tariffSuggestion;
    /**
     * Fetched from the startup manager in onCreate. showTariffSuggestion searches it for the
     * supplier whose key equals the suggestion's supplierImageKey.
     */
    private GetTariffSuppliersListResult supplierList;

    /**
     * The phone handler dials only when both values are set. showTariffSuggestion resets the
     * supplier to null before each search, so a suggestion with no matching supplier disables
     * dialing.
     */
    private ApiProductSupplier selectedSupplier;
    private String phoneNumber;

    private TextView productNameView;
    private TextView productInfoView;
    private TextView phoneNumberView;

    private TextView websiteView;
    private TextView storeView;
    private TextView contractLengthView;
    private View orderOnlineArea;
    private View byInShopArea;
    private ImageView providerLogoView;

    private View deviceArea;
    private View ampersandView;

    private ImageView deviceImageView;
    private TextView deviceNameView;
    private TextView deviceLengthView;
    private TextView manufacturerView;
    private TextView variantView;
    private DeviceInfo deviceInfo;

    private ViewGroup optionsArea;
    private LastComparisonService dealLoader;

    /**
     * Comes either from the session cache in createLoadTask or from a GET_LAST_COMPARISON
     * response. The deferred full-load task reads its comparisonId when the task executes.
     */
    private GetLastComparisonInputResult lastInput;

    public BuyNowFragment() {
    }

    /**
     * The deal identifier is stored as its three primitive parts: tariff id, contract length and
     * prepaid flag. onAttach builds a new identifier from them.
     */
    public static BaseFragment newInstance(long comparisonId, ApiMobileDealIdentifier dealIdentifier, int sellerIndex) {

        Bundle arguments = new Bundle();
        arguments.putLong("comparisonId", comparisonId);
        arguments.putLong("tariffId", dealIdentifier.getTariffId());
        arguments.putInt("length", dealIdentifier.getTariffContractLength());
        arguments.putBoolean("prepaid", dealIdentifier.isPrepaid());
        arguments.putInt("sellerIndex", sellerIndex);

        BuyNowFragment result = new BuyNowFragment();
        result.setArguments(arguments);

        return result;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity does not implement BuyNowHost.
        host = (BuyNowHost)activity;

        comparisonId = getArguments().getLong("comparisonId");

        long tariffId = getArguments().getLong("tariffId");
        int contractLength = getArguments().getInt("length");
        boolean isPrepaid = getArguments().getBoolean("prepaid");

        dealIdentifier = new ApiMobileDealIdentifier(tariffId, contractLength, isPrepaid);

        sellerIndex = getArguments().getInt("sellerIndex");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        supplierList = KedoApplication.getInstance().getStartupManager().getTariffSuppliersListResult(false);

        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        // All three loaders report to host, and onRequestSuccess and onRequestFailure handle their
        // results. cancelLoading stops all of them.
        dealLoader = new LastComparisonService(activity, host);
        inputLoader = new FullMobileComparisonService(activity, host);
        comparisonLoader = new DetailedMobileComparisonService(activity, host);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public CharSequence getLabel() {
        return getActivity().getString(R.string.title_buynowpage);
    }

    @Override
    public FragmentPageEnum getPage() {
        return FragmentPageEnum.PURCHASE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.page_buy_now, container, false);

        providerLogoView = (ImageView)currentView.findViewById(R.id.imageProviderLogo);

        productNameView = (TextView)currentView.findViewById(R.id.textTariffName);
        productInfoView = (TextView)currentView.findViewById(R.id.textTariffInfo);
        contractLengthView = (TextView)currentView.findViewById(R.id.textTariffLength);
        phoneNumberView = (TextView)currentView.findViewById(R.id.supplierPhoneNumber);

        websiteView = (TextView)currentView.findViewById(R.id.supplierWebSite);
        storeView = (TextView)currentView.findViewById(R.id.supplierBuyInStore);

        deviceArea = currentView.findViewById(R.id.buyNowDeviceArea);
        ampersandView = currentView.findViewById(R.id.buyNowAmpersand);
        // Hidden from the start. Only showDeviceInfo with non-null info makes the device block and
        // the ampersand visible.
        deviceArea.setVisibility(View.GONE);
        ampersandView.setVisibility(View.GONE);

        optionsArea = (ViewGroup)currentView.findViewById(R.id.optionsArea);
        deviceImageView = (ImageView)currentView.findViewById(R.id.imageDevice);
        deviceNameView = (TextView)currentView.findViewById(R.id.textDeviceName);

        manufacturerView = (TextView)currentView.findViewById(R.id.textDeviceManufacturerName);
        variantView = (TextView)currentView.findViewById(R.id.textDeviceVariant);
        deviceLengthView = (TextView)currentView.findViewById(R.id.textDeviceLength);

        byInShopArea = currentView.findViewById(R.id.byInShopArea);
        // Builds a map search for the selected seller's name. It searches near the best last known
        // location, or falls back to the country name when no location is available.
        byInShopArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackPurchaseLink("in-store", getProductKey(), getDeviceKey());

                Location bestLocation = findBestLocation();
                String searchTerm;
                if (bestLocation == null) {
                    searchTerm = "Switzerland";
                } else {
                    // Locale.US keeps the decimal separator a dot. For example, latitude 47.3769
                    // and longitude 8.5417 format as "47.376900,8.541700", because %f prints six
                    // decimals.
                    searchTerm = String.format(Locale.US, "%f,%f", bestLocation.getLatitude(), bestLocation.getLongitude());
                }
                // The seller entry at sellerIndex comes from the suggestion stored by
                // showTariffSuggestion. The seller name is concatenated into the query as it
                // stands.
                String url = "https://maps.google.com/maps?q=" + tariffSuggestion.sellerSpecifics.get(sellerIndex).getSellerName() + "+loc:" + searchTerm;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });

        orderOnlineArea = currentView.findViewById(R.id.orderOnlineArea);
        orderOnlineArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String purchaseUrl;

                AnalyticsTracker.getInstance().trackPurchaseLink("online", getProductKey(), getDeviceKey());
                // The link comes from the seller entry, not from tariffSuggestion.purchaseUrl.
                // That field only decides, in showTariffSuggestion, whether the area is made
                // clickable.
                purchaseUrl = tariffSuggestion.sellerSpecifics.get(sellerIndex).getPurchaseLink();

                Intent launchBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(purchaseUrl));
                startActivity(launchBrowserIntent);
            }
        });

        View.OnClickListener orderByPhoneClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The double negative makes this test "phone number is blank". A tap returns
                // silently when no supplier matched the suggestion or when the seller gave no
                // usable number.
                if (selectedSupplier == null || !StringUtils.isNotBlank(phoneNumber)) {
                    return;
                }
                // Tracking is skipped without a suggestion, but the dial still goes ahead.
                if (tariffSuggestion != null) {
                    AnalyticsTracker.getInstance().trackPurchaseLink("phone", getProductKey(), getDeviceKey());
                }
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // The number is trimmed and URI-encoded into a tel: URI. ACTION_DIAL opens the
                // dialer with the number filled in and does not place the call.
                callIntent.setData(Uri.parse("tel:" + Uri.encode(phoneNumber.trim())));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
            }
        };

        View orderByPhoneArea = currentView.findViewById(R.id.orderByPhoneArea);
        orderByPhoneArea.setOnClickListener(orderByPhoneClickListener);

        // Runs last, so the font reaches every view in the inflated tree.
        ViewFonts.applyFont(currentView);

        return currentView;
    }

    /**
     * Both load paths call this method, and a suggestion with null sellerSpecifics is ignored
     * without touching the views. The method fills the option list, the tariff texts, the supplier
     * match, the logo, and the visibility of the three purchase areas.
     */
    public void showTariffSuggestion(TariffSuggestion suggestion) {
        if (suggestion.sellerSpecifics == null) {
            return;
        }

        tariffSuggestion = suggestion;

        // The list must hold an entry at sellerIndex. The seller's phone number is stored here for
        // the phone handler and for the call label.
        ApiMobileDealSellerSpecific tariffSpecifics = tariffSuggestion.sellerSpecifics.get(sellerIndex);
        phoneNumber = tariffSpecifics.getSellerSalesPhoneNumber();

        LayoutInflater factory = LayoutInflater.from(getActivity());

        // Clearing first keeps repeated calls from stacking duplicate option rows.
        optionsArea.removeAllViews();
        for (ApiIncludedOptionSummary option : tariffSuggestion.options) {
            View view = factory.inflate(R.layout.card_result_overview_tariff_option, optionsArea, false);
            // The plural form is chosen by option.getCount(), and the count and name are then
            // formatted into it. A count of 2 selects the form for 2, with 2 and the name as
            // arguments.
            CharSequence options = getActivity().getResources().getQuantityString(R.plurals.option_name_and_count, option.getCount(), option.getCount(), option.getName());
            ((TextView)view.findViewById(R.id.textOptionTimesAndName)).setText(options);

            // The price text is set, but the price and range views are hidden right after. Each
            // row therefore shows only the count and name.
            CharSequence optionPrice = getFragmentActivityOrSelf().getString(R.string.currency_incl_number_abbreviated, option.getCost());
            ((TextView)view.findViewById(R.id.textOptionPrice)).setText(optionPrice);
            ((TextView)view.findViewById(R.id.textOptionPrice)).setVisibility(View.GONE);
            ((TextView)view.findViewById(R.id.textRange)).setVisibility(View.GONE);
            optionsArea.addView(view);

        }

        // The area is only ever made clickable here, never made unclickable.
        if (!TextUtils.isEmpty(tariffSuggestion.purchaseUrl)) {
            orderOnlineArea.setClickable(true);
        }

        productNameView.setText(tariffSuggestion.productName);
        if (TextUtils.isEmpty(tariffSuggestion.productInfo)) {
            productInfoView.setVisibility(View.GONE);
        } else {
            productInfoView.setText(tariffSuggestion.productInfo);
            productInfoView.setVisibility(View.VISIBLE);
        }

        // The device's own contract length is shown only when it differs from the tariff's. For
        // example, a 24-month tariff with a 12-month device contract formats the plural with
        // quantity 12. Nothing here hides the label again.
        if (tariffSpecifics.getTariffContractLength() != tariffSpecifics.getDeviceContractLength()) {
            String deviceContractLabel = getActivity().getResources().getQuantityString(R.plurals.contract_months, tariffSpecifics.getDeviceContractLength(), tariffSpecifics.getDeviceContractLength());
            deviceLengthView.setText(deviceContractLabel);
            deviceLengthView.setVisibility(View.VISIBLE);
        }

        String contractLabel = getActivity().getResources().getQuantityString(R.plurals.contract_months, tariffSpecifics.getTariffContractLength(), tariffSpecifics.getTariffContractLength());
        // For a prepaid tariff, the prepaid label replaces the month count that was computed on
        // the line above.
        CharSequence length = tariffSuggestion.prepaid ? getActivity().getResources().getString(R.string.label_prepaid) : contractLabel;
        contractLengthView.setText(length);

        // Linear search by supplier key, stopping at the first match. On a match, the parent
        // containers of the online and store areas are shown and the call label is filled. Without
        // a match, the label keeps its previous text.
        selectedSupplier = null;
        for (ApiProductSupplier supplier : supplierList.suppliers) {
            if (!supplier.getKey().equals(tariffSuggestion.supplierImageKey)) {
                continue;
            }
            ((View)orderOnlineArea.getParent()).setVisibility(View.VISIBLE);
            ((View)byInShopArea.getParent()).setVisibility(View.VISIBLE);

            String phoneNumberText = getActivity().getString(R.string.label_call_provider, phoneNumber);
            phoneNumberView.setText(phoneNumberText);

            selectedSupplier = supplier;
            break;
        }
        // The supplier key is passed as the request tag. The callback compares that tag with the
        // current suggestion's key, so a logo that arrives for an earlier suggestion is not drawn.
        KedoApplication.getInstance().getImageLoader().loadImage(ImageLoader.ImageType.PROVIDER_LOGO, 140.0F, 140.0F, 1, suggestion.supplierImageKey, suggestion.supplierImageKey, new ImageLoader.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap result, String url, Object tag, boolean alphaChanged) {
                if (tariffSuggestion != null && tariffSuggestion.supplierImageKey.equals(tag)) {
                    ImageViewUtils.setBitmap(providerLogoView, result);
                }
            }
        });

        // The three areas are looked up again, and each is replaced by its parent, which is the
        // container whose visibility counts. The availability check below overrides the visibility
        // set in the supplier loop.
        View onlineArea = getView().findViewById(R.id.orderOnlineArea);
        View storeArea = getView().findViewById(R.id.byInShopArea);
        View phoneArea = getView().findViewById(R.id.orderByPhoneArea);

        onlineArea = ((View)onlineArea.getParent());
        storeArea = ((View)storeArea.getParent());
        phoneArea = ((View)phoneArea.getParent());

        ApiSpecialOfferAvailability sellerAvailability = tariffSpecifics.getAvailability();
        // INSTORE offers store and phone, ONLINE offers only the link, and ONLINE_AND_INSTORE
        // offers all three. Any other availability value leaves the visibility as it was.
        if (sellerAvailability == ApiSpecialOfferAvailability.INSTORE) {
            onlineArea.setVisibility(View.GONE);
            storeArea.setVisibility(View.VISIBLE);
            phoneArea.setVisibility(View.VISIBLE);
        } else if (sellerAvailability == ApiSpecialOfferAvailability.ONLINE) {
            onlineArea.setVisibility(View.VISIBLE);
            storeArea.setVisibility(View.GONE);
            phoneArea.setVisibility(View.GONE);
        } else if (sellerAvailability == ApiSpecialOfferAvailability.ONLINE_AND_INSTORE) {
            onlineArea.setVisibility(View.VISIBLE);
            storeArea.setVisibility(View.VISIBLE);
            phoneArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The info is stored even when null, so getDeviceKey then returns null and the device views
     * keep the GONE state set in onCreateView.
     */
    public void showDeviceInfo(DeviceInfo info) {
        deviceInfo = info;
        if (deviceInfo == null) {
            return;
        }

        deviceArea.setVisibility(View.VISIBLE);
        ampersandView.setVisibility(View.VISIBLE);

        deviceNameView.setText(info.name);
        manufacturerView.setText(info.manufacturer);
        variantView.setText(info.variantToString());

        // Unlike the provider logo, this callback sets the bitmap without checking the tag.
        KedoApplication.getInstance().getImageLoader().loadImage(ImageLoader.ImageType.DEVICE, 140.0F, 140.0F, 1, info.imageKey, info.imageKey, new ImageLoader.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap result, String url, Object tag, boolean alphaChanged) {
                ImageViewUtils.setBitmap(deviceImageView, result);
            }
        });

    }

    /**
     * Analytics keys for the three purchase handlers. Each returns null until the matching data
     * has been shown.
     */
    public String getProductKey() {
        return tariffSuggestion != null ? tariffSuggestion.productKey : null;
    }

    public String getDeviceKey() {
        return deviceInfo != null ? deviceInfo.deviceKey : null;
    }

    /**
     * Decides from the session cache how much must be fetched. With no last input, the task starts
     * the chain at the last comparison. With a last input but no cached full result, it starts at
     * the full load. With both, it shows the cached suggestion and loads only the detailed result.
     */
    @Override
    public IntTask createLoadTask() {
        super.createLoadTask();


        SessionCache cache = KedoApplication.getInstance().getSessionCache();
        lastInput = (GetLastComparisonInputResult)cache.get(GetLastComparisonInputResult.getCacheKey());

        if (lastInput == null) {
            return new IntTask() {
                @Override
                public void execute(int actionId) {
                    dealLoader.loadLast(actionId, null);
                }
            };
        } else {
            // On the cache path, device info is shown whether or not the last input has a
            // comparison id. The network path in onRequestSuccess shows it only when an id is
            // present.
            showDeviceInfo(lastInput.deviceInfo);

            if (lastInput.comparisonId != null) {
                fullResult = (FullMobileComparisonResult)cache.get(FullMobileComparisonResult.getCacheKey());
                if (fullResult == null) {
                    return new IntTask() {
                        @Override
                        public void execute(int requestId) {
                            inputLoader.loadFull(requestId, lastInput.comparisonId);
                        }
                    };
                } else {
                    showMatchingSuggestion();
                    // The full result's suggestions carry no seller specifics; the detailed one does.
                    return new IntTask() {
                        @Override
                        public void execute(int requestId) {
                            comparisonLoader.loadDetailed(requestId, comparisonId, dealIdentifier);
                        }
                    };
                }
            }
        }

        // Reached when the cached last input has no comparison id, so there is nothing to load.
        return null;
    }

    @Override
    public void cancelLoading() {
        // All three loaders are cancelled, because any step of the chain may be in flight.
        super.cancelLoading();

        dealLoader.cancel();
        inputLoader.cancel();
        comparisonLoader.cancel();
    }

    @Override
    public void onRequestSuccess(int requestId, ApiActions action, Object data, boolean fromCache) {
        super.onRequestSuccess(requestId, action, data, fromCache);

        // Each step starts the next with the same requestId: last comparison, then full results,
        // then detailed results. finishRequest is called only when the chain ends, by the detailed
        // result or by a last input without a comparison id. Note that the full load uses
        // lastInput.comparisonId, while the detailed load uses the comparisonId from the
        // arguments.
        switch (action) {
            case GET_LAST_COMPARISON:
                lastInput = (GetLastComparisonInputResult)data;
                if (lastInput.comparisonId != null) {
                    // Without a comparison id, the chain stops here and the device info from this
                    // response is not shown.
                    showDeviceInfo(lastInput.deviceInfo);

                    inputLoader.loadFull(requestId, lastInput.comparisonId);
                } else {
                    finishRequest(requestId);
                }
                break;
            case GET_FULL_MOBILE_COMPARISON_RESULTS:
                fullResult = (FullMobileComparisonResult)data;
                // Shows the first matching cached-style suggestion before the detailed request
                // goes out. It stays on screen if the detailed request fails.
                showMatchingSuggestion();

                comparisonLoader.loadDetailed(requestId, comparisonId, dealIdentifier);
                break;
            case GET_DETAILED_MOBILE_COMPARISON_RESULTS:
                detailedResult = (DetailedMobileComparisonResult)data;

                // The detailed result's suggestion carries seller specifics, so this call fills
                // the seller-dependent parts of the page.
                showDetailedSuggestion();

                finishRequest(requestId);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the detailed result's single suggestion on. detailedResult must already be set from a
     * successful response.
     */
    private void showDetailedSuggestion() {
        showTariffSuggestion(detailedResult.tariffSuggestion);
    }

    /**
     * Takes the first suggestion whose deal identifier equals the deal's; if none matches, nothing
     * is shown.
     */
    private void showMatchingSuggestion() {
        for (TariffSuggestion suggestion : fullResult.tariffSuggestions) {
            if (suggestion.tariffId.equals(dealIdentifier)) {
                showTariffSuggestion(suggestion);
                break;
            }
        }
    }

    @Override
    public void onRequestFailure(int requestId, ApiActions action, Throwable error) {
        // Any failure at any step ends the whole chain for this request id. No other step is
        // tried.
        super.onRequestFailure(requestId, action, error);

        finishRequest(requestId);
    }

    /**
     * Adds no methods of its own. It only requires the host to provide BaseFragment's navigation
     * callbacks.
     */
    public interface BuyNowHost extends BaseFragment.NavigationCallbacks {
    }

    // Picks the most accurate last known location over all providers.
    private Location findBestLocation() {
        // Stays null when no provider has a last known location. The in-store handler then
        // searches by country instead.
        Location bestLocation = null;

        LocationManager locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);

        float bestAccuracy = Float.MAX_VALUE;
        // Holds the fix time of the current best location.
        long maxAge = Long.MAX_VALUE;

        // Every provider is queried, including disabled ones. A location replaces the current best
        // only when its accuracy value is strictly lower. For example, fixes with accuracy 50 and
        // then 20 end with the second one, and on a tie the earlier provider stays.
        for (String locationProviderName : locationManager.getAllProviders()) {
            Location locationFromProvider = locationManager.getLastKnownLocation(locationProviderName);
            if (locationFromProvider == null) {
                continue;
            }
            float locationAccuracy = locationFromProvider.getAccuracy();
            long time = locationFromProvider.getTime();
            if (locationAccuracy < bestAccuracy) {
                bestLocation = locationFromProvider;
                bestAccuracy = locationAccuracy;
                maxAge = time;
                continue;
            }
            // This branch can choose a location only while bestAccuracy is still Float.MAX_VALUE.
            // In that case a later fix time wins.
            if (bestAccuracy == Float.MAX_VALUE && time > maxAge) {
                bestLocation = locationFromProvider;
                maxAge = time;
            }
        }
        return bestLocation;
    }
}
