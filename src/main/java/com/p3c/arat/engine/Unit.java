package com.p3c.arat.engine;

/**
 * Units for KPI values, each printed as its short symbol by toString, e.g. MilliSecond as "ms".
 */
public enum Unit {
	BytesPerSecond("B/s"),
	KBitsPerSecond("kbit/s"),
	Percent("%"),
	MilliSecond("ms"),
    Second("s"),
	Bytes("byte");
	
	private String text;
	
	Unit(String text) {
		this.text = text;
	}
	
	@Override
	public String toString() {
		return text;
	}
	

}
