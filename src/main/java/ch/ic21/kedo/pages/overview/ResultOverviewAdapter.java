/*
 * Presents one tariff suggestion as a column of list cards: an optional warning, optional
 * promotions, then the tariff, device and price cards. Each setter stores its value and calls
 * notifyDataSetChanged, which rebuilds the list of typed items; getView inflates the layout for an
 * item's type and binds it from the adapter's fields, not from the item's data. Taps on the tariff
 * card and on promotion rows are passed to the OverviewListener.
 */
package ch.ic21.kedo.pages.overview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ic21.colossus.api.data.ApiIncludedOptionSummary;
import ch.ic21.colossus.api.data.ApiMobileDealIdentifier;
import ch.ic21.colossus.api.enums.ApiCalculationError;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.api.client.ImageLoader;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.PromotionSummary;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.helpers.ViewFonts;
import ch.ic21.kedo.utils.ImageViewUtils;
import ch.ic21.kedo.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ResultOverviewAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context context;
    private final Resources resources;

    /**
     * Null until setTariffSuggestion runs; while null the tariff card shows its waiting area and
     * the price card stays empty.
     */
    private TariffSuggestion tariffSuggestion;
    private DeviceInfo deviceInfo;
    /**
     * Starts empty, but the setter may store null, so every use checks for both null and empty.
     */
    private List<PromotionSummary> promotionSummaries = new ArrayList<>();
    private final OverviewListener listener;

    public ResultOverviewAdapter(Context ctx, OverviewListener listener) {
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        resources = ctx.getResources();
        this.listener = listener;

        // Created before any setter runs, so getCount is 0 until the first notifyDataSetChanged.
        items = new ArrayList<>();
    }

    /**
     * Rebuilds the card list from the current fields before telling the list to redraw. Example: a
     * suggestion with two unsuitable reasons and one promotion gives types 0, 2, 1, 3, 4; with
     * neither it gives 1, 3, 4. Tariff, device and price items are added even while their data is
     * null.
     */
    @Override
    public void notifyDataSetChanged() {
        items.clear();

        // Warning
        if (tariffSuggestion != null && tariffSuggestion.unsuitableReasons.size() > 0)
            items.add(new Item(0, tariffSuggestion));
        // Promotions
        if (promotionSummaries != null && promotionSummaries.size() > 0)
            items.add(new Item(2, promotionSummaries));
        // Tariff
        items.add(new Item(1, tariffSuggestion));
        // Device
        items.add(new Item(3, deviceInfo));
        // Calculations
        items.add(new Item(4, tariffSuggestion));

        // Called after the rebuild so the ListView re-reads getCount and getView against the new
        // items.
        super.notifyDataSetChanged();
    }

    /**
     * type is the view type 0 to 4 returned by getItemViewType; data is stored, but the bind
     * methods read the adapter's fields instead.
     */
    private static class Item {
        int type;
        Object data;
        public Item(int type, Object data) {
            super();
            this.type = type;
            this.data = data;
        }
    }

    private final List<Item> items;

    /**
     * Every setter triggers a full rebuild, so calling them one after another redraws once per
     * call.
     */
    public void setPromotionSummaries(List<PromotionSummary> promotionSummaries) {
        this.promotionSummaries = promotionSummaries;
        notifyDataSetChanged();
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        notifyDataSetChanged();
    }

    public void setTariffSuggestion(TariffSuggestion tariffSuggestion) {
        this.tariffSuggestion = tariffSuggestion;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; callers cannot get card data through this method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the warning or promotions card appears
        // or disappears.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Positions past the end of items return the position itself.
        if (position < items.size())
            return items.get(position).type;
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every type used for items, 0 to 4; the ListView only recycles a view into a
        // row of the same type, so a convertView already has the layout of its type.
        return 5;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated only when none is recycled; the bind methods below then overwrite
        // the recycled content.
        if (convertView == null) {
            convertView = inflater.inflate(getLayoutResource(position), parent, false);
        }

        // Type 3, the device card, has no case here and keeps whatever its inflated layout shows.
        switch (getItemViewType(position)) {
            case 1:
                bindTariff(convertView);
                break;
            case 2:
                bindPromotions(convertView);
                break;
            case 0:
                bindWarning(convertView);
                break;
            case 4:
                bindPrices(convertView);
                break;
        }

        // Fonts are applied on every call, to recycled and freshly inflated views alike.
        ViewFonts.applyFont(convertView);
        return convertView;
    }

    /**
     * Maps each view type to its card layout; for type 2 it falls back to an empty layout when
     * there are no summaries, and any other type returns the position itself.
     */
    public int getLayoutResource(int position)
    {
        switch(getItemViewType(position)) {
            case 0:     return R.layout.card_result_overview_warning;
            case 1:     return R.layout.card_result_overview_tariff;
            case 2:
                if(promotionSummaries != null && promotionSummaries.size() > 0)
                    return R.layout.card_promotion_summaries;
                else
                    return R.layout.empty_layout;
            case 3:     return R.layout.card_result_overview_device;
            case 4:     return R.layout.card_result_overview_prices;
        }
        return position;
    }

    /**
     * Hides the progress view when the layout has one, then clears and refills the summary group,
     * so a recycled card never holds rows from an earlier bind.
     */
    private void bindPromotions(View convertView) {
        Resources res=context.getResources();
        View progress = convertView.findViewById(R.id.progressBar1);
        ViewGroup layout = (ViewGroup) convertView.findViewById(R.id.groupPromotionSummaries);

        if(progress != null) {
            progress.setVisibility(View.GONE);
        }

        if(promotionSummaries != null && promotionSummaries.size() > 0)
        {
            layout.removeAllViews();
            for (final PromotionSummary summary : promotionSummaries) {
                View sumUp;
                if (StringUtils.isEmpty(summary.displayTemplate) || summary.displayTemplate.equals("default"))
                    sumUp=inflatePromotionSummary(summary, layout);
                else if ("otherTemplate".equals(summary.displayTemplate))
                    sumUp = inflatePromotionSummary(summary, layout);
                else
                    sumUp = inflatePromotionSummary(summary, layout);
                layout.addView(sumUp);

                // Each summary row gets its own click listener, so a click reports the tapped
                // summary.
                sumUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener a tap on the row does nothing.
                        if(listener != null)
                            listener.onPromotionSelected(summary);
                    }
                });

            }
        }
    }

    /** Image loader callback */
    private static class LogoLoadCallback implements ImageLoader.ImageCallback {
        String url;
        private ImageView imageView;

        /**
         * The url parameter shadows the field, so the check compares the tag with the url the
         * loader reports; inflatePromotionSummary passes the image url as both tag and url.
         */
        @Override
        public void onImageLoaded(Bitmap bitmap, String url, Object tag, boolean fromCache) {
            if(tag.equals(url)) {
                ImageViewUtils.setBitmap(imageView, bitmap);
            }
        }
    }

    /**
     * Builds one detached row for a summary; the caller adds it to the group. texts index 0 fills
     * the name and index 2 the contract length, and getOrDefault supplies an empty string for
     * missing indexes, so texts of length 2 leave the length text empty.
     */
    private View inflatePromotionSummary(PromotionSummary summary, ViewGroup parent)
    {
        ImageView offerLogo, supplierLogo;
        TextView productName;
        TextView productInfo;
        TextView contractLength;

        View card=inflater.inflate(R.layout.card_promotion_summary_detail, parent, false);
        offerLogo = (ImageView) card.findViewById(R.id.imageOfferLogo);
        supplierLogo = (ImageView) card.findViewById(R.id.imageSupplierLogo);
        productName = (TextView) card.findViewById(R.id.textProductName);
        productInfo = (TextView) card.findViewById(R.id.textProductInfo);
        contractLength = (TextView) card.findViewById(R.id.textContractLength);

        String imageUrl= ListUtils.getOrDefault(summary.imageUrls,0,"");

        LogoLoadCallback callback = new LogoLoadCallback();
        callback.imageView = offerLogo;
        callback.url = imageUrl;

        // The first image url, or an empty string when there is none, is loaded asynchronously and
        // handed to the callback, which sets the offer logo.
        KedoApplication.getInstance().getImageLoader().loadUrl(imageUrl, imageUrl, callback);

        // Name
        productName.setText(ListUtils.getOrDefault(summary.texts,0,""));

        // Info
        productInfo.setVisibility(View.GONE);

        // Length
        contractLength.setText(ListUtils.getOrDefault(summary.texts,2,""));

        return card;
    }

    /**
     * Joins the translated reasons with two line separators between entries and none after the
     * last; for reasons A and B the text is A, separator, separator, B. Runs only for type 0,
     * which exists only when the suggestion has reasons.
     */
    private void bindWarning(View convertView)
    {
        TextView warningText = (TextView) (convertView.findViewById(R.id.warningText));
        String string = "";
        for (int i = 0; i < tariffSuggestion.unsuitableReasons.size(); i++) {
            string += translateError(tariffSuggestion.unsuitableReasons.get(i));
            if (i < (tariffSuggestion.unsuitableReasons.size() - 1)) {
                string += System.getProperty("line.separator");
                string += System.getProperty("line.separator");
            }
        }

        warningText.setText(string);
    }


    /**
     * Turns the translation key into a resource name by replacing dots with underscores, since
     * resource names cannot contain dots: a.b becomes a_b. getIdentifier returns 0 when no string
     * has that name, and getString then throws Resources.NotFoundException.
     */
    private String translateError(ApiCalculationError input){
        String key = input.getTranslationKey().replace(".","_");
        Resources resources = context.getResources();
        int id = resources.getIdentifier(key, "string", context.getPackageName());
        String string = context.getString(id);
        return string;
    }

    /**
     * Fills the calls and data areas in three cases each: a null amount shows 0 with a default
     * unit, a value NumberUtils.isNumber accepts shows the value and its unit, and any other text
     * shows the unlimited symbol instead. Example: "100" shows 100, a word shows the symbol.
     */
    private void bindTariff(View convertView) {
        View callsUnlimitedSymbol = convertView.findViewById(R.id.unlimitedSymbolCalls);
        View callsValue = convertView.findViewById(R.id.valueAreaCalls);

        View dataUnlimitedSymbol = convertView.findViewById(R.id.unlimitedSymbolData);
        View dataValue = convertView.findViewById(R.id.valueAreaData);

        TextView callValueTV = (TextView)(convertView.findViewById(R.id.textCallValue));
        TextView callUnitTV = (TextView)(convertView.findViewById(R.id.textCallUnit));
        TextView inclLimitsTV = (TextView)(convertView.findViewById(R.id.textInclLimits));

        TextView dataValueTV = (TextView)(convertView.findViewById(R.id.textDataValue));
        TextView dataUnitTV = (TextView)(convertView.findViewById(R.id.textDataUnit));

        TextView dataSpeedPrettyName = (TextView)(convertView.findViewById(R.id.textPrettySpeed));
        TextView dataspeedTV = (TextView)(convertView.findViewById(R.id.textSpeedValue));
        TextView dataspeedUnitTV = (TextView)(convertView.findViewById(R.id.textSpeedUnit));
        View optionsArea = convertView.findViewById(R.id.optionsArea);


        View waitingArea = convertView.findViewById(R.id.waitingArea);

        ViewGroup optionsList = (ViewGroup) convertView.findViewById(R.id.optionsList);

        if (tariffSuggestion != null) {
            waitingArea.setVisibility(View.GONE);
            // Hidden first and shown again below only when the voice amount is limited, so a
            // recycled card does not keep an earlier state.
            inclLimitsTV.setVisibility(View.GONE);
            if(tariffSuggestion.includedVoiceAmountValue == null){
                callValueTV.setText("0");
                callUnitTV.setText(R.string.label_minutes_abbreviated);
                callsValue.setVisibility(View.VISIBLE);
                callsUnlimitedSymbol.setVisibility(View.GONE);
            } else if(org.apache.commons.lang.math.NumberUtils.isNumber(tariffSuggestion.includedVoiceAmountValue)) {
                callValueTV.setText(tariffSuggestion.includedVoiceAmountValue);
                callUnitTV.setText(tariffSuggestion.includedVoiceAmountUnit);
                callsValue.setVisibility(View.VISIBLE);
                callsUnlimitedSymbol.setVisibility(View.GONE);
                if(tariffSuggestion.isIncludedVoiceLimited) {
                    inclLimitsTV.setVisibility(View.VISIBLE);
                }
            } else {
                callsValue.setVisibility(View.GONE);
                callsUnlimitedSymbol.setVisibility(View.VISIBLE);
                if(tariffSuggestion.isIncludedVoiceLimited) {
                    inclLimitsTV.setVisibility(View.VISIBLE);
                }
            }

            // Data follows the voice rules, except that it has no limits label and a null amount
            // shows the MB unit.
            if(tariffSuggestion.includedDataAmountValue == null){
                dataValueTV.setText("0");
                dataUnitTV.setText(R.string.unit_mb);
                dataValue.setVisibility(View.VISIBLE);
                dataUnlimitedSymbol.setVisibility(View.GONE);
            } else if(org.apache.commons.lang.math.NumberUtils.isNumber(tariffSuggestion.includedDataAmountValue)){
                dataValueTV.setText(tariffSuggestion.includedDataAmountValue);
                dataUnitTV.setText(tariffSuggestion.includedDataAmountUnit);
                dataValue.setVisibility(View.VISIBLE);
                dataUnlimitedSymbol.setVisibility(View.GONE);
            } else {
                dataValue.setVisibility(View.GONE);
                dataUnlimitedSymbol.setVisibility(View.VISIBLE);
            }

            // Speed fields are set without checks; a null value leaves the TextView empty.
            dataSpeedPrettyName.setText(tariffSuggestion.dataSpeedPrettyName);
                dataspeedTV.setText(tariffSuggestion.dataSpeedValue);
            dataspeedUnitTV.setText(tariffSuggestion.dataspeedUnit);

            // Options are rebuilt from scratch; removeAllViews keeps a recycled card from listing
            // options twice.
            if (tariffSuggestion.options.size() == 0) {
                optionsArea.setVisibility(View.GONE);
            } else {
                optionsArea.setVisibility(View.VISIBLE);
                optionsList.removeAllViews();
                for (final ApiIncludedOptionSummary summary : tariffSuggestion.options) {
                    View optionView = inflater.inflate(R.layout.card_result_overview_tariff_option, optionsList, false);

                    // getQuantityString picks the plural form by count, then formats count and
                    // name into it in that order, so count 1 and count 3 can use different
                    // wordings.
                    String optionText = context.getResources().getQuantityString(R.plurals.option_name_and_count, summary.getCount(), summary.getCount(), summary.getName());
                    TextView optionHeadline = (TextView) (optionView.findViewById(R.id.textOptionTimesAndName));
                    optionHeadline.setText(optionText);

                    // The option cost is formatted into the currency string resource.
                    String optionPriceText = context.getString(R.string.currency_incl_number_abbreviated, summary.getCost());
                    TextView optionPrice = (TextView) (optionView.findViewById(R.id.textOptionPrice));
                    optionPrice.setText(optionPriceText);

                    optionsList.addView(optionView);
                }
            }


            // Reports the identifier of the suggestion held when the tap happens, since the field
            // is read at click time.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onTariffSelected(tariffSuggestion.tariffId);
                    }
                }
            });
        } else {
            // Only the waiting area is shown; the other views keep what they held.
            waitingArea.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Shows one-off, monthly and average monthly cost via String.valueOf and formats the label
     * with comparisonPeriodCount. Without a suggestion the values are cleared and the currency
     * symbols set INVISIBLE, which hides them but keeps their space.
     */
    private void bindPrices(View convertView) {
        TextView startCostValue = (TextView)(convertView.findViewById(R.id.textStartCostValue));
        TextView monthlyCostValue = (TextView)(convertView.findViewById(R.id.textMonthlyCostValue));
        TextView monthlyAverageCostValue = (TextView)(convertView.findViewById(R.id.textAverageMonthlyCostValue));
        TextView startCostLabel = (TextView)(convertView.findViewById(R.id.textStartCosts));

        // Cast to TextView but kept as View, since only visibility is changed.
        View startCostCurrency = (TextView) convertView.findViewById(R.id.textStartCostCurrencySymbol);
        View monthlyCurrency = (TextView) convertView.findViewById(R.id.textMonthlyCurrencySymbol);
        View monthlyAverageCurrency = (TextView) convertView.findViewById(R.id.textAverageMonthlyCurrencySymbol);

        if(tariffSuggestion != null) {
            startCostValue.setText(String.valueOf(tariffSuggestion.roundedOneOffCost));
            monthlyCostValue.setText(String.valueOf(tariffSuggestion.roundedExcludingOneOffCost));
            monthlyAverageCostValue.setText(String.valueOf(tariffSuggestion.comparisonMonthlyCost));
            startCostLabel.setText(resources.getString(R.string.start_and_yearly_cost_per_12_months, tariffSuggestion.comparisonPeriodCount));

            startCostCurrency.setVisibility(View.VISIBLE);
            monthlyCurrency.setVisibility(View.VISIBLE);
            monthlyAverageCurrency.setVisibility(View.VISIBLE);
        } else {
            startCostValue.setText(null);
            monthlyCostValue.setText(null);
            monthlyAverageCostValue.setText(null);
            startCostCurrency.setVisibility(View.INVISIBLE);
            monthlyCurrency.setVisibility(View.INVISIBLE);
            monthlyAverageCurrency.setVisibility(View.INVISIBLE);
        }
        // Clicks on the price card are consumed without action
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * Implemented by the fragment hosting the cards. This adapter calls onTariffSelected and
     * onPromotionSelected; onTariffOptionSelected is not called from here.
     */
    public interface OverviewListener {
        void onTariffSelected(ApiMobileDealIdentifier id);
        void onTariffOptionSelected(ApiMobileDealIdentifier tariffId, int optionId);
        void onPromotionSelected(PromotionSummary summary);
    }

}
