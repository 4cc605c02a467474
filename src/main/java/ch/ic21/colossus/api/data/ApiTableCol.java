/*
 * Represents one table cell as a type plus text and renders it as a string padded to a chosen
 * width. The type is stored as its enum constant name and converted back on read. A missing or
 * unrecognised name reads as UNKNOWN.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.enums.ApiTableColType;

public class ApiTableCol implements ApiData {
	private static final long serialVersionUID = 3160088669513465526L;

	private String t;
	private String text;

	// Constructor
	protected ApiTableCol() {
	}

	public ApiTableCol(ApiTableColType t, String text) {
		super();
		this.t = t != null ? t.name() : null;
		this.text = text;
	}

	// Getters and setters
	public ApiTableColType getT() {
		// Starts from UNKNOWN and replaces it only when valueOf succeeds. So a null name, or a
		// name such as "FOO" with no matching constant, yields UNKNOWN instead of failing.
		ApiTableColType type = ApiTableColType.UNKNOWN;
		if(this.t != null){
			try {
				type = ApiTableColType.valueOf(this.t);
			} catch (IllegalArgumentException iae) {
			}
		}
		return type;
	}

	public void setT(ApiTableColType t) {
		this.t = t != null ? t.name() : null;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	
	// Helpers
	
	public static String renderCol(ApiTableCol col, int minColWidth){
		StringBuilder sb = new StringBuilder();
		// A null cell renders as the empty string before padding. Otherwise the type name is
		// wrapped in angle brackets and followed directly by the text.
		String colText = (col != null ? "<" + (col.getT() != null ? col.getT().toString() : "") + ">" + (col.getText() != null ? col.getText() : "") : "");
		
		// A width of 0 would be read as the zero-pad flag without a width
		String format = minColWidth != 0 ? "%1$" + minColWidth + "s" : "%1$s";
		sb.append(String.format(format, colText));

		return sb.toString();
	}

	// Methods
	@Override
	public String toString() {
		return renderCol(this, 0);
	}
}
