/*
 * Keeps a list of news items that starts as an empty list rather than null, so readers can iterate
 * before any setter call.
 */
package ch.ic21.kedo.mvvm.model.state;

import ch.ic21.colossus.api.data.ApiNewsItem;
import ch.ic21.kedo.mvvm.base.StateModel;

import java.util.ArrayList;
import java.util.List;

public class DevicesDetails_State extends StateModel {
	private List<ApiNewsItem> newsItems = new ArrayList<ApiNewsItem>(0);

	public List<ApiNewsItem> getNewsItems() {
		return newsItems;
	}

	/**
	 * Accepts any list, including null, which would undo the empty default.
	 */
	public void setNewsItems(List<ApiNewsItem> newsItems) {
		this.newsItems = newsItems;
	}
	

	
}
