/*
 * Maps supplier kinds to codes and back, with key, translation key and etag derived from the
 * constant name.
 */
package ch.ic21.colossus.api.enums;

/**
 * Art von {@link ApiSupplier}.
 * 
 */
public enum ApiSupplierType implements ApiEnum {
    /**
     * Code 0 is a valid constant here, so fromCode(0) returns ALL instead of throwing as the enums
     * whose codes start at 1 do.
     */
    ALL(0),
    SUPPLIER(1),
    SELLER(2);

    private final int code;

    private ApiSupplierType(final int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return this.code;
    }

    public static ApiSupplierType fromCode(final int code) {
        for (final ApiSupplierType t : ApiSupplierType.values()) {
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
        return "colossus.enum.supplierType." + this.toString();
    }

    @Override
    public int generateEtag() {
        return this.name().hashCode() + 19;
    }
}
