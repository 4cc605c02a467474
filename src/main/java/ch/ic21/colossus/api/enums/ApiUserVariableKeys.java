/*
 * Defines a fixed set of usage variables, each identified by a dotted key string rather than by a
 * numeric code. Callers build full keys with getKey, optionally extending the base key with extra
 * segments, and map stored keys back to constants with fromKey, which recognises base keys only.
 * The translation key is built from the dotted key, whereas the etag comes from the constant name,
 * so changing a key string and renaming a constant affect different outputs.
 */
package ch.ic21.colossus.api.enums;

/**
 * Definiert strukturierte Nutzungsvariabeln die maschinell verarbeitet werden.
 */
public enum ApiUserVariableKeys implements ApiEnum {
    GENERAL_MANUALLY_MODIFIED("general.manuallyModified", "", ""),
    GENERAL_LAST_UPDATED("general.lastUpdated", "", ""),
    // Usage in days
    GENERAL_USAGEDAYS_PERMONTH_AMOUNT("general.usageDays.perMonth.amount", "", ""),

    // Voice
    VOICE_CALLS_PERDAY_AMOUNT_FIXEDLINE("voice.calls.perDay.amount.fixedLine", "", ""),
    VOICE_CALLSDURATION_PERDAY_SECONDS_FIXEDLINE("voice.callsDuration.perDay.seconds.fixedLine", "", ""),
    VOICE_CALLS_PERDAY_AMOUNT_MOBILE("voice.calls.perDay.amount.mobile", "", ""),
    VOICE_CALLSDURATION_PERDAY_SECONDS_MOBILE("voice.callsDuration.perDay.seconds.mobile", "", ""),
    /**
     * Deprecated constants are still returned by values(), so fromKey continues to resolve their
     * keys.
     */
    @Deprecated
    VOICE_CALLS_PERDAY_AMOUNT_PROVIDERNETWORK("voice.calls.perDay.amount.providerNetwork", "", ""),
    @Deprecated
    VOICE_CALLSDURATION_PERDAY_SECONDS_PROVIDERNETWORK("voice.callsDuration.perDay.seconds.providerNetwork", "", ""),
    @Deprecated
    VOICE_CALLS_PERDAY_AMOUNT_OTHERNETWORK("voice.calls.perDay.amount.otherNetwork", "", ""),
    @Deprecated
    VOICE_CALLSDURATION_PERDAY_SECONDS_OTHERNETWORK("voice.callsDuration.perDay.seconds.otherNetwork", "", ""),
    VOICE_CALLS_PERDAY_AMOUNT_SWISSCOM("voice.calls.perDay.amount.swisscom", "", ""),
    VOICE_CALLSDURATION_PERDAY_SECONDS_SWISSCOM("voice.callsDuration.perDay.seconds.swisscom", "", ""),
    VOICE_CALLS_PERDAY_AMOUNT_SUNRISE("voice.calls.perDay.amount.sunrise", "", ""),
    VOICE_CALLSDURATION_PERDAY_SECONDS_SUNRISE("voice.callsDuration.perDay.seconds.sunrise", "", ""),
    VOICE_CALLS_PERDAY_AMOUNT_ORANGE("voice.calls.perDay.amount.orange", "", ""),
    VOICE_CALLSDURATION_PERDAY_SECONDS_ORANGE("voice.callsDuration.perDay.seconds.orange", "", ""),
    VOICE_TOP3NUMBERS_PERMONTH_PERCENT("voice.top3numbers.perMonth.percent", "", ""),

    // Usage in days
    VOICE_USAGEDAYS_PERMONTH_AMOUNT("voice.usageDays.perMonth.amount", "", ""),

    // Combox
    COMBOX_CALLS_PERDAY_AMOUNT_PROVIDERNETWORK("combox.calls.perDay.amount.providerNetwork", "", ""),
    COMBOX_CALLSDURATION_PERDAY_SECONDS_PROVIDERNETWORK("combox.callsDuration.perDay.seconds.providerNetwork", "", ""),

    // SMS
    SMS_SENT_PERDAY_AMOUNT_INLAND("sms.sent.perDay.amount.inland", "", ""),
    SMS_SENT_PERDAY_AMOUNT("sms.sent.perDay.amount", "", ""),
    // Anzahl Tage in denen SMS versendet wurden
    SMS_USAGEDAYS_PERMONTH_AMOUNT("sms.usageDays.perMonth.amount", "", ""),

