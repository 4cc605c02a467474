/*
 * Maps offer availability constants to integer codes and back, and derives the key, translation
 * key and etag from the constant name, so renaming a constant changes all three while the codes
 * stay the same.
 */
package ch.ic21.colossus.api.enums;

/**
 * Verfügbarkeit von Aktionen.
 */
public enum ApiSpecialOfferAvailability implements ApiEnum {
    ONLINE(1),
    INSTORE(2),
    /**
     * fromCode matches codes by equality, so 3 resolves to this constant rather than being split
     * into 1 and 2.
     */
    ONLINE_AND_INSTORE(3);

    private final int code;

    private ApiSpecialOfferAvailability(final int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return this.code;
    }

    public static ApiSpecialOfferAvailability fromCode(final int code) {
        for (final ApiSpecialOfferAvailability a : ApiSpecialOfferAvailability.values()) {
            if (a.getCode() == code) {
                return a;
            }
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public String getKey() {
        return super.name();
    }

    @Override
    public String getTranslationKey() {
        return "colossus.enum.specialOfferAvailability." + this.toString();
    }

    @Override
    public int generateEtag() {
        return this.name().hashCode() + 19;
    }
}
