/*
 * Ties four offer kinds to codes 1 to 4, resolves codes with a linear scan over values(), and
 * builds the translation key from the constant name under the specialOfferType prefix.
 */
package ch.ic21.colossus.api.enums;

/**
 * Art von {@link ApiSpecialOffer}.
 */
public enum ApiSpecialOfferType implements ApiEnum {
    MANUAL_VOUCHER(1),
    AUTO_VOUCHER(2),
    DIRECT_DISCOUNT(3),
    BILL_REFUND(4);

    private final int code;

    ApiSpecialOfferType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return this.code;
    }

    public static ApiSpecialOfferType fromCode(final int code) {
        for (final ApiSpecialOfferType t : ApiSpecialOfferType.values()) {
            if (t.getCode() == code) {
                return t;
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
        return "colossus.enum.specialOfferType." + this.toString();
    }

    @Override
    public int generateEtag() {
        // The etag depends only on the constant name, so it is the same across runs but changes if
        // a constant is renamed.
        return this.name().hashCode() + 19;
    }
}
