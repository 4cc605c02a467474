/*
 * Enumerates calculation errors with numeric codes, converted both ways through getCode and
 * fromCode, plus a translation key built from the constant name.
 */
package ch.ic21.colossus.api.enums;

public enum ApiCalculationError implements ApiEnum {
    VOICE_NOT_AVAILABLE(0),
    SMS_NOT_AVAILABLE(1),
    MMS_NOT_AVAILABLE(2),
	DATA_NOT_AVAILABLE(3),
	COMBOX_NOT_AVAILABLE(4),
	/**
	 * Its code 1000 breaks the sequence, so from here on code and ordinal differ; convert with
	 * getCode and fromCode, not ordinal.
	 */
	LOCAL_DATA_FAIR_USE_EXCEEDED(1000),
    INTERNATIONAL_VOICE_NOT_AVAILABLE(5),
    INTERNATIONAL_SMS_NOT_AVAILABLE(6),
    INTERNATIONAL_MMS_NOT_AVAILABLE(7),
    ROAMING_VOICE_NOT_AVAILABLE(8),
    ROAMING_SMS_NOT_AVAILABLE(9),
    ROAMING_MMS_NOT_AVAILABLE(10),
    ROAMING_DATA_NOT_AVAILABLE(11),

    TOO_EXPENSIVE(2000)
    ;
	
    private final int code;

    private ApiCalculationError(int code) {
        this.code = code;
    }

    public @Override int getCode() {
        return code;
    }

    /**
     * Matches on code, not position: fromCode(5) returns INTERNATIONAL_VOICE_NOT_AVAILABLE, and an
     * unlisted code such as 12 throws IndexOutOfBoundsException.
     */
    public static ApiCalculationError fromCode(int code) {
        for (ApiCalculationError e : values()) {
            if (e.getCode() == code) return e;
        }
        throw new IndexOutOfBoundsException();
    }

    public @Override String getKey() {
        return super.name();
    }

    public @Override String getTranslationKey() {
        return "colossus.enum.calculationError." + toString();
    }

    @Override
    public int generateEtag() {
        return name().hashCode() + 19;
    }
    
}
