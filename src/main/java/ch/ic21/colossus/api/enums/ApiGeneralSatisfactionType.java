/*
 * Enumerates satisfaction answers with codes 0 to 6, where NOT_SET holds 0, converted both ways by
 * getCode and fromCode.
 */
package ch.ic21.colossus.api.enums;

public enum ApiGeneralSatisfactionType implements ApiEnum {
    NOT_SET(                            0),
    VERY_SATISFIED(                     1),
    SATISFIED(                          2),
    UNSATISFIED(                        3),
    VERY_UNSATISFIED(                   4),
    QUALITY_SATISFIED_PRICE_UNSATISFIED(5),
    PRICE_SATISFIED_QUALITY_UNSATISFIED(6)
    ;
    
    private final int code;
    
    /**
     * Takes the code as i; each constant passes its own value, so code order equals declaration
     * order here.
     */
    private ApiGeneralSatisfactionType(int i) {
        code = i;
    }
    
    public @Override int getCode() {
        return code;
    }
    
    /**
     * Scans values() for a matching code; for example 5 gives QUALITY_SATISFIED_PRICE_UNSATISFIED,
     * and 7 throws IndexOutOfBoundsException.
     */
    public static ApiGeneralSatisfactionType fromCode(int code) {
        for (ApiGeneralSatisfactionType e : values()) {
            if (e.getCode() == code) return e;
        }
        throw new IndexOutOfBoundsException();
    }

    public @Override String getKey() {
        return super.name();
    }

    public @Override String getTranslationKey() {
        return "colossus.enum.generalSatisfactionType." + toString();
    }

    @Override
    public int generateEtag() {
        return name().hashCode() + 19;
    }
    
}
