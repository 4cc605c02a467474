/*
 * Identifies a deal by tariff id, with an optional contract length and prepaid flag. Equality and
 * hash codes use only the tariff id, and toString prints just that id in brackets.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

public class ApiMobileDealIdentifier implements ApiData {

	private static final long serialVersionUID = -4227939296442245562L;
	
	private long tariffId;
	private int tariffContractLength;
	
	private boolean prepaid;

	@SuppressWarnings("unused")
	protected ApiMobileDealIdentifier() {
	}

	public ApiMobileDealIdentifier(long tariffId) {
		this.tariffId = tariffId;
	}

	public ApiMobileDealIdentifier(long tariffId, int tariffContractLength, boolean prepaid) {
		this.tariffId = tariffId;
		this.tariffContractLength = tariffContractLength;
		this.prepaid = prepaid;
	}

	public long getTariffId() {
		return tariffId;
	}

	public void setTariffId(long tariffId) {
		this.tariffId = tariffId;
	}

	public boolean isPrepaid() {
		return prepaid;
	}

	public void setPrepaid(boolean prepaid) {
		this.prepaid = prepaid;
	}

	public int getTariffContractLength() {
		return tariffContractLength;
	}

	public void setTariffContractLength(int tariffContractLength) {
		this.tariffContractLength = tariffContractLength;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(200);
		sb.append("[").append(getTariffId()).append("] ");
		return sb.toString();
	}

    /**
     * Identifiers with the same tariff id are equal even if length or prepaid differ; for example
     * (7, 12, false) equals (7, 24, true), so such identifiers collapse to one key in a hash set
     * or map.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ApiMobileDealIdentifier that = (ApiMobileDealIdentifier) o;

        if (tariffId != that.tariffId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones and, like equals, uses only tariffId; for
        // example 0x100000001 gives 0x100000001 ^ 1 = 0x100000000, whose low 32 bits are 0.
        return (int) (tariffId ^ (tariffId >>> 32));
    }
}
