/*
 * Lazily created singleton that holds one hard-coded promotion built from three string resources
 * and two image URLs. getPromotions returns that promotion only when Switzerland is selected and
 * an empty list otherwise. The first getInstance call reads resources through
 * KedoApplication.getInstance, so it must come after the application's onCreate.
 */
package ch.ic21.kedo;

import android.content.res.Resources;

import ch.ic21.kedo.dataholder.ui.PromotionSummary;

import java.util.ArrayList;
import java.util.List;

public class PromotionRepository {

    private static PromotionRepository instance = null;

    private final List<PromotionSummary> promotions = new ArrayList<PromotionSummary>();

    private PromotionRepository() {
        PromotionSummary promotion = new PromotionSummary();


        Resources res = KedoApplication.getInstance().getResources();

        List<String> promotionTexts = new ArrayList<String>();
        promotionTexts.add(res.getString(R.string.voucher_swisscom_text1));
        promotionTexts.add(res.getString(R.string.voucher_swisscom_text2));
        promotionTexts.add(res.getString(R.string.voucher_swisscom_text3));
        List<String> promotionImages = new ArrayList<String>();
        promotionImages.add("https://cdn.example/images/vouchers/partner/160x160/round50.png?1");
        promotionImages.add("https://cdn.example/images/logos/jpg/80x60/partner_ch.jpg");

        promotion.texts = promotionTexts;
        promotion.imageUrls = promotionImages;

        promotions.add(promotion);
    }

    public static PromotionRepository getInstance() {
        if (instance == null) {
            instance = new PromotionRepository();
        }
        return instance;
    }

    public List<PromotionSummary> getPromotions(boolean isSwitzerlandSelected) {
        // When Switzerland is selected the caller gets the repository's own list, so any change
        // the caller makes shows up in all later calls; otherwise a fresh empty list is returned.
        List<PromotionSummary> result = isSwitzerlandSelected ? promotions : new ArrayList<PromotionSummary>(0);
        return result;
    }
}
