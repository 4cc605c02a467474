/*
 * A list adapter that mixes four row types held in one item list. Type 0 is a question pager row,
 * added only when there are questions. Type 1 is the filter header, which is always added. Type 3
 * is a section header, and type 2 is a tariff suggestion row; updateSuggestions rebuilds these
 * last two. getView inflates each row the first time it is needed and keeps the pager, strip and
 * filter header views. setFiltersVisible, setFilterText and setClearButtonVisibility update those
 * views later, or store their values until the views exist. Tariff rows bind through a cached
 * ViewHolder that shows similar deals and loads the supplier logo.
 */
package ch.ic21.kedo.pages.comparison;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ic21.colossus.api.data.ApiMobileDealIdentifier;
import ch.ic21.colossus.api.data.ApiSimilarMobileDealSummary;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.api.client.ImageLoader;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.helpers.ViewFonts;
import ch.ic21.kedo.problemtree.account.Option;
import ch.ic21.kedo.views.ContentAwareViewPager;
import ch.ic21.kedo.views.StepPagerStrip;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComparisonAdapter extends BaseAdapter {
    /**
     * Rows in display order: the optional question row, the filter header, then section headers
     * and tariff rows appended by updateSuggestions.
     */
    private List<ListItem> items = new ArrayList<ListItem>();
    private LayoutInflater inflater;
    /**
     * pager, pagerStrip and filterHeaderView are set when their row is first inflated in getView
     * and are null until then, which is why every setter checks them for null.
     */
    private ContentAwareViewPager pager;
    private StepPagerStrip pagerStrip;
    private View filterHeaderView;
    private Context context;
    private List<Option> questions;
    private QuestionPagerAdapter.OnAnswerSelectedListener filterChangeListener = null;
    private ComparisonListener listener;
    private String filterText;
    /**
     * filtersVisible and clearButtonVisibility are stored so that values set before their rows
     * exist can be applied when getView creates the rows.
     */
    private boolean filtersVisible;
    private int clearButtonVisibility;
    /**
     * Bound to the looper of the thread that constructs the adapter; used to post the delayed
     * advance of the question pager.
     */
    private Handler handler = new Handler();
    private final DealClickListener dealClickListener;
    /**
     * type selects the row layout: 0 question pager, 1 filter header, 2 tariff suggestion, 3
     * section header. value is null, a TariffSuggestion or a header String to match.
     */
    private static class ListItem {
        int type;
        Object value;

        public ListItem(int type, Object value) {
            this.type = type;
            this.value = value;
        }
    }

    /**
     * Valid only for tariff rows. Rows of type 0 or 1 hold null and return null, and header rows
     * hold a String, which throws ClassCastException.
     */
    public TariffSuggestion getSuggestion(int position) {
        return (TariffSuggestion) items.get(position).value;
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
        updateFilterText();
    }

    /**
     * The flag is stored even when the pager row does not exist yet; getView calls this again
     * right after building the pager, so the stored value takes effect then.
     */
    public void setFiltersVisible(boolean visible) {
        this.filtersVisible = visible;

        if (pager != null) {
            pager.setVisibility(isFiltersVisible() ? View.VISIBLE : View.GONE);
        }


        if (pagerStrip != null) {
            pagerStrip.setVisibility(isFiltersVisible() ? View.VISIBLE : View.GONE);
        }

    }

    public boolean isFiltersVisible() {
        return filtersVisible;
    }

    public ComparisonAdapter(Context context, List<TariffSuggestion> suggestions, List<Option> questions,
                             QuestionPagerAdapter.OnAnswerSelectedListener filterChangeListener,
                             ComparisonListener listener, DealClickListener dealClickListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items.clear();
        this.questions = questions;

        // The question row is added only for a non-empty question list, so the filter header sits
        // at position 0 or 1.
        if (questions.size() > 0) {
            items.add(new ListItem(0, null));
        }

        this.filterChangeListener = filterChangeListener;
        items.add(new ListItem(1, null));
        this.listener = listener;
        this.dealClickListener = dealClickListener;
        // updateSuggestions appends the header and tariff rows after the fixed rows and calls
        // notifyDataSetChanged.
        updateSuggestions(suggestions);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // Only tariff rows are enabled, so the list treats questions and headers as not clickable.
        return items.get(position).type == 2;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every type value stored in items, 0 through 3, because getItemViewType
        // returns the type directly.
        return 4;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the child views of a tariff row. getView stores it as the row's tag, so recycled rows
     * skip the view lookups and only rebind.
     */
    private class ViewHolder {
        private final ImageView supplierLogo;
        private final TextView productName;
        private final TextView productInfo;
        private final TextView contractLength;
        private final TextView price;
        private final TextView includedOptions;
        private final View similarDealsArea;
        private final View expandButton;
        private final ViewGroup similarDealsList;
        private TariffSuggestion suggestion;

        public ViewHolder(View convertView) {
            this.supplierLogo = (ImageView) convertView.findViewById(R.id.imageSupplierLogo);
            this.productName = (TextView) convertView.findViewById(R.id.textProductName);
            this.productInfo = (TextView) convertView.findViewById(R.id.textProductInfo);
            this.contractLength = (TextView) convertView.findViewById(R.id.textContractLength);
            this.price = (TextView) convertView.findViewById(R.id.textComparisonPrice);
            this.includedOptions = (TextView) convertView.findViewById(R.id.textIncludedOptions);
            this.similarDealsArea = convertView.findViewById(R.id.similarDealsArea);
            this.expandButton = convertView.findViewById(R.id.expandSimilarDealsButton);
            this.similarDealsList = (ViewGroup) convertView.findViewById(R.id.similarDealsListArea);
        }

        @TargetApi(14)
        public void bind(final TariffSuggestion item) {
            this.suggestion = item;
            // The name line shows suggestion.productName and the info line shows
            // suggestion.productInfo, held in locals named supplier and productName.
            final String supplier = suggestion.productName;
            final String productName = suggestion.productInfo;
            this.productName.setText(supplier);

            // A null info hides the line. The else branch sets VISIBLE again because a recycled
            // row may have been hidden for an earlier suggestion.
            if (productName == null) {
                this.productInfo.setVisibility(View.GONE);
            } else {
                this.productInfo.setText(productName);
                this.productInfo.setVisibility(View.VISIBLE);
            }

            price.setText(String.valueOf(suggestion.comparisonMonthlyCost));

            // contractLength is both the quantity that picks the plural form and the number put
            // into it. Prepaid tariffs show label_prepaid instead of a length.
            final String contractLengthText = context.getResources().getQuantityString(R.plurals.contract_months,
                    suggestion.contractLength, suggestion.contractLength);
            final String lengthText = suggestion.prepaid ?
                    context.getResources().getString(R.string.label_prepaid) : contractLengthText;
            contractLength.setText(lengthText);
            // Here includedOptions is only shown or hidden, depending on whether the suggestion
            // has any options.
            includedOptions.setVisibility(item.options.size() == 0 ? View.GONE : View.VISIBLE);

            // The expanded state is stored on the suggestion, not on the view, so it follows the
            // suggestion when rows are recycled.
            if (item.similarDeals != null && item.similarDeals.size() > 0) {
                similarDealsArea.setVisibility(View.VISIBLE);
                similarDealsList.setVisibility(item.similarDetailsExpanded ? View.VISIBLE : View.GONE);
                // Each bind sets a new listener that replaces the old one, so a recycled row
                // toggles the suggestion it now shows.
                expandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        item.similarDetailsExpanded = !item.similarDetailsExpanded;
                        similarDealsList.setVisibility(item.similarDetailsExpanded ? View.VISIBLE : View.GONE);
                    }
                });
                // Cleared before re-adding because the row may have been bound to another
                // suggestion's similar deals.
                similarDealsList.removeAllViews();

                for (final ApiSimilarMobileDealSummary similar : item.similarDeals) {
                    // The cost is parsed with Float.valueOf and truncated toward zero by intValue,
                    // so a cost of 19.9 shows as 19.
                    final View similarView = inflater.inflate(R.layout.include_similar_deals, similarDealsList, false);
                    ((TextView) similarView.findViewById(R.id.textDetails)).setText(similar.getNameSub());
                    ((TextView) similarView.findViewById(R.id.textPrice)).setText(
                            String.valueOf(Float.valueOf(similar.getCost()).intValue()));
                    final TextView savingsPerYear = (TextView) similarView.findViewById(R.id.textSavingsPerYear);

                    // The yearly saving is truncated the same way. When it is missing, the text is
                    // cleared so that a recycled view does not keep an old value.
                    if (similar.getSaving12mth() != null) {
                        savingsPerYear.setText(context.getResources().getString(R.string.info_savings_per_year,
                                Float.valueOf(similar.getSaving12mth()).intValue()));
                    } else {
                        savingsPerYear.setText(null);
                    }

                    similarDealsList.addView(similarView);
                    // The similar deal is identified by its own tariff id but takes the contract
                    // length and prepaid flag of the parent suggestion; clicks report it with
                    // similarDeal set to true.
                    final ApiMobileDealIdentifier identifier =
                            new ApiMobileDealIdentifier(similar.getTariffId(), item.contractLength, item.prepaid);
                    similarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dealClickListener.onDealClicked(identifier, true);
                        }
                    });
                }
            } else {
                similarDealsArea.setVisibility(View.GONE);
            }


            // The logo key is kept in the view's tag, so an image is requested only when the row
            // now shows a different supplier key. supplierImageKey must not be null, because
            // equals is called on it.
            if (!suggestion.supplierImageKey.equals(supplierLogo.getTag())) {
                supplierLogo.setTag(suggestion.supplierImageKey);
                supplierLogo.setImageBitmap(null);
                // On API 14 and above, any running animation on the logo is cancelled and the view
                // is made fully transparent before the new load starts.
                if (Build.VERSION.SDK_INT >= 14) {
                    supplierLogo.animate().cancel();
                    supplierLogo.setAlpha(0f);
                }
                KedoApplication.getInstance().getImageLoader().loadIntoView(ImageLoader.ImageType.PROVIDER_LOGO,
                        75f, 75f, 1, suggestion.supplierImageKey, suggestion.supplierImageKey, supplierLogo,
                        true);
            }
        }

    }

    /**
     * Views are built only when convertView is null. When a view is reused, a tariff row rebinds
     * through the holder in its tag and a header row gets its text set again. Question and filter
     * rows have no tag and are not touched on reuse.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            switch (getItemViewType(position)) {
                case 0:
                    Option q = (Option) this.items.get(position).value;
                    View v = inflater.inflate(R.layout.questions_container, parent, false);
                    pager = (ContentAwareViewPager) v.findViewById(R.id.pager);
                    pagerStrip = (StepPagerStrip) v.findViewById(R.id.strip);
                    QuestionPagerAdapter qa = new QuestionPagerAdapter(this.context, this.questions, new View.OnClickListener() {
                        @Override
                        public void onClick(View clickView) {
                            // An answer click moves to the next question after 250 ms while more
                            // pages remain; on the last page it reports onQuestionsFinished
                            // instead.
                            if (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                                    }
                                }, 250);
                            } else {
                                listener.onQuestionsFinished();
                            }
                        }
                    }, filterChangeListener);
                    pager.setAdapter(qa);
                    pager.setDecor(pagerStrip);
                    // The pager opens at the last shown question stored in the app settings.
                    pager.setDefaultPosition(KedoApplication.getInstance().getAppSettings().getLastShownQuestion());
                    // Reapplies the stored visibility now that the pager and strip exist.
                    setFiltersVisible(isFiltersVisible());
                    convertView = v;
                    break;

                case 1:
                    if (convertView == null) {
                        v = inflater.inflate(R.layout.list_item_filter_header, parent, false);
                        filterHeaderView = v;
                        convertView = v;
                        // Applies any clear-button visibility set before this row existed. The
                        // field defaults to 0, which equals View.VISIBLE.
                        setClearButtonVisibility(clearButtonVisibility);
                        filterHeaderView.findViewById(R.id.buttonClearFilter)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (listener != null) {
                                            listener.onClearFilter();
                                        }
                                    }
                                });
                    }

                    // Shows any filter text that was set before the header existed.
                    updateFilterText();
                    break;

                case 2:
                    convertView = inflater.inflate(R.layout.comparisons_result_item, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                    break;

                case 3:
                    convertView = inflater.inflate(R.layout.header_list_item, parent, false);
                    ((TextView) convertView.findViewById(R.id.text)).setText((String) items.get(position).value);
                    break;
            }

            // Fonts are applied only to newly inflated views; recycled views already have them.
            ViewFonts.applyFont(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {
            holder.bind((TariffSuggestion) items.get(position).value);
        } else {
            switch (getItemViewType(position)) {
                case 3:
                    ((TextView) convertView.findViewById(R.id.text))
                            .setText((String) items.get(position).value);
            }
        }

        return convertView;
    }

    private void updateFilterText() {
        if (filterHeaderView != null) {
            ((TextView) filterHeaderView.findViewById(R.id.textFilters)).setText(filterText);
        }
    }

    public void updateSuggestions(List<TariffSuggestion> suggestions) {
        // Keep the questions and the filter header, drop result and section header rows
        Iterator<ListItem> itemIterator = items.iterator();

        while (itemIterator.hasNext()) {
            ListItem i = itemIterator.next();

            if (i.type == 2 || i.type == 3) {
                itemIterator.remove();
            }
        }

        // The recommended header is added only for a non-empty list. The unsuitable header is
        // inserted once, just before the first suggestion with any unsuitable reason. For example,
        // [A, B(unsuitable), C] gives: recommended header, A, unsuitable header, B, C. C stays
        // below that header even if it has no reasons, and if the first suggestion is unsuitable,
        // the two headers sit next to each other.
        if (!suggestions.isEmpty()) {
            items.add(new ListItem(3, context.getString(R.string.label_recommended_tariffs)));
        }

        boolean addedIrrelevantHeader = false;
        for (TariffSuggestion t : suggestions) {
            if (t.unsuitableReasons.size() > 0 && !addedIrrelevantHeader) {
                addedIrrelevantHeader = true;
                items.add(new ListItem(3, context.getString(R.string.label_unsuitable_tariffs)));
            }
            items.add(new ListItem(2, t));
        }

        notifyDataSetChanged();
    }

    public interface DealClickListener {
        /**
         * similarDeal is true for clicks on similar-deal entries bound in ViewHolder.bind.
         */
        public void onDealClicked(ApiMobileDealIdentifier deal, boolean similarDeal);
    }

    /**
     * Takes a View visibility constant. It is stored so that getView can apply it when the filter
     * header is created later.
     */
    public void setClearButtonVisibility(int clearButtonVisibility) {
        this.clearButtonVisibility = clearButtonVisibility;

        if (filterHeaderView != null) {
            filterHeaderView.findViewById(R.id.buttonClearFilter).setVisibility(clearButtonVisibility);
        }
    }
}
