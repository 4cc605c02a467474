/*
 * Maps voucher states to integer codes from -1 to 4 and back, with key, translation key and etag
 * derived from the constant name.
 */
package ch.ic21.colossus.api.enums;

public enum ApiVoucherStatus implements ApiEnum {
    EXPIRED(-1),
    UNAVAILABLE(0),
    AVAILABLE(1),
    ISSUED(2),
    PENDING(3),
    COMPLETED(4);

    private final int code;

    ApiVoucherStatus(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return this.code;
    }

    public static ApiVoucherStatus fromCode(final int code) {
        for (final ApiVoucherStatus s : ApiVoucherStatus.values()) {
            if (s.getCode() == code) {
                return s;
            }
        }
        // Codes are compared by equality only, so a negative code such as -1 resolves to EXPIRED,
        // while anything outside -1 to 4 throws.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public String getKey() {
        return super.name();
    }

    @Override
    public String getTranslationKey() {
        return "colossus.enum.voucherStatus." + this.toString();
    }

    @Override
    public int generateEtag() {
        return this.name().hashCode() + 19;
    }
}
