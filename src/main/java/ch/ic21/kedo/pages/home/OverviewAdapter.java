/*
 * Supplies the home screen's list of cards: usage, promotions (only when the list is non-empty),
 * tariff suggestions and current provider. Each setter stores its data and calls
 * notifyDataSetChanged, which rebuilds the items list in a fixed order before notifying observers.
 * getView inflates a layout for the card type at that position, then binds it from the shared
 * fields. While a card's data is null, its bind method shows a progress bar and disables clicks.
 * Once data is present, it shows the content and sets a click handler that calls AdapterListener.
 * Logos load through the application ImageLoader; each LogoTarget applies a bitmap only while its
 * key still matches, so a recycled card ignores late results for an old image.
 */
package ch.ic21.kedo.pages.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ic21.colossus.api.enums.ApiComparisonResultStatus;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.api.client.ImageLoader;
import ch.ic21.kedo.dataholder.ui.CurrentProviderInfo;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.PromotionSummary;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.dataholder.ui.UsageProfileInfo;
import ch.ic21.kedo.helpers.ViewFonts;
import ch.ic21.kedo.utils.DateUtils;
import ch.ic21.kedo.utils.ImageViewUtils;
import ch.ic21.kedo.utils.ListUtils;
import ch.ic21.kedo.utils.SizeFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Card adapter.
 */
public class OverviewAdapter extends BaseAdapter {
    /**
     * Inflates both the card layouts and the nested promotion and tariff rows.
     */
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * May be null; every click handler checks it before calling.
     */
    private final AdapterListener listener;

    // Data
    private UsageProfileInfo usageProfile = null;
    /**
     * Null until setProviderInfo; while null the provider card shows its progress bar.
     */
    private CurrentProviderInfo providerInfo = null;
    /**
     * Starts empty so the first rebuild adds no promotion card; setPromotions may set it to null,
     * and every use checks for that.
     */
    private List<PromotionSummary> promotions = new ArrayList<>();
    /**
     * Checked before the suggestion list in bindTariffCard to pick one of the error layouts.
     */
    private ApiComparisonResultStatus comparisonStatus;
    /**
     * Null means still loading; an empty list shows the unknown-comparison error.
     */
    private List<TariffSuggestion> tariffSuggestions;
    /**
     * Gives a fallback device name for the tariff card title.
     */
    private DeviceInfo deviceInfo;

    // Layout text colors of the provider card expiry texts.
    private ColorStateList expiresDefaultColors;
    /**
     * Both are captured from the first provider card bound and restored on every bind, because the
     * custom-date branch overrides the colors on a view that may be recycled.
     */
    private ColorStateList expiresInDefaultColors;

    // Data asscoiation: data item with type.
    private final List<CardItem> items;

    /**
     * Constructor.
     */
    public OverviewAdapter(Context context, AdapterListener listener) {
        // Also inflates the nested rows, so one inflater serves the whole adapter.
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
        this.items = new ArrayList<>();

        // Fills items before any data arrives: usage, tariff and provider cards, with no promotion
        // card because promotions starts empty.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Order is usage (0), promotions (2) if non-empty, tariffs (3), provider (1). With no
        // promotions, position 1 is the tariff card and position 2 the provider card; with
        // promotions, these shift down by one.
        items.clear();
        items.add(new CardItem(0, usageProfile));
        if (promotions != null && promotions.size() > 0) {
            items.add(new CardItem(2, promotions));
        }
        items.add(new CardItem(3, tariffSuggestions));
        items.add(new CardItem(1, providerInfo));

        // Observers are told only after items is rebuilt, so getCount and getItemViewType already
        // reflect the new data.
        super.notifyDataSetChanged();
    }

    public void setUsageProfile(UsageProfileInfo usageInfo) {
        // Every setter rebuilds the item list and redraws all cards, not only the one affected.
        usageProfile = usageInfo;
        notifyDataSetChanged();
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        // Only the tariff card reads deviceInfo, for its title; the rebuild still redraws every
        // card.
        this.deviceInfo = deviceInfo;
        notifyDataSetChanged();
    }

    public void setProviderInfo(CurrentProviderInfo info) {
        providerInfo = info;
        notifyDataSetChanged();
    }

    public void setPromotions(List<PromotionSummary> promotions) {
        // Null or empty removes the promotion card on this rebuild.
        this.promotions = promotions;
        notifyDataSetChanged();
    }

