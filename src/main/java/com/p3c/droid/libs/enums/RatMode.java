package com.p3c.droid.libs.enums;

/**
 * toString() gives only the name label. CMDA and WCDMA both carry generation "3G".
 */
public enum RatMode {

	UNKNOWN(0, "UNKNOWN", "UNKNOWN"),
	CMDA(1, "CDMA", "3G"),
	GSM(2, "GSM", "2G"),
	WCDMA(3, "WCDMA", "3G"),
	LTE(4, "LTE", "4G");

	private int type;
	private String name;
	private String generation;

	RatMode(int type, String name, String generation) {
		this.type = type;
		this.name = name;
		this.generation = generation;
	}

	@Override
	public String toString() {
		return this.name;
	}

}
