package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

/**
 * An option included in a deal: its name, how many times it is taken and its cost (a decimal
 * string).
 */
public class ApiIncludedOptionSummary implements ApiData {

	private static final long serialVersionUID = 5503270918417294218L;

	private String name;
	private int count;
	private String cost;

	protected ApiIncludedOptionSummary() {
		super();
	}

	public ApiIncludedOptionSummary(String name, int count, String cost) {
		this.name = name;
		this.count = count;
		this.cost = cost;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public String getCost() {
		return cost;
	}

	@Override
	public String toString() {
		return count + " x " + name + ": " + cost;
	}
}
