/*
 * Assigns row kinds to integer codes in separate blocks (1-8, 11-19, 21-29, 101, 201-209) and
 * resolves codes by linear scan; it does not implement ApiEnum, so it has no key or etag.
 */
package ch.ic21.colossus.api.enums;

/**
 * Art einer Tabellenzeile.
 */
public enum ApiTableRowType {
    UNKNOWN(-1),
    H1(1), H2(2), H3(3), H4(4), H5(5), H6(6), H7(7), H8(8),
    L1(11), L2(12), L3(13), L4(14), L5(15), L6(16), L7(17), L8(18), L9(19),
    F1(21), F2(22), F3(23), F4(24), F5(25), F6(26), F7(27), F8(28), F9(29),
    S1(101),
    X1(201),
    X2(202),
    X3(203),
    X4(204),
    X5(205),
    X6(206),
    X7(207),
    X8(208),
    X9(209);

    private final int code;

    private ApiTableRowType(int id) {
        this.code = id;
    }

    public int getCode() {
        return this.code;
    }

    public static ApiTableRowType fromCode(final int code) {
        for (final ApiTableRowType t : ApiTableRowType.values()) {
            if (t.getCode() == code) {
                return t;
            }
        }
        // Unmatched codes throw rather than yield UNKNOWN, which only -1 returns; gap values such
        // as 9 or 10 throw.
        throw new IndexOutOfBoundsException();
    }

    public String getTranslationKey() {
        return "colossus.enum.tableRowType." + this.toString();
    }
}
