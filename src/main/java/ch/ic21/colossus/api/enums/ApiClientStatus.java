/*
 * Enumerates client states OK, NOK and DISABLED with codes 0 to 2, converted both ways by getCode
 * and fromCode.
 */
package ch.ic21.colossus.api.enums;

public enum ApiClientStatus implements ApiEnum {
    OK(0),
    NOK(1),
    DISABLED(2);
	
    private final int code;
	
    private ApiClientStatus(int code) {
        this.code = code;
    }

    public @Override int getCode() {
        return code;
    }
	
    /**
     * Any code other than 0, 1 or 2 throws IndexOutOfBoundsException.
     */
    public static ApiClientStatus fromCode(int code) {
        for (ApiClientStatus e : values()) {
            if (e.getCode() == code) return e;
        }
        throw new IndexOutOfBoundsException();
    }

    public @Override String getKey() {
        return super.name();
    }

    /**
     * DISABLED gives "colossus.enum.clientState.DISABLED".
     */
    public @Override String getTranslationKey() {
        return "colossus.enum.clientState." + toString();
    }
    
    @Override
    public int generateEtag() {
        return name().hashCode() + 19;
    }
    
}
