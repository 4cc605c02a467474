/*
 * Enumerates product types with non-contiguous numeric codes, converted both ways by getCode and
 * fromCode, with a translation key built from the constant name.
 */
package ch.ic21.colossus.api.enums;

public enum ApiProductType implements ApiEnum {

    SERVICE_MOBILE_PHONE(1),
    SERVICE_MOBILE_PHONE_OPTION(2),
    SERVICE_MOBILE_INTERNET(10),
    SERVICE_FIXED_PHONE(20),
    SERVICE_FIXED_INTERNET(30),
    /**
     * Its code 5 is lower than the codes declared before it, so ordinal and code order differ;
     * convert only through getCode and fromCode.
     */
    SERVICE_TV(5),
    PRODUCT_MOBILE_PHONE(1001),
    PRODUCT_MOBILE_PHONE_OPTION(1002),
    SELLER_SPECIFIC_PRODUCT_MOBILE_PHONE(1201),
    SPECIAL_OFFER(10001),
    ATTRIBUTE_HOLDER(20001);

    private final int code;

    private ApiProductType(int code) {
        this.code = code;
    }

    public @Override int getCode() {
        return code;
    }

    /**
     * Scans values() for an exact code: fromCode(1001) returns PRODUCT_MOBILE_PHONE, while an
     * unlisted code such as 3 throws IndexOutOfBoundsException.
     */
    public static ApiProductType fromCode(int code) {
        for (ApiProductType e : values()) {
            if (e.getCode() == code) return e;
        }
        throw new IndexOutOfBoundsException();
    }

    public @Override String getKey() {
        return super.name();
    }

    public @Override String getTranslationKey() {
        return "colossus.enum.productType." + toString();
    }

    @Override
    public int generateEtag() {
        return name().hashCode() + 19;
    }
}
