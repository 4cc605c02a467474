/*
 * Enumerates client compatibility states OK, NOK and DEPRECATED with codes 0 to 2, converted both
 * ways by getCode and fromCode.
 */
package ch.ic21.colossus.api.enums;

public enum ApiClientCompatibility implements ApiEnum {
    
    OK(0),
    NOK(1),
    DEPRECATED(2)
    ;
    
    private final int code;
    
    private ApiClientCompatibility(int code) {
        this.code = code;
    }
    
    public @Override int getCode() {
        return code;
    }
    
    public static ApiClientCompatibility fromCode(int code) {
        for (ApiClientCompatibility e : values()) {
            if (e.getCode() == code) return e;
        }
        throw new IndexOutOfBoundsException();
    }
    
    public @Override String getKey() {
        return super.name();
    }
    
    /**
     * Uses the "colossus.enum.clientState." prefix, so OK here yields the same key as
     * ApiClientStatus.OK.
     */
    public @Override String getTranslationKey() {
        return "colossus.enum.clientState." + toString();
    }

    @Override
    public int generateEtag() {
        return name().hashCode() + 19;
    }
}
