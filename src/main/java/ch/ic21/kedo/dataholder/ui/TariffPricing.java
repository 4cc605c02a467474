/*
 * Carries a tariff's international, local, data speed and included tables as lists of API rows,
 * open both as public fields and through getter and setter pairs. Each field starts non-null, so
 * readers need no null check unless a setter is given null.
 */
package ch.ic21.kedo.dataholder.ui;

import ch.ic21.colossus.api.data.ApiTableRow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TariffPricing implements Serializable {

	public List<ApiTableRow> tariffIntlTable;
	public List<ApiTableRow> tariffLocalTable;
	public List<ApiTableRow> tariffDataSpeedTable;
	public List<ApiTableRow> tariffIncludedTable;

	public TariffPricing() {
		// All four fields point at this one empty list until a setter replaces one, so rows added
		// through a getter before then would appear in every table.
		ArrayList<ApiTableRow> emptyList = new ArrayList<ApiTableRow>(0);
		tariffIntlTable = tariffLocalTable = tariffDataSpeedTable = tariffIncludedTable = emptyList;
	}

	public List<ApiTableRow> getTariffIncludedTable() {
		return tariffIncludedTable;
	}

	public void setTariffIncludedTable(List<ApiTableRow> tariffIncludedTable) {
		this.tariffIncludedTable = tariffIncludedTable;
	}

	public List<ApiTableRow> getTariffDataSpeedTable() {
		return tariffDataSpeedTable;
	}

	public void setTariffDataSpeedTable(List<ApiTableRow> tariffDataSpeedTable) {
		this.tariffDataSpeedTable = tariffDataSpeedTable;
	}

	public List<ApiTableRow> getTariffLocalTable() {
		return tariffLocalTable;
	}

	public void setTariffLocalTable(List<ApiTableRow> tariffLocalTable) {
		this.tariffLocalTable = tariffLocalTable;
	}

	public List<ApiTableRow> getTariffIntlTable() {
		return tariffIntlTable;
	}

	public void setTariffIntlTable(List<ApiTableRow> tariffIntlTable) {
		this.tariffIntlTable = tariffIntlTable;
	}
}
