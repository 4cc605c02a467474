/*
 * Extends the tariff summary with a description, four tables of rows (data speed, included, local
 * and international) and a map of extended features. The public constructor creates only the
 * feature map; the tables stay null until their setters run. toString shows the identity fields
 * taken from the summary.
 */
package ch.ic21.colossus.api.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiMobileTariff extends ApiMobileTariffSummary {

	private static final long serialVersionUID = -5523160156041561204L;

	private String description;
	
	/**
	 * All four tables are null until set, so readers of the getters must handle null.
	 */
	private List<ApiTableRow> dataSpeedTable, includedTable, localTable, intlTable;

	private Map<String, String> extendedFeatures;
	

	/**
	 * Leaves extendedFeatures null as well as the tables.
	 */
	protected ApiMobileTariff() {
		super();
	}

	public ApiMobileTariff(long id, long supplierId, String key){
		super(id, supplierId, key);
		extendedFeatures = new HashMap<String, String>();
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	public Map<String, String> getExtendedFeatures() {
		return extendedFeatures;
	}

	public void setExtendedFeatures(Map<String, String> extendedFeatures) {
		this.extendedFeatures = extendedFeatures;
	}

	public List<ApiTableRow> getDataSpeedTable() {
		return dataSpeedTable;
	}

	public void setDataSpeedTable(List<ApiTableRow> dataSpeedTable) {
		this.dataSpeedTable = dataSpeedTable;
	}

	public List<ApiTableRow> getIncludedTable() {
		return includedTable;
	}

	public void setIncludedTable(List<ApiTableRow> includedTable) {
		this.includedTable = includedTable;
	}

	public List<ApiTableRow> getLocalTable() {
		return localTable;
	}

	public void setLocalTable(List<ApiTableRow> localTable) {
		this.localTable = localTable;
	}

	public List<ApiTableRow> getIntlTable() {
		return intlTable;
	}

	public void setIntlTable(List<ApiTableRow> intlTable) {
		this.intlTable = intlTable;
	}

	/**
	 * E.g. id 12, key "t1", supplierId 4 give "12: t1, SupplierId: 4".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(60);
		sb.append(getId()).append(": ")
		.append(getKey()).append(", SupplierId: ")
		.append(getSupplierId());
		return sb.toString();
	}	
}
