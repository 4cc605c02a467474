/*
 * Serializable list of news items, cached under the single key GetNewsListResult, which does not
 * vary by call.
 */
package ch.ic21.kedo.api.service.results;

import ch.ic21.colossus.api.data.ApiNewsItem;

import java.io.Serializable;
import java.util.List;

public class GetNewsListResult implements Serializable {
	private static final long serialVersionUID = 1686405891594997698L;

	public static String getCacheKey() {
		return GetNewsListResult.class.getSimpleName();
	}
	
	public List<ApiNewsItem> newsItems;
}
