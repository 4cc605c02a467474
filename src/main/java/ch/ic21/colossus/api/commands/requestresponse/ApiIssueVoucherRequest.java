package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;

/**
 * Asks for a voucher of the special offer with the given code.
 */
public class ApiIssueVoucherRequest implements ApiData {

	private static final long serialVersionUID = -1870457381628904417L;

	private String offerCode;

	protected ApiIssueVoucherRequest() {
		super();
	}

	public ApiIssueVoucherRequest(String offerCode) {
		this.offerCode = offerCode;
	}

	public String getOfferCode() {
		return offerCode;
	}

	@Override
	public String toString() {
		return "Offer code: " + offerCode;
	}
}