    // MMS
    MMS_SENT_PERDAY_AMOUNT_INLAND("mms.sent.perDay.amount.inland", "", ""),
    MMS_SENT_PERDAY_AMOUNT("mms.sent.perDay.amount", "", ""),
    // Anzahl Tage in denen MMS versendet wurden
    MMS_USAGEDAYS_PERMONTH_AMOUNT("mms.usageDays.perMonth.amount", "", ""),

    // Data Volume

    DATA_USED_PERDAY_MB("data.used.perDay.MB", "", ""),

    // Surfing
    DATA_EMAILSDOWNLOADED_PERDAY_AMOUNT("data.emailsDownloaded.perDay.amount", "", ""),

    DATA_EMAILATTACHEMENTS_PERDAY_AMOUNT("data.emailAttachements.perDay.amount", "", ""),

    DATA_SONGSDOWNLOADED_PERDAY_AMOUNT("data.songsDownloaded.perDay.amount", "", ""),

    DATA_VIDEOSSTREAMED_PERDAY_AMOUNT("data.videosStreamed.perDay.amount", "", ""),

    DATA_APPSDOWNLOADED_PERDAY_AMOUNT("data.appsDownloaded.perDay.amount", "", ""),

    DATA_SURFING_PERDAY_SECONDS("data.surfing.perDay.seconds", "", ""),

    DATA_INTERNETTV_PERDAY_SECONDS("data.internetTV.perDay.seconds", "", ""),

    DATA_INTERNETRADIO_PERDAY_SECONDS("data.internetRadio.perDay.seconds", "", ""),

    DATA_INTERNETTELEPHONY_PERDAY_SECONDS("data.internetTelephony.perDay.seconds", "", ""),

    DATA_INTERNETGAMES_PERDAY_SECONDS("data.internetGames.perDay.seconds", "", ""),

    DATA_VIDEOCHAT_PERDAY_SECONDS("data.videoChat.perDay.seconds", "", ""),

    DATA_ADDITIONALTRAFFIC_PERDAY_MB("data.additionalTraffic.perDay.MB", "", ""),

    // Anzahl Tage in denen Daten genutzt wurden
    DATA_USAGEDAYS_PERMONTH_AMOUNT("data.usageDays.perMonth.amount", "", "");

    /**
     * Lookup identifier: fromKey compares against it and getTranslationKey appends it, so it must
     * stay unique across constants or fromKey returns the first declared match.
     */
    private final String key;

    private final String description;

    private final String applicableTo;

    /**
     * Stores the three strings as given; no format check is made on the key.
     */
    private ApiUserVariableKeys(String key, String description, String applicableTo) {
        this.key = key;
        this.description = description;
        this.applicableTo = applicableTo;
    }

    @Override
    public String getKey() {
        return this.key;
    }

    /**
     * Appends each argument after a dot, e.g. DATA_USED_PERDAY_MB.getKey("a", "b") gives
     * "data.used.perDay.MB.a.b"; with no arguments it equals getKey(), and a null element is
     * appended as the text "null".
     */
    public String getKey(String... p) {
        StringBuilder sBuilder = new StringBuilder(this.getKey());
        // The loop adds nothing when p is empty; a null array, as opposed to no arguments, makes
        // the for-each throw NullPointerException.
        for (String s : p) {
            sBuilder.append('.').append(s);
        }
        return sBuilder.toString();
    }

    /**
     * Exact, case-sensitive match on the base key; extended keys from getKey(String...) and null
     * both find no constant and throw IndexOutOfBoundsException.
     */
    public static ApiUserVariableKeys fromKey(String key) {
        for (ApiUserVariableKeys k : ApiUserVariableKeys.values()) {
            if (k.getKey().equals(key)) {
                return k;
            }
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public String getTranslationKey() {
        // Uses the dotted key, not the constant name as the other enums do, giving e.g.
        // "colossus.enum.userVariable.sms.sent.perDay.amount".
        return "colossus.enum.userVariable." + this.getKey();
    }

    public String getDescription() {
        return this.description;
    }

    public String getApplicableTo() {
        return this.applicableTo;
    }

    /**
     * Every constant reports 0, so the code cannot tell constants apart; identify them by key
     * instead.
     */
    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public int generateEtag() {
        // Hashes the constant name plus 19, so editing a key string leaves the etag unchanged.
        return this.name().hashCode() + 19;
    }

}
