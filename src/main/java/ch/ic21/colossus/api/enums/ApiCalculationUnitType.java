/*
 * Enumerates calculation units, each with a numeric code, a camel-case key and a short key;
 * fromKey and fromShortKey look a unit up by either string. Codes come in blocks: 0 to 10 for
 * per-unit rates, 100 to 111 for plain amounts, 200 and 201 for per-day volumes, and 300 and 301
 * for range and link.
 */
package ch.ic21.colossus.api.enums;

public enum ApiCalculationUnitType implements ApiEnum {
    
    UNKNOWN(                0,      "unknown",       "U"),
    PER_SECOND(             1,      "perSecond",     "/S"),
    PER_MINUTE(             2,      "perMinute",     "/M"),
    PER_HOUR(               3,      "perHour",       "/H"),
    PER_DAY(                4,      "perDay",        "/D"),
    PER_WEEK(               5,      "perWeek",       "/W"),
    PER_MONTH(              6,      "perMonth",      "/MTH"),
    PER_CALL(               7,      "perCall",       "/C"),
    PER_MESSAGE(            8,      "perMessage",    "/MSG"),
    PER_MB(                 9,      "perMB",         "/MB"),
    PER_MIB(                10,     "perMiB",        "/MiB"),
    FIXED(                  100,    "fixed",         "F"),
    SECONDS(                101,    "seconds",       "S"),
    MINUTES(                102,    "minutes",       "M"),
    HOURS(                  103,    "hours",         "H"),
    DAYS(                   104,    "days",          "D"),
    WEEKS(                  105,    "weeks",         "W"),
    MONTHS(                 106,    "months",        "MTH"),
    MESSAGES(               107,    "messages",      "MSG"),
    MBS(                    108,    "MBs",           "MB"),
    MIBS(                   109,    "MiBs",          "MiB"),
    KBS(                    110,    "KBs",           "KB"),
    KIBS(                   111,    "KiBs",          "KiB"),
    MB_PER_DAY(             200,    "MBPerDay",      "MB/D"),
    MIB_PER_DAY(            201,    "MiBPerDay",     "MiB/D"),
    RANGE(                  300,    "range",         "range"),
    LINK(                   301,    "link",          "link");
    
    private final int code;
    /**
     * Both keys are unique across constants and compared case-sensitively, so "MB" and "MiB", or
     * "/MB" and "MB", select different units.
     */
    private final String key, shortKey;
    
    private ApiCalculationUnitType(int code, String key, String shortKey) {
        this.code = code;
        this.key = key;
        this.shortKey = shortKey;
    }
    
    /**
     * Returns the stored key rather than name(), so PER_MB gives "perMB".
     */
    public @Override String getKey() {
        return key;
    }

    public String getShortKey() {
        return shortKey;
    }
    
    /**
     * Needs an exact equals match on the stored key; a null or unknown key matches nothing and
     * throws IndexOutOfBoundsException.
     */
    public static ApiCalculationUnitType fromKey(String key) {
        for (ApiCalculationUnitType e : values()) {
            if (e.getKey().equals(key)) return e;
        }
        throw new IndexOutOfBoundsException();
    }
    
    /**
     * For example "/MB" returns PER_MB while "MB" returns MBS; unknown short keys throw
     * IndexOutOfBoundsException.
     */
    public static ApiCalculationUnitType fromShortKey(String shortKey) {
        for (ApiCalculationUnitType e : values()) {
            if (e.getShortKey().equals(shortKey)) return e;
        }
        throw new IndexOutOfBoundsException();
    }

    public @Override int getCode() {
        return code;
    }

    /**
     * Built from the constant name, not the key, so PER_MB gives
     * "colossus.enum.calculationUnitType.PER_MB" rather than ending in "perMB".
     */
    public @Override String getTranslationKey() {
        return "colossus.enum.calculationUnitType." + toString();
    }

    @Override
    public int generateEtag() {
        return name().hashCode() + 19;
    }
    
}
