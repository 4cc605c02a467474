/*
 * Turns a `CostModel`'s price map into usage cards for a list. `setModel` stores the model,
 * rebuilds the cards and notifies the list. A model with prices yields a local card and then one
 * card per selected country code; a trailing add-country entry is always appended. `getView` picks
 * one of two layouts by view type, the last position being the add entry. It binds rounded counts,
 * minutes converted from seconds, and a formatted data size. Taps on a card or its delete button
 * are forwarded to the `UsageCardListener` set through `setListener`.
 */
package ch.ic21.kedo.pages.usage;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ch.ic21.colossus.api.data.ApiCountry;
import ch.ic21.colossus.api.enums.ApiUserVariableKeys;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.countries.CountryManager;
import ch.ic21.kedo.helpers.ViewFonts;
import ch.ic21.kedo.mvvm.model.CostModel;
import ch.ic21.kedo.utils.AppUtils;
import ch.ic21.kedo.utils.SizeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UsageListAdapter extends BaseAdapter {

    /**
     * Every selected country code must be present here, or `get` returns null and `getName()`
     * throws `NullPointerException` in `rebuildCards`.
     */
    private final Map<String, ApiCountry> countriesByCode;
    /**
     * Order is kept as follows: index 0 is the local card (when the model has prices), then one
     * card per country in `getSelectedIds` order, and the add entry is always last.
     */
    private final List<UsageCard> cards = new ArrayList<UsageCard>();
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Stays null until `setModel` is called; while null, `rebuildCards` produces only the add
     * entry.
     */
    private CostModel model;
    /**
     * Must be set before any tap, because both click handlers call it without a null check.
     */
    private UsageCardListener listener;

    public UsageListAdapter(Context context, Map<String, ApiCountry> countriesByCode) {
        this.context = context;
        this.countriesByCode = countriesByCode;
        this.inflater = LayoutInflater.from(context);
    }

    public void setModel(CostModel model) {
        this.model = model;
        // Cards are rebuilt before notifying, so the list reads the new count and items.
        rebuildCards();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the local usage card and one card per selected country,
     * followed by the entry for adding a country.
     */
    public void rebuildCards() {
        // Clearing first keeps repeated rebuilds from stacking cards.
        cards.clear();

        // With no model or an empty price map, both the local and the country cards are skipped
        // and the count is 1 (just the add entry).
        if (model != null && model.getPrices().size() > 0) {
            KedoApplication.getInstance().getDataUpdater();

            UsageCard card = new UsageCard();
            card.countryName = context.getString(R.string.label_local_usage_card);

            // mobile: VOICE_CALLS_PERDAY_AMOUNT_MOBILE and VOICE_CALLSDURATION_PERDAY_SECONDS_MOBILE

            card.mobileCalls = AppUtils.getDoubleOrDefault(model.getPrices(), ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_MOBILE.getKey(), 0);
            // These keys hold seconds, stored as-is in the minutes fields; `formatMinutes` divides
            // by 60 at display time. Missing keys default to 0.
            card.mobileMinutes = AppUtils.getDoubleOrDefault(model.getPrices(), ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_MOBILE.getKey(), 0);

            // land: VOICE_CALLS_PERDAY_AMOUNT_FIXEDLINE and VOICE_CALLSDURATION_PERDAY_SECONDS_FIXEDLINE

            card.landCalls = AppUtils.getDoubleOrDefault(model.getPrices(), ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_FIXEDLINE.getKey(), 0);
            card.landMinutes = AppUtils.getDoubleOrDefault(model.getPrices(), ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_FIXEDLINE.getKey(), 0);

            // MMS_SENT_PERDAY_AMOUNT_INLAND, then MMS_SENT_PERDAY_AMOUNT

            card.mmsSent = AppUtils.getDoubleOrDefault(model.getPrices(), ApiUserVariableKeys.MMS_SENT_PERDAY_AMOUNT_INLAND.getKey(), 0);
            // Local message counts are the sum of the inland key and the general key; for example,
            // 2 inland plus 1 general gives 3.
            card.mmsSent += AppUtils.getDoubleOrDefault(model.getPrices(), ApiUserVariableKeys.MMS_SENT_PERDAY_AMOUNT.getKey(), 0);

            // SMS_SENT_PERDAY_AMOUNT_INLAND, then SMS_SENT_PERDAY_AMOUNT

            card.smsSent = AppUtils.getDoubleOrDefault(model.getPrices(), ApiUserVariableKeys.SMS_SENT_PERDAY_AMOUNT_INLAND.getKey(), 0);
            card.smsSent += AppUtils.getDoubleOrDefault(model.getPrices(), ApiUserVariableKeys.SMS_SENT_PERDAY_AMOUNT.getKey(), 0);

            // DATA_USED_PERDAY_MB

            card.dataUsedMb = AppUtils.getDoubleOrDefault(model.getPrices(), ApiUserVariableKeys.DATA_USED_PERDAY_MB.getKey(), 0);

            this.cards.add(card);

            // one card per selected country

            for (String code : model.getSelectedIds()) {

                UsageCard countryCard = new UsageCard();

                countryCard.countryName = this.countriesByCode.get(code).getName();
                // Country values use keys built by `CountryManager.buildKey` from the base key and
                // this code. Unlike the local card, messages read only the general SMS and MMS
                // keys.
                countryCard.countryCode = code;

                // mobile: VOICE_CALLS_PERDAY_AMOUNT_MOBILE and VOICE_CALLSDURATION_PERDAY_SECONDS_MOBILE

                String key1 = CountryManager.buildKey(ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_MOBILE.getKey(), code);
                countryCard.mobileCalls = AppUtils.getDoubleOrDefault(model.getPrices(), key1, 0);

                String key2 = CountryManager.buildKey(ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_MOBILE.getKey(), code);
                countryCard.mobileMinutes = AppUtils.getDoubleOrDefault(model.getPrices(), key2, 0);

                // land: VOICE_CALLS_PERDAY_AMOUNT_FIXEDLINE and VOICE_CALLSDURATION_PERDAY_SECONDS_FIXEDLINE

                String key3 = CountryManager.buildKey(ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_FIXEDLINE.getKey(), code);
                countryCard.landCalls = AppUtils.getDoubleOrDefault(model.getPrices(), key3, 0);

                String key4 = CountryManager.buildKey(ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_FIXEDLINE.getKey(), code);
                countryCard.landMinutes = AppUtils.getDoubleOrDefault(model.getPrices(), key4, 0);

                // MMS_SENT_PERDAY_AMOUNT

                String key5 = CountryManager.buildKey(ApiUserVariableKeys.MMS_SENT_PERDAY_AMOUNT.getKey(), code);
                countryCard.mmsSent = AppUtils.getDoubleOrDefault(model.getPrices(), key5, 0);

                // SMS_SENT_PERDAY_AMOUNT

                String key6 = CountryManager.buildKey(ApiUserVariableKeys.SMS_SENT_PERDAY_AMOUNT.getKey(), code);
                countryCard.smsSent = AppUtils.getDoubleOrDefault(model.getPrices(), key6, 0);

                // DATA_USED_PERDAY_MB

                String key7 = CountryManager.buildKey(ApiUserVariableKeys.DATA_USED_PERDAY_MB.getKey(), code);
                countryCard.dataUsedMb = AppUtils.getDoubleOrDefault(model.getPrices(), key7, 0);

                this.cards.add(countryCard);
            }
        }

        // The add entry has a null name and the default empty code; being last, it is found by
        // position in `getItemViewType`.
        UsageCard addNewCard = new UsageCard();
        this.cards.add(addNewCard);

        Log.d("", "preparing");
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    public String getCountryCode(int position) {
        // Returns the empty default for the local card and the add entry, since only country cards
        // set a code.
        return cards.get(position).countryCode;
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so the id passed to the listener is always 0.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is type 1 (the add entry); with only the add entry present, position 0
        // is type 1.
        if (position == cards.size() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list recycle an add-entry view only for the add entry and a card view
        // only for cards.
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        return super.hasStableIds();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflation and font application only happen for fresh views; recycled views already
            // carry the right layout and fonts.
            switch (this.getItemViewType(position)) {
                case 1:
                    view = this.inflater.inflate(R.layout.list_item_add_country, parent, false);
                    break;
                default:
                case 0:
                    view = this.inflater.inflate(R.layout.usage_list_card, parent, false);
                    break;
            }
            ViewFonts.applyFont(view);
        }

        // A count above 2 means at least one country card exists. For example, local + country +
        // add = 3 selects `label_addCountry`, while local + add = 2 selects
        // `label_addInternational`.
        if (this.getItemViewType(position) == 1) {
            ((TextView) view.findViewById(R.id.textAddNew)).setText(this.getCount() > 2 ? R.string.label_addCountry : R.string.label_addInternational);
        }

        // On a type-1 view at position 0 (the add entry alone), the card branch below is skipped,
        // so `isFirst` only affects the delete button and area visibility of type-0 views.
        final boolean isFirst = position == 0;
        final long id = this.getItemId(position);

        // The handler is rebound on every call so a recycled view reports its current position,
        // not the one it had before.
        view.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onCardClick(v, position, id);
            }
        });

        if (this.getItemViewType(position) == 0) {
            View deleteButton = view.findViewById(R.id.deleteButton);
            // The local card is never deletable; the button is hidden explicitly because a
            // recycled view may have had it visible.
            if (isFirst) {
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        listener.onDeleteClick(v, position, id);
                    }
                });
            }

            TextView headerTextView = (TextView) view.findViewById(R.id.textCardHeader);
            UsageCard card = this.cards.get(position);
            headerTextView.setText(card.countryName);
            ((TextView) view.findViewById(R.id.textToMobileCalls)).setText(formatCallsRounded(card.mobileCalls));
            ((TextView) view.findViewById(R.id.textToMobileMinutes)).setText(formatMinutes(card.mobileMinutes, card.mobileCalls));
            ((TextView) view.findViewById(R.id.textToLandCalls)).setText(formatCallsRounded(card.landCalls));
            ((TextView) view.findViewById(R.id.textToLandMinutes)).setText(formatMinutes(card.landMinutes, card.landCalls));
            ((TextView) view.findViewById(R.id.textSMSSent)).setText(formatCalls(card.smsSent));
            ((TextView) view.findViewById(R.id.textMMSSent)).setText(formatCalls(card.mmsSent));
            // `formatSize` returns both the display value and the unit string resource for the
            // megabyte amount.
            SizeFormatter.SizeResult dataSize = SizeFormatter.formatSize(card.dataUsedMb);
            ((TextView) view.findViewById(R.id.textData)).setText(dataSize.value);
            ((TextView) view.findViewById(R.id.textDataText)).setText(dataSize.unitResId);


            // if not first (home) card, hide the message area only when both
            // SMS and MMS are below 0.5.

            if (!(isFirst) && (card.smsSent < 0.5) && (card.mmsSent < 0.5))
                view.findViewById(R.id.messageArea).setVisibility(View.GONE);
            else
                view.findViewById(R.id.messageArea).setVisibility(View.VISIBLE);

            // if not first (home) card, and if value < 0.001 mb (1 kb), hide data area

            if (!(isFirst) && (card.dataUsedMb < 0.001))
                view.findViewById(R.id.dataArea).setVisibility(View.GONE);
            else
                view.findViewById(R.id.dataArea).setVisibility(View.VISIBLE);
        }
        return view;
    }

    private String formatCalls(double value) {
        // `Math.round` rounds halves up, e.g. 2.5 gives "3" and 0.49 gives "0".
        return String.valueOf((int)Math.round(value));
    }

    private String formatCallsRounded(double value) {
        // Gives the same result as `formatCalls`.
        return String.valueOf((int) Math.round(value));
    }

    private String formatMinutes(double minutes, double value) {
        // Converts seconds to whole minutes, e.g. 150 s gives 2.5, which rounds to 3, and 29 s
        // gives 0.48, which rounds to 0.
        int totalMinutes = (int) Math.round(minutes / 60);
        return String.valueOf(totalMinutes);
    }

    public void setListener(UsageCardListener listener) {
        this.listener = listener;
    }

    /**
     * Numeric fields default to 0 and the name to null; the code defaults to an empty string,
     * which `getCountryCode` returns for non-country cards.
     */
    private class UsageCard {
        private String countryName;
        private String countryCode = "";
        private double mobileCalls;
        private double mobileMinutes;
        private double landCalls;
        private double landMinutes;
        private double mmsSent;
        private double smsSent;
        private double dataUsedMb;
    }

    /**
     * Positions count the local card as 0 and the add entry as last; the id is always 0.
     */
    public interface UsageCardListener {
        void onCardClick(View view, int position, long id);

        void onDeleteClick(View view, int position, long id);

    }
}
