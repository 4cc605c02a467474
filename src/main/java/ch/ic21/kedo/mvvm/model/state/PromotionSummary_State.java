/*
 * Holds a list of promotion summaries that starts empty instead of null, so readers can iterate
 * right away.
 */
package ch.ic21.kedo.mvvm.model.state;

import ch.ic21.kedo.dataholder.ui.PromotionSummary;
import ch.ic21.kedo.mvvm.base.StateModel;

import java.util.ArrayList;
import java.util.List;

public class PromotionSummary_State extends StateModel {
	private List<PromotionSummary> promotionSummaries = new ArrayList<PromotionSummary>(0);

	public List<PromotionSummary> getPromotionSummaries() {
		return promotionSummaries;
	}

	/**
	 * The given list replaces the default by reference, and passing null brings back the null
	 * case.
	 */
	public void setPromotionSummaries(List<PromotionSummary> promotionSummaries) {
		this.promotionSummaries = promotionSummaries;
	}
	

	

}