    public void setTariffSuggestions(ApiComparisonResultStatus comparisonStatus, List<TariffSuggestion> tariffSuggestions) {
        // Status and list are replaced together, since bindTariffCard checks the status first and
        // the list second.
        this.comparisonStatus = comparisonStatus;
        this.tariffSuggestions = tariffSuggestions;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns null; in range, the result may still be null while that
        // card is loading.
        return position < items.size() ? items.get(position).data : null;
    }

    @Override
    public long getItemId(int position) {
        // Unused.
        return 0;
    }

    /**
     * In range, the card's type id 0–3; out of range, the position itself is returned.
     */
    @Override
    public int getItemViewType(int position) {
        // Map item to type.
        return position < items.size() ? items.get(position).type : position;
    }

    /**
     * Type ids in CardItem must stay within 0..3, since Android requires view types from zero to
     * this count minus one.
     */
    @Override
    public int getViewTypeCount() {
        // Card types: Usage, Providers, Promotions, Tariffs
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup root) {
        if (convertView == null) {
            // The list recycles only views of the same type, so a non-null convertView already has
            // this type's layout. Note that getLayoutForType expects a position, not a type.
            convertView = inflater.inflate(getLayoutForType(position), root, false);
        }

        // Bind data by type.
        switch (getItemViewType(position)) {
            case 0:
                bindUsageCard(convertView);
                break;
            case 1:
                bindProviderCard(convertView);
                break;
            case 2:
                bindPromotionCard(convertView);
                break;
            case 3:
                bindTariffCard(convertView);
                break;
        }

        // Runs after binding, so rows the bind methods just added are part of the tree it gets.
        ViewFonts.applyFont(convertView);
        return convertView;
    }

    /**
     * Card type to layout id.
     */
    public int getLayoutForType(int type) {
        // The argument is treated as a list position and mapped to its card type here.
        switch (getItemViewType(type)) {
            case 0:
                return R.layout.card_my_usage;
            case 1:
                return R.layout.card_my_current_provider;
            case 2:
                // The promotions list may be null or empty when the view is inflated; empty_layout
                // has no promotion group, and bindPromotionCard then only disables the click.
                if (promotions != null && promotions.size() > 0) {
                    return R.layout.card_promotion_summaries;
                } else {
                    return R.layout.empty_layout;
                }
            case 3:
                return R.layout.card_my_tariff_suggestions;
        }

        return type;
    }

