/*
 * Enumerates client platforms IPHONE, ANDROID and WEBAPP with codes 1 to 3, mapped back to
 * constants by fromCode.
 */
package ch.ic21.colossus.api.enums;

public enum ApiClientType implements ApiEnum {
    IPHONE(1),
    ANDROID(2),
    WEBAPP(3),
    ;
    
    private final int code;
    
    private ApiClientType(int code) {
        this.code = code;
    }
    
    public @Override int getCode() {
        return code;
    }
    
    /**
     * Codes start at 1, so fromCode(0) throws IndexOutOfBoundsException like any other unlisted
     * code.
     */
    public static ApiClientType fromCode(int code) {
        for (ApiClientType e : values()) {
            if (e.getCode() == code) return e;
        }
        throw new IndexOutOfBoundsException();
    }

    public @Override String getKey() {
        return super.name();
    }

    public @Override String getTranslationKey() {
        return "colossus.enum.clientType." + toString();
    }
    
    @Override
    public int generateEtag() {
        return name().hashCode() + 19;
    }

}
