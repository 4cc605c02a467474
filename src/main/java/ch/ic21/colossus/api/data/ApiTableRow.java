/*
 * Represents one table row as a type and a list of cells, and renders single rows or whole tables
 * as text. Types are stored by name and read back with the same UNKNOWN fallback as the cells. A
 * table renders row by row: each row writes its type tag, then passes each cell to the cell
 * renderer.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.enums.ApiTableRowType;

import java.util.Arrays;
import java.util.List;

public class ApiTableRow implements ApiData {
	private static final long serialVersionUID = 1080422782418758029L;

	private String t;
	private List<ApiTableCol> cols;

	// Constructor
	protected ApiTableRow() {
	}

	public ApiTableRow(ApiTableRowType t, List<ApiTableCol> cols) {
		super();
		this.t = t != null ? t.name() : null;
		this.cols = cols;
	}

	// Getters and setters
	
	public ApiTableRowType getT() {
		ApiTableRowType type = ApiTableRowType.UNKNOWN;
		if(this.t != null){
			try {
				type = ApiTableRowType.valueOf(this.t);
			} catch (IllegalArgumentException iae) {
			}
		}
		return type;
	}

	public void setT(ApiTableRowType t) {
		this.t = t != null ? t.name() : null;
	}

	public List<ApiTableCol> getCols() {
		return cols;
	}

	public void setCols(List<ApiTableCol> cols) {
		this.cols = cols;
	}
	
	// Helpers

	public static void addRow(List<ApiTableRow> rows, ApiTableRowType t, ApiTableCol... cols) {
		// Arrays.asList gives a fixed-size list backed by the varargs array, so adding or removing
		// cells on the created row later throws UnsupportedOperationException.
		rows.add(new ApiTableRow(t, Arrays.asList(cols)));
	}

	public static String renderTable(List<ApiTableRow> table, int minColWidth){
		StringBuilder sb = new StringBuilder();
		// A null table renders as the empty string, and each row is passed on to renderRow as is.
		if(table != null){
			for(ApiTableRow row: table){
				sb.append(renderRow(row, minColWidth));
			}
		}
		return sb.toString();
	}
	
	public static String renderRow(ApiTableRow row, int minColWidth){
		StringBuilder sb = new StringBuilder();
		
		// Needs a non-null row with a non-null cell list, while null cells inside the list render
		// as empty padded columns. A row of type UNKNOWN with one null cell at width 3 gives
		// "<UNKNOWN>|   " plus a newline.
		sb.append("<").append(row.getT()).append(">");
		
		for(ApiTableCol col: row.getCols()){
			sb.append("|").append(ApiTableCol.renderCol(col, minColWidth));
		}
		sb.append("\n");
		return sb.toString();
	}
	
	// Methods
	@Override
	public String toString() {
		// Uses a fixed minimum width of 30 for every cell, so short cells line up in columns.
		return renderRow(this, 30);
	}
}
