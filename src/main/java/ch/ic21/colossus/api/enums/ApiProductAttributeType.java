/*
 * Enumerates product attribute kinds with codes 1 to 13, converted both ways by getCode and
 * fromCode, with a translation key built from the constant name.
 */
package ch.ic21.colossus.api.enums;

public enum ApiProductAttributeType implements ApiEnum {

    ATTRIBUTE(1),
    VARIANT_ATTRIBUTE(2),
    VARIANT_ATTRIBUTE_VALUE(3),
    VARIANT(4),
    /**
     * Deprecated constants keep codes 5 and 6, so fromCode still resolves them.
     */
    @Deprecated OPTION_ATTRIBUTE(5),
    @Deprecated OPTION_ATTRIBUTE_VALUE(6),
    OPTION(7),
    PRODUCT_LINK(8),
    SPECIAL_OFFER(9),
    SELLER_SPECIFIC_AREA(10),
    SUB_VARIANT(11),
    INFO_TEXT(12),
    ATTRIBUTE_HOLDER_LINK(13),
	
    ;
     
    private final int code;
     
    private ApiProductAttributeType(int code) {
        this.code = code;
    }
     
    public @Override int getCode() {
        return code;
    }
     
    /**
     * No constant uses 0, so fromCode(0), like any code above 13, throws
     * IndexOutOfBoundsException.
     */
    public static ApiProductAttributeType fromCode(int code) {
        for (ApiProductAttributeType e : values()) {
            if (e.getCode() == code) return e;
        }
        throw new IndexOutOfBoundsException();
    }
      
    public @Override String getKey() {
        return super.name();
    }
      
    public @Override String getTranslationKey() {
        return "colossus.enum.productAttributeType." + toString();
    }
      
    @Override
    public int generateEtag() {
	return name().hashCode() + 19;
    }

}
