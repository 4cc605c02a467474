/*
 * Enumerates access-denial reasons, each with a fixed code from 0 to 10 that fromCode maps back to
 * its constant.
 */
package ch.ic21.colossus.api.enums;

public enum ApiAccessDeniedReason implements ApiEnum {

    CLIENT_NOT_AUTHENTICATED(0),
    USER_NOT_LOGGED_IN(1),
    USER_INSUFFICIENT_PRIVILEGES(2),
    UNKNOWN_COMMAND(3),
    INCORRECT_HTTP_VERB(4),
    INCORRECT_CREDENTIALS(5),
    READ_ONLY(6),
    REMOTE_COMMS_ERROR(7),
    AJAX_ONLY_ENDPOINT(8),
    NON_AJAX_ENDPOINT(9),
    SECURITY_DENIAL(10);

    private final int code;

    private ApiAccessDeniedReason(int code) {
        this.code = code;
    }

    public @Override int getCode() {
        return code;
    }

    /**
     * Scans values() linearly; any code outside 0 to 10 throws IndexOutOfBoundsException instead
     * of returning null.
     */
    public static ApiAccessDeniedReason fromCode(int code) {
        for (ApiAccessDeniedReason e : values()) {
            if (e.getCode() == code) return e;
        }
        throw new IndexOutOfBoundsException();
    }

    public @Override String getKey() {
        return super.name();
    }

    /**
     * toString is not overridden, so READ_ONLY yields "colossus.enum.clientState.READ_ONLY".
     */
    public @Override String getTranslationKey() {
        return "colossus.enum.clientState." + toString();
    }

    @Override
    public int generateEtag() {
        // String.hashCode is fixed by the language, so this stays stable across runs until the
        // constant is renamed.
        return name().hashCode() + 19;
    }

}
