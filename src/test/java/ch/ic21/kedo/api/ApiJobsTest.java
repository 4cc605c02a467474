package ch.ic21.kedo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.data.ApiAccountDetail;
import ch.ic21.colossus.api.enums.ApiClientCompatibility;
import ch.ic21.colossus.api.exception.ApiAbstractException;
import ch.ic21.kedo.AppDriver;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiSequencer;
import ch.ic21.kedo.api.sequence.AccountDetailsSequence;
import ch.ic21.kedo.api.sequence.DnsLookup;
import ch.ic21.kedo.api.sequence.RunComparisonNewSettingsSequence;
import ch.ic21.kedo.api.sequence.SayHelloSequence;
import ch.ic21.colossus.api.exception.ApiNotFoundException;
import ch.ic21.kedo.api.service.AccountDetailsService;
import ch.ic21.kedo.api.service.BriefComparisonService;
import ch.ic21.kedo.api.service.NewsListService;
import ch.ic21.kedo.api.service.ServiceCallback;
import ch.ic21.kedo.api.service.UpdateAccountDetailsService;
import ch.ic21.kedo.api.service.results.FullMobileComparisonResult;
import ch.ic21.kedo.api.service.results.GetAccountDetailsResult;
import ch.ic21.kedo.api.service.results.GetNewsListResult;
import ch.ic21.kedo.api.service.results.GetVersionResult;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's API jobs, from KedoApplication through ApiRequests and ClientApi to the stand-in API
 * server on the port config.properties names.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiJobsTest extends AppDriver {

    /** Collects what sequences and services report, as the activity would, and frees the sequencer after each run. */
    static class Recorder implements DnsLookup, ServiceCallback {
        final ApiSequencer sequencer = new ApiSequencer(new Handler(Looper.getMainLooper()));
        final List<Object> results = new ArrayList<>();
        final List<Boolean> fromCache = new ArrayList<>();
        Throwable error;

        public void onResult(int runId, ApiActions sequence, Object result, boolean flag) {
            results.add(result);
            sequencer.signalRunComplete(runId);
        }

        public void onSuccess(int runId, ApiActions sequence, ApiActions action, Object result, boolean flag) {
        }

        public void onApiError(int runId, ApiActions sequence, ApiActions action, ApiAbstractException e, boolean flag) {
            error = e;
        }

        public void onClientError(int runId, ApiActions sequence, ApiActions action, ClientApiException e) {
            error = e;
        }

        public void onProgress(int runId, ApiActions sequence, ApiActions action, int progress) {
        }

        public void onSuccess(int id, ApiActions action, Object result, boolean cached) {
            results.add(result);
            fromCache.add(cached);
        }

        public void onApiError(int id, ApiActions action, ApiAbstractException e, boolean cached) {
            error = e;
        }

        public void onClientError(int id, ApiActions action, ClientApiException e) {
            error = e;
        }

        public void onProgress(int id, ApiActions action, int progress) {
        }

        /** Runs the main looper while the pool works, until the count-th result arrives. */
        Object await(int count) throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (results.size() < count && error == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            if (error != null) {
                throw new AssertionError(error);
            }
            assertEquals("results", count, results.size());
            return results.get(count - 1);
        }
    }

    private final KedoApplication app = KedoApplication.getInstance();

    private Recorder loadInitialData() throws Exception {
        Recorder recorder = new Recorder();
        new AccountDetailsSequence(app, recorder.sequencer, recorder).loadAccountDetails();
        assertEquals(Boolean.TRUE, recorder.await(1));
        return recorder;
    }

    @Test
    public void sayHelloThenInitialDataCacheTheRemoteConfig() throws Exception {
        Recorder recorder = new Recorder();
        new SayHelloSequence(app, recorder.sequencer, recorder).sayHello();
        assertEquals(ApiClientCompatibility.OK, ((GetVersionResult) recorder.await(1)).compatibility);

        loadInitialData();
        assertTrue(app.getStartupManager().isCompleted());
        assertNotNull(app.getStartupManager().getRemoteClientConfig(false));
        assertFalse(app.getStartupManager().getUsageProfilesListResult(false).usageProfileSummaries.isEmpty());
        assertFalse(app.getStartupManager().getDevicesListResult(false).deviceInfos.isEmpty());
    }

    @Test
    public void newsLoadThenSecondLoadFromSessionCache() throws Exception {
        Recorder recorder = new Recorder();
        NewsListService news = new NewsListService(app, recorder);
        news.loadNews(1, 10);
        assertFalse(((GetNewsListResult) recorder.await(1)).newsItems.isEmpty());
        assertEquals(Boolean.FALSE, recorder.fromCache.get(0));

        news.loadNews(2, 10);
        recorder.await(2);
        assertEquals(Boolean.TRUE, recorder.fromCache.get(1));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no request after the cache hit", 2, recorder.results.size());
    }

    @Test
    public void unknownComparisonIsReportedAsNotFound() throws Exception {
        Recorder recorder = new Recorder();
        new BriefComparisonService(app, recorder).load(1, 424242L);
        try {
            recorder.await(1);
        } catch (AssertionError e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof ApiNotFoundException);
            return;
        }
        throw new AssertionError("no error reported");
    }

    @Test
    public void accountIsWrittenAndReadBack() throws Exception {
        loadInitialData();
        Recorder recorder = new Recorder();
        ApiAccountDetail detail = ((GetAccountDetailsResult) app.getSessionCache().get(GetAccountDetailsResult.getCacheKey())).accountDetail;
        detail.setMobileContractCost(55.0);
        new UpdateAccountDetailsService(app, recorder).update(1, detail);
        recorder.await(1);

        app.getSessionCache().clear();
        new AccountDetailsService(app, recorder).load(2);
        GetAccountDetailsResult account = (GetAccountDetailsResult) recorder.await(2);
        assertEquals(55.0, account.accountDetail.getMobileContractCost(), 0.0);
    }

    @Test
    public void comparisonWithNewSettingsReturnsRankedResults() throws Exception {
        loadInitialData();
        Recorder recorder = new Recorder();
        new RunComparisonNewSettingsSequence(app, recorder.sequencer, recorder).run(null, null, null);
        List<TariffSuggestion> deals = ((FullMobileComparisonResult) recorder.await(1)).tariffSuggestions;
        assertTrue(deals.size() > 1);
        // ranked by the server: positions 1..n, the best deal first
        for (int i = 0; i < deals.size(); i++) {
            assertEquals(i + 1, deals.get(i).id);
        }
        assertTrue(deals.get(0).comparisonMonthlyCost <= deals.get(1).comparisonMonthlyCost);
    }
}
