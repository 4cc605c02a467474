package ch.ic21.kedo.dataholder.ui;

import java.util.List;

/**
 * This model represents a promotion summary of a deal.
 * 
 */

public class PromotionSummary {

	/**
	 * The image URLs.
	 */
	public List<String> imageUrls;

	/**
	 * The texts.
	 */
	public List<String> texts;

	/**
	 * The template used to display the summary
	 */
	public String displayTemplate;
}
