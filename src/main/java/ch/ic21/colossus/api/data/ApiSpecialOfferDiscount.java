/*
 * Describes a special-offer discount by its offer type, its availability and a general saving kept
 * as free text. Either constructor may be used, and all three values stay changeable through
 * setters afterwards.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.enums.ApiSpecialOfferAvailability;
import ch.ic21.colossus.api.enums.ApiSpecialOfferType;

public class ApiSpecialOfferDiscount implements ApiData {
	private ApiSpecialOfferType type;
	private ApiSpecialOfferAvailability availability;
	private String generalSaving;

	// Constructors
	protected ApiSpecialOfferDiscount() {

	}

	public ApiSpecialOfferDiscount(ApiSpecialOfferType type,
			ApiSpecialOfferAvailability availability, String generalSaving) {
		this.type = type;
		this.availability = availability;
		this.generalSaving = generalSaving;
	}

	// Getters and setters
	public ApiSpecialOfferType getType() {
		return this.type;
	}

	public void setType(ApiSpecialOfferType type) {
		this.type = type;
	}

	public ApiSpecialOfferAvailability getavailability() {
		return this.availability;
	}

	public void setavailability(ApiSpecialOfferAvailability availability) {
		this.availability = availability;
	}

	public String getGeneralSaving() {
		return this.generalSaving;
	}

	public void setGeneralSaving(String generalSaving) {
		this.generalSaving = generalSaving;
	}

	// Methods
	@Override
	public String toString() {
		// Null parts print as "null". A discount with only a saving of "10%" renders as "Type:
		// null, Avail: null, Saving: 10%".
		return "Type: " + this.type + ", Avail: " + this.availability
				+ ", Saving: " + this.generalSaving;
	}
}
