/*
 * Eight constants naming kinds of call receiver, with no behaviour.
 */
package ch.ic21.kedo.faststats;

public enum CallReceiverType {
	UnknownCountry,
	UnknownPhoneNumber,
	Unknown,
	Cellphone,
	LandLine,
	FreeNumber,
	Premium,
	SharedCost
}
