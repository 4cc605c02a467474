/*
 * Enumerates comparison states with codes 0 to 3, converted both ways by getCode and fromCode.
 */
package ch.ic21.colossus.api.enums;

public enum ApiComparisonStatus implements ApiEnum {

    NOT_CALCULATED(0),
    CALCULATED(1),
    TEASER(2),
    FAILED(3)
    ;
	
	private final int code;
	
	private ApiComparisonStatus(int code) {
		this.code = code;
	}
	
	public @Override int getCode() {
		return code;
	}
	
    public static ApiComparisonStatus fromCode(int code) {
        for (ApiComparisonStatus e : values()) {
            if (e.getCode() == code) return e;
        }
        throw new IndexOutOfBoundsException();
    }

    public @Override String getKey() {
        return super.name();
    }

    /**
     * Shares the "colossus.enum.comparisonStatus." prefix with ApiComparisonResultStatus, so
     * TEASER yields the same key from both enums.
     */
    public @Override String getTranslationKey() {
		return "colossus.enum.comparisonStatus." + toString();
	}

    @Override
    public int generateEtag() {
        return name().hashCode() + 19;
    }

}
