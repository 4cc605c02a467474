/*
 * Enumerates result states of a comparison with numeric codes, including two deprecated ones,
 * converted both ways by getCode and fromCode.
 */
package ch.ic21.colossus.api.enums;

public enum ApiComparisonResultStatus implements ApiEnum {
    OK(0),
    NOK(1),
    /**
     * Deprecated constants keep their codes, so fromCode(2) and fromCode(3) still return them.
     */
    @Deprecated TEASER(2),
    @Deprecated ALREADY_CALCULATED(3),
    /**
     * Uses code 1000, so fromCode(4) finds nothing and throws IndexOutOfBoundsException.
     */
    NOK_TOO_MANY_BILL_ITEMS(1000),
    ;
    
    private final int code;
    
    private ApiComparisonResultStatus(int code) {
        this.code = code;
    }
    
    public @Override int getCode() {
	return code;
    }
    
    public static ApiComparisonResultStatus fromCode(int code) {
	for (ApiComparisonResultStatus e : values()) {
	    if (e.getCode() == code) return e;
	}
	throw new IndexOutOfBoundsException();
    }

    public @Override String getKey() {
        return super.name();
    }

    public @Override String getTranslationKey() {
	return "colossus.enum.comparisonStatus." + toString();
    }
    
    @Override
    public int generateEtag() {
        return name().hashCode() + 19;
    }
    
}
