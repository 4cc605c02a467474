/*
 * Feeds a ListView with promotion cards built from the PromotionSummary list handed to
 * setPromotions. setPromotions keeps the list by reference, caches its size as the row count and
 * raises the view-type count when needed. getView then inflates or recycles a row, keeps a
 * PromotionViewHolder in the view tag and rebinds it for the position. The holder fills three text
 * fields and starts two logo loads through the shared image loader. It is also the image callback,
 * and per-bind request tokens let it drop stale bitmaps. Taps on a row's click area go to the
 * OnPromotionClickListener given to the constructor.
 */
package ch.ic21.kedo.pages.promotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.api.client.ImageLoader;
import ch.ic21.kedo.dataholder.ui.PromotionSummary;
import ch.ic21.kedo.helpers.ViewFonts;
import ch.ic21.kedo.utils.ImageViewUtils;
import ch.ic21.kedo.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Displays a list of promotions.
 */
public class PromotionSummaryAdapter extends BaseAdapter {

    /**
     * One loader, taken from the application singleton when the class loads, shared by every
     * adapter instance and holder.
     */
    protected final static ImageLoader imageLoader = KedoApplication.getInstance().getImageLoader();

    private final LayoutInflater inflater;
    private final Context context;
    private final OnPromotionClickListener listener;

    /**
     * setPromotions replaces this reference without copying, so the adapter reads whatever the
     * caller's list holds when rows are bound.
     */
    private List<PromotionSummary> promotions = new ArrayList<PromotionSummary>();
    /**
     * Returned by getCount and updated only in setPromotions, so it reflects the list size at the
     * last call.
     */
    private int count = 0;
    /**
     * Starts at 2, and setPromotions can only raise it, never lower it.
     */
    private int viewTypeCount = 2;

    public interface OnPromotionClickListener {
        void onPromotionClicked(PromotionSummary summary);
    }

