/*
 * Keeps promotion summaries in state and passes them to every attached view. The constructor
 * substitutes a new state when given null.
 */
package ch.ic21.kedo.mvvm.viewmodel;

import android.content.Context;

import ch.ic21.kedo.dataholder.ui.PromotionSummary;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.PromotionSummary_State;
import ch.ic21.kedo.mvvm.views.PromotionSummaryView;

import java.util.List;

public class PromotionSummaryViewModel extends StateViewModel<PromotionSummaryView, PromotionSummary_State> {

    public PromotionSummaryViewModel(Context context, PromotionSummary_State state) {
        super(context, state != null ? state : new PromotionSummary_State());
    }

    /**
     * A null list is ignored, so state and views keep the summaries from the last non-null call.
     * An empty list is stored and shown.
     */
    public void updatePromotionSummaries(List<PromotionSummary> summaries) {
        if (summaries != null) {
            state.setPromotionSummaries(summaries);
            for (PromotionSummaryView view : this) {
                view.showPromotionSummaries(state.getPromotionSummaries());
            }
        }
    }

}
