package com.p3c.arat.engine;

/**
 * Names the event a trigger snapshot marks, from sequence and task boundaries to DNS, ping,
 * service access and transfer steps, each with a display label returned by toString. formatName
 * can strip all whitespace, e.g. SEQUENCE_STOP becomes "SequenceEnd".
 */
public enum TriggerType {
	SEQUENCE_START("Sequence Start"),
	SEQUENCE_STOP("Sequence End"),
	TASK_START("Task Start"),
	TASK_STOP("Task End"),
	NETWORK_NON_AVAILABILITY_START("Network Non Availability Start"),
	NETWORK_NON_AVAILABILITY_STOP("Network Non Availability End"),
	DNS_START("Dns Start"),
	DNS_STOP("Dns End"),
	PING_SENT("Ping Sent"),
	PING_RECEIVED("Ping Received"),
	PING_FAILED("Ping Failed"),
	SERVICE_ACCESS_START("Service Access Start"),
	SERVICE_ACCESS_STOP("Service Access End"),
	TRANSFER_START("Service Transfer Start"),
	TRANSFER_STOP("Service Transfer End"),
	SESSION_END("Session End");
	
	
	private String text;
	
	TriggerType(String text) {
		this.text = text;
	}
	
	@Override
	public String toString() {
		return text;
	}

	public String formatName(boolean removeWhitespace) {
		return removeWhitespace ? text.replaceAll("\\s", "") : text;
	}
}
