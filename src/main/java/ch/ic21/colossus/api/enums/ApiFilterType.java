/*
 * Enumerates filter input kinds CHECKBOX, RADIO and COMBO with codes 0 to 2, converted both ways
 * by getCode and fromCode.
 */
package ch.ic21.colossus.api.enums;

public enum ApiFilterType implements ApiEnum {
	CHECKBOX(0),
	RADIO(1),
	COMBO (2);
	
	private final int code;
	
	private ApiFilterType(int code) {
		this.code = code;
	}
	
	public @Override int getCode() {
		return code;
	}
	
    /**
     * Codes outside 0 to 2 throw IndexOutOfBoundsException; RADIO maps to
     * "colossus.enum.filterType.RADIO".
     */
    public static ApiFilterType fromCode(int code) {
        for (ApiFilterType e : values()) {
            if (e.getCode() == code) return e;
        }
        throw new IndexOutOfBoundsException();
    }

    public @Override String getKey() {
        return super.name();
    }

    public @Override String getTranslationKey() {
		return "colossus.enum.filterType." + toString();
	}

    @Override
    public int generateEtag() {
        return name().hashCode() + 19;
    }

}
