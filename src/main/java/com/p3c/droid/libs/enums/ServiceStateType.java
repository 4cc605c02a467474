package com.p3c.droid.libs.enums;

public enum ServiceStateType {

	/**
	 * The codes 0 to 3 follow android.telephony.ServiceState. -1 is a fallback that the platform
	 * does not report.
	 */
	STATE_UNKNOWN(-1, "UNKNOWN"),
	STATE_EMERGENCY_ONLY(2, "EMERGENCY_ONLY"),
	STATE_IN_SERVICE(0, "IN_SERVICE"),
	STATE_OUT_OF_SERVICE(1, "OUT_OF_SERVICE"),
	STATE_POWER_OFF(3, "POWER_OFF");

	private int type;
	private String name;

	@Override
	public String toString() {
		return this.name;
	}

	/**
	 * Emergency-only and unknown count as not offline.
	 */
	public boolean isOffline() {
		return this.equals(STATE_POWER_OFF)
				|| this.equals(STATE_OUT_OF_SERVICE);
	}

	ServiceStateType(int type, String name) {
		this.type = type;
		this.name = name;
	}

	/**
	 * An unmatched code returns STATE_UNKNOWN, never null.
	 */
	public static ServiceStateType fromType(int t) {
		for (ServiceStateType type : ServiceStateType.values()) {
			if (t == type.type)
				return type;
		}
		return STATE_UNKNOWN;
	}

}
