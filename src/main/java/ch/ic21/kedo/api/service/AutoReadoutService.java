/*
 * Runs an automatic readout of local statistics as a CachedApiTask background task.
 * runInBackground loads and builds statistics from a StatsCollector, then adds newly seen invalid
 * and short numbers to the invalid phone number set in the app settings. Each number not yet in
 * that set is tracked once through analytics. The result is cached by CachedApiTask under the
 * simple name of AutoReadoutResults and reported to the UI callback.
 */
package ch.ic21.kedo.api.service;

import android.content.Context;

import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.analytics.AnalyticsTracker;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.config.AppSettings;
import ch.ic21.kedo.faststats.AutoReadoutResults;
import ch.ic21.kedo.faststats.StatsCollector;
import ch.ic21.kedo.utils.KedoTimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Set;

public class AutoReadoutService extends CachedApiTask<Void, AutoReadoutResults> {

    private static final Logger LOG2 = LoggerFactory.getLogger(AutoReadoutService.class.getSimpleName());

    /**
     * Created once in the constructor and reused on every run, so each readout reloads statistics
     * into the same collector.
     */
    private final StatsCollector fastStats;

    public AutoReadoutService(final Context context, ServiceCallback callback) {
        super(AutoReadoutResults.class, 0, KedoTimeUnit.SECONDS, false, context, callback);

        // Create stats collector to keep them up to date
        fastStats = new StatsCollector(context);
    }

    @Override
    protected ApiActions getActions() {
        return ApiActions.AUTO_READOUT;
    }

    @Override
    protected AutoReadoutResults runInBackground(Void input) {
        return syncAutoReadout();
    }

    private AutoReadoutResults syncAutoReadout() {
        // Retrieve history
        fastStats.loadStatistics();
        AutoReadoutResults statsResults = fastStats.buildResults();
        AppSettings appSettings = KedoApplication.getInstance().getAppSettings();

        // Check for invalid numbers
        Set<String> invalidNumbers = appSettings.getInvalidPhoneNumbers();

        boolean hasUpdate = false;
        if (statsResults.getInvalidNumbers().size() > 0) {
            for (String invalidNumber : statsResults.getInvalidNumbers()) {
                // add returns true only if the number was not yet in the set, so a number is
                // tracked and counts as an update only the first time it appears.
                if (invalidNumbers.add(invalidNumber)) { // Add as new entry
                    AnalyticsTracker.getInstance().trackUnknownCountry(invalidNumber);
                    hasUpdate = true;
                }
            }
        }

        if (statsResults.getShortNumbers().size() > 0) {
            for (String shortNumber : statsResults.getShortNumbers()) {
                // Short numbers go into the same set as invalid ones, so a short number that is
                // already stored as invalid is not tracked again.
                if (invalidNumbers.add(shortNumber)) { // Add as new entry
                    AnalyticsTracker.getInstance().trackShortNumber(shortNumber);
                    hasUpdate = true;
                }
            }
        }

        // Settings are written only if at least one new number was added; the finally block runs
        // commitEdit even when setInvalidPhoneNumbers throws.
        if (hasUpdate) {
            try {
                appSettings.beginEdit();
                appSettings.setInvalidPhoneNumbers(invalidNumbers);
            } finally {
                appSettings.commitEdit();
            }
        }

        // The results are returned whether or not settings changed; onResult then caches them and
        // reports success.
        return statsResults;
    }

}
