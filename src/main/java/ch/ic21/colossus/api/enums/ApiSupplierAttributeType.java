/*
 * Maps three supplier attribute kinds to codes 1 to 3 and back; getKey returns the constant name
 * and the translation key appends that name to the supplierAttributeType prefix.
 */
package ch.ic21.colossus.api.enums;

public enum ApiSupplierAttributeType implements ApiEnum {
    ATTRIBUTE(1),
    COUNTRY_ZONE(2),
    INFO_TEXT(3);

    private final int code;

    ApiSupplierAttributeType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return this.code;
    }

    public static ApiSupplierAttributeType fromCode(final int code) {
        for (final ApiSupplierAttributeType t : ApiSupplierAttributeType.values()) {
            if (t.getCode() == code) {
                return t;
            }
        }
        // Codes outside 1 to 3, including 0, are rejected with an exception rather than mapped to
        // a default.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public String getKey() {
        return super.name();
    }

    @Override
    public String getTranslationKey() {
        return "colossus.enum.supplierAttributeType." + this.toString();
    }

    @Override
    public int generateEtag() {
        return this.name().hashCode() + 19;
    }
}
