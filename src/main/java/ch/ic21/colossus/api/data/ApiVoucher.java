package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.enums.ApiVoucherStatus;

/**
 * A voucher issued for a special offer. Its code is shown as a barcode.
 */
public class ApiVoucher implements ApiData {

	private static final long serialVersionUID = 8934750132765015346L;

	private long id;
	private String offerCode;
	private String code;
	private ApiVoucherStatus state;

	protected ApiVoucher() {
		super();
	}

	public ApiVoucher(long id, String offerCode, String code, ApiVoucherStatus state) {
		this.id = id;
		this.offerCode = offerCode;
		this.code = code;
		this.state = state;
	}

	public long getId() {
		return id;
	}

	public String getOfferCode() {
		return offerCode;
	}

	public String getCode() {
		return code;
	}

	public ApiVoucherStatus getState() {
		return state;
	}

	@Override
	public String toString() {
		return "Id: " + id + ", Offer: " + offerCode + ", Code: " + code + ", State: " + state;
	}
}
