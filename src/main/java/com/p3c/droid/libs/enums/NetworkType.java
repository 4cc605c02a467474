package com.p3c.droid.libs.enums;

import android.annotation.SuppressLint;
import android.telephony.TelephonyManager;

/**
 * 
 * Network states that may be interesting for aRAT (e.g link quality)
 * 
 */
public enum NetworkType {

	/**
	 * The codes follow TelephonyManager NETWORK_TYPE_* values. Wifi uses -1, which no cellular
	 * code uses. Declaration order is not numeric, and fromType matches on the code, so order does
	 * not matter.
	 */
	NETWORK_TYPE_WIFI(-1, "Wifi"),
	NETWORK_TYPE_UNKNOWN(0, "UNKNOWN"),
	NETWORK_TYPE_GPRS(1, "GPRS"),
	NETWORK_TYPE_EDGE(2, "EDGE"),
	NETWORK_TYPE_UMTS(3, "UMTS"),
	NETWORK_TYPE_HSDPA(8, "HSDPA"),
	NETWORK_TYPE_HSPA(10, "HSPA"),
	NETWORK_TYPE_HSUPA(9, "HSUPA"),
	NETWORK_TYPE_CDMA(4, "CDMA"),
	NETWORK_TYPE_EVDO_0(5, "EVDO_0"),
	NETWORK_TYPE_EVDO_A(6, "EVDO_A"),
	NETWORK_TYPE_EVDO_B(12, "EVDO_B"),
	NETWORK_TYPE_1xRTT(7, "1xRTT"),
	NETWORK_TYPE_IDEN(11, "IDEN"),
	NETWORK_TYPE_LTE(13, "LTE"),
	NETWORK_TYPE_EHRPD(14, "EHRPD"),
	/**
	 * The platform constant is inlined at compile time, so older API levels still get the value.
	 */
	@SuppressLint("InlinedApi")
	NETWORK_TYPE_HSPAP(
			TelephonyManager.NETWORK_TYPE_HSPAP, "HSPAP");

	private int type;
	private String name;

	/**
	 * CDMA, EVDO, 1xRTT, IDEN, EHRPD, Wifi and UNKNOWN all give RatMode.UNKNOWN. RatMode.CMDA is
	 * never returned here.
	 */
	public RatMode getRatMode() {
		switch (this) {
		case NETWORK_TYPE_GPRS:
		case NETWORK_TYPE_EDGE:
			return RatMode.GSM;
		case NETWORK_TYPE_UMTS:
		case NETWORK_TYPE_HSDPA:
		case NETWORK_TYPE_HSPA:
		case NETWORK_TYPE_HSUPA:
		case NETWORK_TYPE_HSPAP:
			return RatMode.WCDMA;
		case NETWORK_TYPE_LTE:
			return RatMode.LTE;
		default:
			break;
		}
		return RatMode.UNKNOWN;
	}

	@Override
	public String toString() {
		return name;
	}

	NetworkType(int type, String name) {
		this.type = type;
		this.name = name;
	}

	/**
	 * An unmatched code returns NETWORK_TYPE_UNKNOWN, never null.
	 */
	public static NetworkType fromType(int t) {
		for (NetworkType type : NetworkType.values()) {
			if (t == type.type)
				return type;
		}
		return NETWORK_TYPE_UNKNOWN;
	}

}
