/*
 * Holds pricing data for a selection: two string-keyed maps of prices and discounts, each
 * replaceable as a whole, a list of selected ids kept free of duplicates, a timestamp and a
 * position. The map getters hand out the live maps, so callers share and can change them.
 */
package ch.ic21.kedo.mvvm.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CostModel {

	private int position;
	private long timestamp;
	private Map<String, Double> prices = new HashMap<String, Double>();
	private List<String> selectedIds = new ArrayList<String>();
	private Map<String, Double> discounts = new HashMap<String, Double>();
	
	public CostModel() {
		super();
	}
	
	public void setPosition(int position) {
		this.position = position;
	}

	public Map<String, Double> getPrices() {
		return prices;
	}

	public void setPrices(Map<String, Double> prices) {
		this.prices = prices;
	}
	
	/**
	 * Callers get a read-only view that still shows later adds and removes; changes must go
	 * through the methods below.
	 */
	public List<String> getSelectedIds() {
		return Collections.unmodifiableList(selectedIds);
	}

	/**
	 * The contains check keeps each id at most once, so adding an id that is already present does
	 * nothing.
	 */
	public void addSelectedId(String selectedId) {
		if (!selectedIds.contains(selectedId))
			selectedIds.add(selectedId);
	}

	public void removeSelectedId(String selectedId) {
		selectedIds.remove(selectedId);
	}

	public void clearSelectedIds() {
		selectedIds.clear();
	}

	public Map<String, Double> getDiscounts() {
		return discounts;
	}

	public void setDiscounts(Map<String, Double> discounts) {
		this.discounts = discounts;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}	

}