    /**
     * Bind usage card.
     */
    private void bindUsageCard(final View root) {
        TextView txtCalls = (TextView) root.findViewById(R.id.textCalls);
        TextView txtMinutes = (TextView) root.findViewById(R.id.textMinutesInTotal);
        TextView txtMessages = (TextView) root.findViewById(R.id.textMessages);
        TextView txtDataMb = (TextView) root.findViewById(R.id.textMB);
        TextView txtDataUnit = (TextView) root.findViewById(R.id.textDataUnit);
        TextView txtLastFetch = (TextView) root.findViewById(R.id.textReadFromDevice);
        View bg = root.findViewById(R.id.clickableArea);
        Resources res = context.getResources();

        // A null profile is the loading state; binding runs again when setUsageProfile triggers a
        // rebuild.
        if (usageProfile != null) {
            // Hide progress / display content.
            root.findViewById(R.id.progressBar1).setVisibility(View.GONE);
            root.findViewById(R.id.contentScreen).setVisibility(View.VISIBLE);

            // Bind data
            txtCalls.setText(String.valueOf(usageProfile.totalCalls));
            txtMinutes.setText(String.valueOf(usageProfile.totalMinutes));
            txtMessages.setText(String.valueOf(usageProfile.totalMessages));
            // Returns the number text and a unit resource id separately, so the two parts go into
            // two different TextViews.
            SizeFormatter.SizeResult r = SizeFormatter.formatSize(usageProfile.dataMB);
            txtDataMb.setText(r.value);
            txtDataUnit.setText(r.unitResId);

            // Display how the profile was updated.
            String updateText = "";
            // Uses the user's short date format from the device settings.
            java.text.DateFormat dateFormat = android.text.format.DateFormat
                    .getDateFormat(context);
            // With no update time, the text is set to empty, which clears text left on a recycled
            // view.
            if (usageProfile.lastUpdated != null) {
                Date d = usageProfile.lastUpdated.getTime();
                if (usageProfile.isReadFromDevice) {
                    updateText = res.getString(R.string.read_from_device_on_) + " "
                            + dateFormat.format(d);
                } else {
                    updateText = res.getString(R.string.manually_updated_on_) + " "
                            + dateFormat.format(d);
                }
            }
            txtLastFetch.setText(updateText);

            bg.setBackgroundResource(R.drawable.bg_transparent_button);
            // A new listener replaces the old one on each bind; setOnClickListener also makes the
            // view clickable again after the loading state.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUsageClick();
                    }
                }
            });
        } else {
            // Show progress and hide content.
            root.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
            root.findViewById(R.id.contentScreen).setVisibility(View.GONE);
            // No click handlers in loading state.
            bg.setBackgroundResource(R.color.transparent);
            // Only turns clicking off; setOnClickListener turns it back on once data arrives.
            root.setClickable(false);
        }
    }

    /**
     * Bind provider card.
     */
    private void bindProviderCard(final View root) {
        ImageView imageProvider = (ImageView) root.findViewById(R.id.imageProviderLogo);
        TextView txtContractLength = (TextView) root.findViewById(R.id.textContractLengthMonth);
        TextView txtContractExpires = (TextView) root.findViewById(R.id.textExpires);
        TextView txtExpiresIn = (TextView) root.findViewById(R.id.textExpiresIn);
        TextView txtAvgMonthly = (TextView) root.findViewById(R.id.textAvgMonthlyCost);
        TextView symbolAvgMonthly = (TextView) root.findViewById(R.id.symbolAvgMonthlyCost);
        View bg = root.findViewById(R.id.clickableArea);
        Resources res = context.getResources();
        // Captured once, before this method changes any colors, so they hold the layout's own
        // colors.
        if (expiresDefaultColors == null) {
            expiresDefaultColors = txtContractExpires.getTextColors();
            expiresInDefaultColors = txtExpiresIn.getTextColors();
        }

        if (providerInfo != null) {
            // Hide progress / display content.
            root.findViewById(R.id.progressBar1).setVisibility(View.GONE);
            root.findViewById(R.id.contentScreen).setVisibility(View.VISIBLE);

            // Bind data
            LogoTarget callback;
            // The LogoTarget is kept in the view tag, so each card view has one target whose key
            // follows the current provider.
            if (root.getTag() == null) {
                callback = new LogoTarget();
                callback.target = imageProvider;
                root.setTag(callback);
            } else {
                callback = (LogoTarget) root.getTag();
            }
            // The key is updated before the request, so a late callback for the previous
            // provider's logo no longer matches and is ignored.
            callback.key = providerInfo.providerImageId;
            // The provider image id is passed as both URL and tag, which is what LogoTarget
            // compares against its key.
            KedoApplication.getInstance()
                    .getImageLoader()
                    .loadImage(ImageLoader.ImageType.PROVIDER_LOGO, 60f, 60f, 1, providerInfo.providerImageId,
                            providerInfo.providerImageId, callback);

            String ctrLength;
            // Checked in order: a negative provider id gives unknown, zero gives none, a zero
            // contract length gives prepaid, and any other length uses the plural months string
            // (for example, 24 is formatted with count 24).
            if (providerInfo.mobileProviderId < 0) {
                // UNKNOWN
                ctrLength = res.getString(R.string.label_unknown);
            } else if (providerInfo.mobileProviderId == 0) {
                // NONE
                ctrLength = res.getString(R.string.label_none);
            } else if (providerInfo.contractLength == 0) {
                // PREPAID
                ctrLength = res.getString(R.string.label_prepaid);
            } else {
                // 1,2...
                ctrLength = res.getQuantityString(R.plurals.contract_months,
                        providerInfo.contractLength, providerInfo.contractLength);
            }
            txtContractLength.setText(ctrLength);

            // Bind average monthly cost.
            if (providerInfo.avgMonthlyCost < 0) {
                // A negative cost means no value, so both the amount and the currency symbol are
                // cleared.
                txtAvgMonthly.setText(null);
                symbolAvgMonthly.setText(null);
            } else {
                txtAvgMonthly.setText(String.valueOf(providerInfo.avgMonthlyCost));
                symbolAvgMonthly.setText(R.string.currency_abbreviated);
            }

            // Bind date, color and remaining time.
            Calendar cal = providerInfo.contractExpires;
            // Colors are reset before the branch because only the custom-date branch sets black
            // and orange; without the reset a recycled view would keep them.
            txtContractExpires.setTextColor(expiresDefaultColors);
            txtExpiresIn.setTextColor(expiresInDefaultColors);
            if (cal != null) {
                // Extract dates
                Date now = new Date();
                Date other = cal.getTime();
                // An expiry exactly at the current millisecond counts as not expired.
                boolean hasExpired = (other.getTime() - now.getTime()) < 0;

                // Build expires message.
                String expiresInTxt = "";
                if (hasExpired) {
                    // Message 1: Has expired
                    expiresInTxt = res.getString(R.string.you_can_renew_today);
                } else {
                    DateUtils.DateDifference dateDiff = DateUtils.dateDifference(now, other);
                    // A difference of 0 years and 2 months gives the renew text; 0 years and 3
                    // months, or any whole year, gives the expires-in text and custom colors.
                    if (dateDiff.years == 0 && dateDiff.months < 3) {
                        // Message 1: Expires in less than 3 months
                        expiresInTxt = res.getString(R.string.you_can_renew_today);
                    } else {
                        // Message 3: Custom date
                        expiresInTxt = res.getString(R.string.expires_in) + " "
                                + formatDuration(context, dateDiff);
                        // Custom date.
                        txtContractExpires.setTextColor(res.getColor(R.color.black));
                        txtExpiresIn.setTextColor(res.getColor(R.color.orange));
                    }
                }

                // Bind.
                txtExpiresIn.setText(expiresInTxt);
                // Shows the expiry date in the locale's medium date format whichever message was
                // chosen.
                txtContractExpires.setText(android.text.format.DateFormat.getMediumDateFormat(
                        context).format(other));
            } else {
                // Message 2: Unknown
                txtContractExpires.setText(R.string.tap_to_enter);
                // With no expiry date, the default colors restored above stay in place.
                txtExpiresIn.setText(R.string.well_remind_you_when_you_can_renew);
            }

            bg.setBackgroundResource(R.drawable.bg_transparent_button);
            root.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onProviderClick();
                    }
                }
            });
        } else {
            // Show progress and hide content.
            root.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
            root.findViewById(R.id.contentScreen).setVisibility(View.GONE);

            // No click handlers in loading state.
            bg.setBackgroundResource(R.color.transparent);
            root.setClickable(false);
        }
    }

    private void bindPromotionCard(final View root) {
        Resources res = context.getResources();
        // Null when the empty layout was inflated for this position.
        ViewGroup content = (ViewGroup) root.findViewById(R.id.groupPromotionSummaries);
        View bg = root.findViewById(R.id.clickableArea);

        if (content != null && promotions != null && promotions.size() > 0) {
            View progress = root.findViewById(R.id.progressBar1);
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }

            // Template selection
            content.removeAllViews();
            // Each branch, including unknown template names, builds the row with
            // createPromotionView.
            for (PromotionSummary s : promotions) {
                View summaryView;
                if (StringUtils.isEmpty(s.displayTemplate) ||
                        s.displayTemplate.equals("default")) {
                    summaryView = createPromotionView(s, content);
                } else if ("otherTemplate".equals(s.displayTemplate)) {
                    summaryView = createPromotionView(s, content);
                } else {
                    summaryView = createPromotionView(s, content);
                }
                content.addView(summaryView);
            }

            // Click listeners.
            final PromotionSummary first = promotions.get(0);
            // A click on the whole card opens only the first promotion, captured when the card was
            // bound.
            bg.setBackgroundResource(R.drawable.bg_transparent_button);
            root.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Listen for clicks => open first promotion detail
                    if (listener != null) {
                        listener.onPromotionClick(first);
                    }
                }
            });
        } else {
            // Disable button when no promotions.
            bg.setBackgroundResource(R.color.transparent);
            // The progress bar is left unchanged in this branch.
            root.setClickable(false);
        }
    }

    private View createPromotionView(PromotionSummary summary, ViewGroup parent) {
        // Each row is newly inflated with its own LogoTargets; promotion rows are not recycled.
        View promotion = inflater.inflate(R.layout.card_promotion_summary_detail, parent, false);
        // Views
        ImageView imgOffer = (ImageView) promotion.findViewById(R.id.imageOfferLogo);
        ImageView imgProvider = (ImageView) promotion.findViewById(R.id.imageSupplierLogo);
        TextView txtProduct = (TextView) promotion.findViewById(R.id.textProductName);
        TextView txtProductInfo = (TextView) promotion.findViewById(R.id.textProductInfo);
        TextView txtContractLength = (TextView) promotion.findViewById(R.id.textContractLength);
        // Details
        String logoUrl = ListUtils.getOrDefault(summary.imageUrls, 0, "");
        String suplId = ListUtils.getOrDefault(summary.imageUrls, 1, "");

        // Promotion logo:
        LogoTarget offerCallback;
        // A missing first URL becomes the empty string, used as both URL and key.
        offerCallback = new LogoTarget();
        offerCallback.target = imgOffer;
        offerCallback.key = logoUrl;
        KedoApplication.getInstance()
                .getImageLoader()
                .loadUrl(logoUrl, logoUrl, offerCallback);

        // Supplier logo
        LogoTarget suplCallback;
        suplCallback = new LogoTarget();
        suplCallback.target = imgProvider;
        // The supplier logo key is a fixed string for every promotion, not taken from the summary.
        suplCallback.key = "swisscom_ch";
        // Fixed supplier logo
        KedoApplication.getInstance()
                .getImageLoader()
                .loadSized(ImageLoader.ImageType.PROVIDER_LOGO, ImageLoader.ImageSize.Normal,
                        suplCallback.key, suplCallback.key, suplCallback);

        // Data
        txtProduct.setText(ListUtils.getOrDefault(summary.texts, 0, ""));
        // Text 0 is the product name, 1 the product info (hidden when null or empty) and 2 the
        // contract length; missing entries become empty strings.
        if (TextUtils.isEmpty(ListUtils.getOrNull(summary.texts, 1))) {
            txtProductInfo.setVisibility(View.GONE);
        } else {
            txtProductInfo.setText(ListUtils.getOrDefault(summary.texts, 1, ""));
        }
        txtContractLength.setText(ListUtils.getOrDefault(summary.texts, 2, ""));
        return promotion;
    }

    private void bindTariffCard(final View root) {
        Resources res = context.getResources();
        ViewGroup content = (ViewGroup) root.findViewById(R.id.groupTariffSuggestions);
        View bg = root.findViewById(R.id.clickableArea);
        TextView title = (TextView) root.findViewById(R.id.title);
        String deviceName = null;

        // This is only a fallback; each suggestion row shown overwrites deviceName, so the title
        // uses the last shown row's device name.
        if (deviceInfo != null) {
            deviceName = deviceInfo.name;
        }

        // Handle error cases.
        if (comparisonStatus == ApiComparisonResultStatus.NOK_TOO_MANY_BILL_ITEMS) {
            // Show error message.
            root.findViewById(R.id.progressBar1).setVisibility(View.GONE);
            content.removeAllViews();
            // Attached straight into content, replacing whatever rows were there before.
            inflater.inflate(R.layout.include_to_many_entries_comparison_error, content, true);
            root.setClickable(false);
            // No suggestions.
        } else if (comparisonStatus == ApiComparisonResultStatus.NOK
                || (tariffSuggestions != null && tariffSuggestions.size() == 0)) {
            // Show error message.
            root.findViewById(R.id.progressBar1).setVisibility(View.GONE);
            content.removeAllViews();
            inflater.inflate(R.layout.include_unknown_comparison_error, content, true);
            root.setClickable(false);
            // Show suggestions.
        } else if (tariffSuggestions != null && tariffSuggestions.size() > 0) {
            // Handle progress.
            root.findViewById(R.id.progressBar1).setVisibility(View.GONE);

            content.removeAllViews();

            // At most two rows are shown, followed by a show-more row; with 5 suggestions, rows 0
            // and 1 are added and the rest are reached through the click.
            int maxSuggestions = 2;
            for (int p = 0; p < Math.min(maxSuggestions, tariffSuggestions.size()); p++) {
                TariffSuggestion s = tariffSuggestions.get(p);
                deviceName = s.deviceName;

                View tariffView = inflater.inflate(R.layout.card_my_tariff_suggestion_detail,
                        content, false);
                // Views
                ImageView imgSupl = (ImageView) tariffView.findViewById(R.id.imageSupplierLogo);
                TextView txtProduct = (TextView) tariffView.findViewById(R.id.textProductName);
                TextView txtProductInfo = (TextView) tariffView.findViewById(R.id.textProductInfo);
                TextView txtContractLength = (TextView) tariffView
                        .findViewById(R.id.textContractLength);
                TextView txtCost = (TextView) tariffView.findViewById(R.id.textComparisonPrice);
                // Data
                LogoTarget callback;
                if (tariffView.getTag() == null) {
                    callback = new LogoTarget();
                    callback.target = imgSupl;
                    tariffView.setTag(callback);
                } else {
                    callback = (LogoTarget) tariffView.getTag();
                }
                // The key is set before loading, so the callback applies only this supplier's
                // logo.
                callback.key = s.supplierImageKey;
                KedoApplication.getInstance()
                        .getImageLoader()
                        .loadImage(ImageLoader.ImageType.PROVIDER_LOGO, 75f, 75f, 1, s.supplierImageKey,
                                s.supplierImageKey, callback);
                // Data
                txtProduct.setText(s.productName);
                if (TextUtils.isEmpty(s.productInfo)) {
                    txtProductInfo.setVisibility(View.GONE);
                } else {
                    txtProductInfo.setText(s.productInfo);
                }
                // Contract info
                String contractInfoTxt = res.getQuantityString(R.plurals.contract_months,
                        s.contractLength, s.contractLength);
                if (s.prepaid) {
                    contractInfoTxt = res.getString(R.string.label_prepaid);
                }
                txtContractLength.setText(contractInfoTxt);
                // The cost is shown as the raw number, without currency formatting.
                txtCost.setText(String.valueOf(s.comparisonMonthlyCost));
                content.addView(tariffView);
            }

            // Create show more element.
            View showMore = inflater.inflate(R.layout.card_my_tariff_suggestion_show_more, content,
                    false);
            ViewFonts.applyFont(showMore);
            // Added after the suggestion rows so it always sits last in the group.
            content.addView(showMore);

            bg.setBackgroundResource(R.drawable.bg_transparent_button);
            root.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTariffClick();
                    }
                }
            });
        } else {
            // Show progress in initial loading state.
            root.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);

            // Disable button when no tariff suggestions.
            bg.setBackgroundResource(R.color.transparent);
            // Leaves the content group as it was; only the progress bar and clicking change.
            root.setClickable(false);
        }

        // A null or empty name, including one taken from a suggestion, gives the generic title
        // even if deviceInfo has a name.
        if (TextUtils.isEmpty(deviceName)) {
            title.setText(R.string.card_tariff_suggestions_title);
        } else {
            title.setText(context.getString(R.string.card_tariff_suggestions_for_device_title,
                    deviceName));
        }
    }

    /**
     * Joins the years plural and the months plural with a space, skipping either part when it is
     * zero or negative. With 0 years and 0 months it returns the less-than-a-month text; with 1
     * year and 0 months, only the years plural for 1.
     */
    private static String formatDuration(Context ctx, DateUtils.DateDifference difference) {
        StringBuilder sb = new StringBuilder();
        Resources res = ctx.getResources();

        boolean hasMonths = (difference.months > 0);
        boolean hasYears = (difference.years > 0);

        if (hasYears) {
            sb.append(res.getQuantityString(R.plurals.years, difference.years, difference.years));
        }

        if (hasMonths) {
            if (hasYears) {
                sb.append(" ");
            }
            sb.append(res.getQuantityString(R.plurals.months, difference.months, difference.months));
        }

        if (!hasMonths && !hasYears) {
            sb.append(res.getString(R.string.less_than_a_month));
        }

        return sb.toString();
    }

    /**
     * Type -> data asscoiation.
     */
    private static class CardItem {
        // Constructor.
        public CardItem(int type, Object data) {
            this.type = type;
            this.data = data;
        }

        /**
         * type is one of the ids 0–3 that getView switches on; data is that card's model object,
         * possibly null, and is what getItem returns.
         */
        int type;
        Object data;
    }

    /**
     * Callback for image loading.
     */
    private static class LogoTarget implements ImageLoader.ImageCallback {
        /**
         * The image key this target expects; callers update it before each load so older results
         * are dropped.
         */
        String key;

        private ImageView target;

        @Override
        public void onImageLoaded(Bitmap bitmap, String url, Object tag, boolean placeHolder) {
            // tag must be non-null, or this throws. The bitmap is applied only when tag and url
            // match and tag is the current key.
            if (tag.equals(url) && tag.equals(key)) {
                ImageViewUtils.setBitmap(target, bitmap);
            }
        }
    }

    /**
     * Each method is called from the click handler of the matching card; onPromotionClick receives
     * the first promotion in the list.
     */
    public interface AdapterListener {
        void onUsageClick();

        void onPromotionClick(PromotionSummary promotion);

        void onTariffClick();

        void onProviderClick();
    }

}
