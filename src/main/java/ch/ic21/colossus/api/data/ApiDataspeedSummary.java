package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

/**
 * The data speed of a tariff, as text and as value and unit.
 */
public class ApiDataspeedSummary implements ApiData {

	private static final long serialVersionUID = -8250460395632702651L;

	private String speedText;
	private String value;
	private String unit;

	protected ApiDataspeedSummary() {
		super();
	}

	public ApiDataspeedSummary(String speedText, String value, String unit) {
		this.speedText = speedText;
		this.value = value;
		this.unit = unit;
	}

	public String getSpeedText() {
		return speedText;
	}

	public String getValue() {
		return value;
	}

	public String getUnit() {
		return unit;
	}

	@Override
	public String toString() {
		return speedText;
	}
}
