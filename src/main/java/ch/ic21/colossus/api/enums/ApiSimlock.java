/*
 * Gives each of three lock states a fixed integer code and resolves codes back to constants; the
 * key, translation key and etag all come from the constant name.
 */
package ch.ic21.colossus.api.enums;

public enum ApiSimlock implements ApiEnum {
    UNLOCKED(1),
    LOCKED(2),
    UNLOCKABLE(3);

    private final int code;

    private ApiSimlock(final int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return this.code;
    }

    public static ApiSimlock fromCode(final int code) {
        for (final ApiSimlock s : ApiSimlock.values()) {
            if (s.getCode() == code) {
                return s;
            }
        }
        // Any code other than 1, 2 or 3 ends here, so callers must handle the exception.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public String getKey() {
        return super.name();
    }

    @Override
    public String getTranslationKey() {
        return "colossus.enum.simlock." + this.toString();
    }

    @Override
    public int generateEtag() {
        return this.name().hashCode() + 19;
    }
}
