/*
 * Holds one entry in a list of similar mobile deals: its position, tariff id, a sub-name, and its
 * cost and twelve-month saving as preformatted strings.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

public class ApiSimilarMobileDealSummary implements ApiData {

	private int position;

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	private long tariffId;

	public long getTariffId() {
		return tariffId;
	}

	public void setTariffId(long tariffId) {
		this.tariffId = tariffId;
	}

	private String nameSub;

	public String getNameSub() {
		return nameSub;
	}

	public void setNameSub(String nameSub) {
		this.nameSub = nameSub;
	}

	private String cost;

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	private String saving12mth;

	public String getSaving12mth() {
		return saving12mth;
	}

	public void setSaving12mth(String saving12mth) {
		this.saving12mth = saving12mth;
	}

	@Override
	public String toString() {
		// Produces one line per deal, so several entries can be concatenated into a list. For
		// example, position 2, cost "20" and saving "60" give "2:20 / mth, you save: 60" followed
		// by a newline.
		StringBuilder sb = new StringBuilder();
		sb.append(this.getPosition());
		sb.append(":").append(this.getCost()).append(" / mth, you save: ")
				.append(this.getSaving12mth()).append("\n");
		return sb.toString();
	}
}
