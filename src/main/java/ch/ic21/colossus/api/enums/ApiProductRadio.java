/*
 * Enumerates device radio levels NONE, 3G and 4G with codes 0 to 2, converted both ways by getCode
 * and fromCode.
 */
package ch.ic21.colossus.api.enums;

public enum ApiProductRadio implements ApiEnum {

    NONE(0),
    /**
     * Java identifiers cannot start with a digit, hence the underscore, which getKey and the
     * translation key keep, as in "colossus.enum.deviceRadio._3G".
     */
    _3G(1),
    _4G(2);

    private final int code;

    private ApiProductRadio(int code) {
        this.code = code;
    }

    public @Override int getCode() {
        return code;
    }

    public static ApiProductRadio fromCode(int code) {
        for (ApiProductRadio e : values()) {
            if (e.getCode() == code) return e;
        }
        throw new IndexOutOfBoundsException();
    }

    public @Override String getKey() {
        return super.name();
    }

    public @Override String getTranslationKey() {
        return "colossus.enum.deviceRadio." + toString();
    }

    public @Override int generateEtag() {
    	return name().hashCode() + 19;
    }

}
