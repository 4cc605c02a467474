/*
 * Wraps Google Analytics' EasyTracker as a process-wide singleton that records screen views and
 * named events. init must be called before getInstance, which throws otherwise; KedoApplication
 * calls it in onCreate. Construction also installs an uncaught-exception reporter that sends
 * crashes to analytics with full stack traces and then passes them on to the previous handler.
 * Each event method goes through sendEvent with a fixed category, with the caller's text as label
 * and an optional numeric value.
 */
package ch.ic21.kedo.analytics;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnalyticsTracker {

    private final static String logTag = AnalyticsTracker.class.getSimpleName();
    private final static Logger log = LoggerFactory.getLogger(logTag);

    private static AnalyticsTracker instance;

    private final GoogleAnalytics tracker;
    private final EasyTracker easyTracker;

    /**
     * Later calls are ignored, so the context from the first call is kept.
     */
    public static void init(Context ctx) {
        if (instance == null) {
            instance = new AnalyticsTracker(ctx);
        }
    }

    protected AnalyticsTracker(Context ctx) {
        tracker = GoogleAnalytics.getInstance(ctx);
        // Sends hits stored locally from earlier sessions at startup.
        GAServiceManager.getInstance().dispatchLocalHits();
        easyTracker = EasyTracker.getInstance(ctx);

        // "&tid" is the tracking property id field.
        easyTracker.set("&tid", "UA-XXXXXXXX-X");

        // Wraps the current default handler, so uncaught exceptions are reported and then still
        // handled by it.
        Thread.setDefaultUncaughtExceptionHandler(
            new ExceptionReporter(easyTracker, GAServiceManager.getInstance(),
                Thread.getDefaultUncaughtExceptionHandler(), ctx));

        // Reads the handler back and swaps its parser only if it is still the reporter just
        // installed, so reports carry the full stack trace.
        Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
        if (h instanceof ExceptionReporter) {
            ((ExceptionReporter) h).setExceptionParser(
                new StackTraceExceptionParser());
        }
    }

    public static AnalyticsTracker getInstance() {
        ensureInitialised();
        return instance;
    }

    public void activityStart(Activity activity) {
        easyTracker.activityStart(activity);
    }

    public void activityStop(Activity activity) {
        easyTracker.activityStop(activity);
    }

    /**
     * The screen name set under "&cd" stays on the tracker and is attached to later hits as well,
     * not only to this app view.
     */
    public void trackScreen(String screen) {
        easyTracker.set("&cd", screen);
        easyTracker.send(MapBuilder.createAppView().build());
    }

    public void trackNewUser(String sessionId) {

        sendEvent("userTracking", "new", sessionId, null);
    }

    public void trackHomeVisit(String sessionId) {
        sendEvent("userTracking", "home", sessionId, null);
    }

    public void trackDeviceViewed(String deviceCategory) {
        sendEvent("device", "viewed", deviceCategory, null);
    }

    public void trackDeviceSelected(String deviceLabel) {
        sendEvent("device", "selected", deviceLabel, null);
    }

    public void trackUsageProfileSelected(String usageProfile) {
        sendEvent("usageProfile", "selected", usageProfile, null);
    }

    /**
     * The value is -1 when better, else 1 when worse, else 0; better takes precedence if both
     * flags are true.
     */
    public void trackComparison(String providerName, boolean betterThaCurrent, boolean worseThanCurrent) {
        sendEvent("comparison", "run", providerName,
            betterThaCurrent ? -1L : (worseThanCurrent) ? 1L : 0L);
    }

    public void trackVoucherClaimed(String voucherProvider) {
        sendEvent("voucher", "clamied", voucherProvider, null);
    }

    /**
     * The label is the provider (or empty) followed by ":medium" when a medium is given, and the
     * value is 1 with a medium and 0 without. For example, provider "A" and medium "sms" give
     * label "A:sms" and value 1, and two nulls give "" and 0.
     */
    public void trackPurchaseLink(String action, String provider, String medium) {
        sendEvent("purchaseLink", action,
            "" + ((provider != null) ? provider : "")
                + ((medium != null) ? ":" + medium : ""),
            (medium != null) ? 1L : 0L);

    }

    public void trackAppShared(String provider, String medium) {
        sendEvent("appShared", provider, medium, null);
    }

    public void trackUnknownCountry(String unknownCountryCode) {
        sendEvent("dataError", "autoReadoutUnknownCountry", unknownCountryCode, null);

    }

    public void trackShortNumber(String shortNumber) {
        sendEvent("dataError", "autoReadoutShortNumber", shortNumber, null);
    }

    /**
     * A null value sends the event without a value.
     */
    private void sendEvent(String category, String action, final String label,
        final Long value) {
        easyTracker.send(MapBuilder.createEvent(category, action, label, value)
                .build());
    }

    /**
     * Guards getInstance so that use before init fails with a clear exception rather than a
     * NullPointerException.
     */
    private static void ensureInitialised() {
        if (instance == null) {
            throw new RuntimeException("Analytics not initialised");
        }
    }
}
