/*
 * Lists the measured KPIs, each carrying a display label that toString returns and formatLabel can
 * strip of whitespace.
 */
package com.p3c.arat.engine;

public enum KpiType {	
	NETWORK_NON_AVAILABILITY("Network non availabiltiy"),
	DNS_FAILURE_RATIO("DNS Failure Ratio"),
	DNS_TIME("DNS Time"),
	ICMP_RTT("Ping RTT"),
	ICMP_FAILURE_RATIO("Ping Failure Ratio"),
	SESSION_FAILURE_RATIO("Session Failure Ratio"),
	SESSION_TIME("Session Time"),
	SERVICE_ACCESS_FAILURE_RATIO("Service Access Failure Ratio"),
	SERVICE_ACCESS_TIME("Service Access Time"),
	TRANSFER_FAILURE_RATIO("Transfer Failure Ratio"),
	TRANSFER_TIME("Transfer Time"),
	TRANSFER_DATA_RATE("Data Rate"),
	TRANSFER_DATA_SIZE("Data Size"),	
	;
	
	private String label;
	
	private KpiType(String label) {
		this.label = label;
	}
	
	@Override
	public String toString()
	{
		return label;
	}
	
	public String formatLabel(boolean tagsName)
	{
		// Removes every whitespace character, so "DNS Failure Ratio" becomes "DNSFailureRatio".
		if (tagsName)
			return label.replaceAll("\\s", "");
		else
			return label;
	}
};
