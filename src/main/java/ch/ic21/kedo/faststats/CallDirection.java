/*
 * fromCode maps 1 to Incoming, 2 to Outgoing, 3 and 4 to Missed, and anything else to Error.
 */
package ch.ic21.kedo.faststats;

public enum CallDirection {
	Incoming,
	Outgoing,
	Missed,
	VoiceMessage,
	Error;
	
	public static CallDirection fromCode(int code) {
		return code == 1 ? Incoming :
			code == 2 ? Outgoing :
			code == 3 ? Missed :
			code == 4 ? Missed : //voice message...
	    Error
		;
	}
}