    public PromotionSummaryAdapter(Context context, OnPromotionClickListener listener) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * A null list throws NullPointerException at size(). Each distinct view type is counted once;
     * for templates "default", "default", "otherTemplate" the loop finds types 0 and 1 and counts
     * 2.
     */
    public void setPromotions(List<PromotionSummary> newList) {
        promotions = newList;
        count = promotions.size();

        List<Integer> viewTypes = new ArrayList<Integer>(promotions.size());
        int numberOfViewTypes = 0;
        for (PromotionSummary item : promotions) {
            int itemViewType = viewTypeOf(item);
            if (!viewTypes.contains(itemViewType)) {
                viewTypes.add(itemViewType);
                numberOfViewTypes++;
            }
        }
        // Taking the maximum keeps the count from shrinking between calls. Since viewTypeOf yields
        // only 0 or 1, the reported count stays 2 and every type from getItemViewType stays below
        // it, as ListView requires.
        viewTypeCount = Math.max(viewTypeCount, numberOfViewTypes);

        // Makes the attached list query count, types and views again.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // A position past the end of the list gives null instead of throwing.
        return position < promotions.size() ? promotions.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the row, not the promotion shown in it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end falls back to type 0.
        return position < promotions.size() ? viewTypeOf(promotions.get(position)) : 0;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        BaseViewHolder viewHolder = null;

        // ListView recycles only views of the same view type, so a non-null view already carries a
        // holder in its tag.
        if (v == null) {
            // layoutForViewType takes the position and works out its view type itself.
            int layout = layoutForViewType(i);
            v = inflater.inflate(layout, viewGroup, false);

            switch (getItemViewType(i)) {
                case 1:
                    viewHolder = new PromotionViewHolder(v, R.id.clickArea);
                    break;
                default:
                    viewHolder = new PromotionViewHolder(v, R.id.clickArea);
                    break;
            }

            // Fonts are applied only when a view is inflated; recycled views keep them.
            ViewFonts.applyFont(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (BaseViewHolder)v.getTag();
        }

        // Runs for fresh and recycled views alike, so every field of the row is reset for position
        // i.
        viewHolder.bind(i, promotions);
        return v;
    }

    /**
     * Takes a list position, not a view type. viewTypeOf yields only 0 or 1, so one of the cases
     * always replaces the initial value, and both map to the same card layout.
     */
    public int layoutForViewType(int position) {
        int layout = position;

        switch(getItemViewType(position)) {
            case 0:
                layout = R.layout.card_promotion_summary;
                break;
            case 1:
                layout = R.layout.card_promotion_summary;
                break;
        }

        return layout;
    }

    private abstract class BaseViewHolder {
        public abstract void bind(int position, List<PromotionSummary> promotions);
    }

    /**
     * The holder is also the image callback. The request tags set in bind tell onImageLoaded
     * which ImageView gets the bitmap.
     */
    private class PromotionViewHolder extends BaseViewHolder implements ImageLoader.ImageCallback {
        public View container = null;
        public TextView productName = null;
        public TextView productInfo = null;
        public TextView contractLength = null;
        public ImageView offerLogo = null;
        public ImageView supplierLogo = null;
        /**
         * Identity tokens for the latest offer and supplier image requests; each bind replaces
         * them.
         */
        private Object offerRequest = null;
        private Object supplierRequest = null;

        public PromotionViewHolder(View v, int clickAreaResId) {
            this.container = v.findViewById(clickAreaResId);
            this.productName = (TextView)v.findViewById(R.id.textProductName);
            this.productInfo = (TextView)v.findViewById(R.id.textProductInfo);
            this.contractLength = (TextView)v.findViewById(R.id.textContractLength);
            this.offerLogo = (ImageView)v.findViewById(R.id.imageOfferLogo);
            this.supplierLogo = (ImageView)v.findViewById(R.id.imageSupplierLogo);
        }

        @Override
        public void bind(int position, List<PromotionSummary> promotions) {
            // Text slots by index: 0 is the product name, 1 the extra info line, 2 the contract
            // length; a missing slot falls back to an empty string through ListUtils.
            final PromotionSummary summary = promotions.get(position);
            productName.setText(ListUtils.getOrDefault(summary.texts, 0, ""));
            // When the second text is missing or empty, the info line is removed from the layout.
            // Otherwise it is made visible again, because a recycled row may have hidden it.
            if (TextUtils.isEmpty(ListUtils.getOrNull(summary.texts, 1))) {
                productInfo.setVisibility(View.GONE);
            } else {
                productInfo.setVisibility(View.VISIBLE);
                productInfo.setText(ListUtils.getOrDefault(summary.texts, 1, ""));
            }
            contractLength.setText(ListUtils.getOrDefault(summary.texts, 2, ""));

            String offerLogoUrl = ListUtils.getOrDefault(summary.imageUrls, 0, "");
            String supplierLogoUrl = ListUtils.getOrDefault(summary.imageUrls, 1, "");
            // Clearing both images first keeps a recycled row from showing the previous item's
            // logos until the new bitmaps arrive.
            offerLogo.setImageDrawable(null);
            supplierLogo.setImageDrawable(null);
            // New token objects make onImageLoaded ignore bitmaps still coming back for an earlier
            // bind of this holder.
            offerRequest = new Object();
            supplierRequest = new Object();
            imageLoader.loadUrl(offerLogoUrl, offerRequest, this);
            // The supplier logo is requested by loadSized as a normal-size provider logo with a
            // fixed key.
            imageLoader.loadSized(ImageLoader.ImageType.PROVIDER_LOGO, ImageLoader.ImageSize.Normal, "swisscom_ch", supplierRequest, this);

            // The listener is set again on each bind, so a tap reports the summary now shown in
            // this row; with a null listener a tap does nothing.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPromotionClicked(summary);
                    }
                }
            });
        }

        @Override
        public void onImageLoaded(Bitmap image, String failedUrl, Object obj, boolean fromCache) {
            // failedUrl is not used; a null image leaves the view as cleared in bind.
            if (image != null && (obj == offerRequest || obj == supplierRequest)) {
                // Only results for the current bind are shown; older requests are ignored.
                ImageView imageView = obj == offerRequest ? offerLogo : supplierLogo;
                ImageViewUtils.setBitmap(imageView, image);
            }
        }
    }

    /**
     * Null, empty or "default" templates give 0, and so does any template not listed; only
     * "otherTemplate" gives 1.
     */
    private int viewTypeOf(PromotionSummary summary) {
        int viewType = 0;

        if (StringUtils.isEmpty(summary.displayTemplate) || summary.displayTemplate.equals("default")) {
            viewType = 0;
        }
        else if ("otherTemplate".equals(summary.displayTemplate)) {
            viewType = 1;
        }

        return viewType;
    }
}
