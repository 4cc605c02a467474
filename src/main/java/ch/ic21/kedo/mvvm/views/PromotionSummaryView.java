/*
 * Listener for PromotionSummary_State with one callback that takes the list of promotion
 * summaries, the same type that state holds.
 */
package ch.ic21.kedo.mvvm.views;

import ch.ic21.kedo.dataholder.ui.PromotionSummary;
import ch.ic21.kedo.mvvm.base.StateListener;
import ch.ic21.kedo.mvvm.model.state.PromotionSummary_State;

import java.util.List;

public interface PromotionSummaryView extends StateListener<PromotionSummary_State> {

	void showPromotionSummaries(List<PromotionSummary> promotionSummaries);
	
}
