package ch.ic21.kedo.service;

import static com.p3c.arat.engine.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import ch.ic21.kedo.FeedbackActivity;
import ch.ic21.kedo.R;
import ch.ic21.kedo.controls.DataSpeedIndicator.State;

import com.p3c.arat.engine.StandIns;
import com.p3c.arat.service.MeasurementService;
import com.p3c.arat.service.SpeedTestActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataSpeedIndicatorServiceTest {
    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MeasurementService.class),
                Robolectric.buildService(MeasurementService.class).create().get().onBind(null));
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    private static Notification notification() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private static String title() {
        return String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static Intent target(PendingIntent pendingIntent) {
        return shadowOf(pendingIntent).getSavedIntent();
    }

    @Test
    public void postsMeasuredSpeedAndRetryRunsAgain() throws Exception {
        standIns.serve("", "");
        Robolectric.buildService(DataSpeedIndicatorService.class).create().startCommand(0, 1);
        assertEquals("Running", title());
        waitFor(() -> !title().equals("Running"));
        assertTrue(title(), Arrays.asList("Very Slow", "Normal", "Fast", "Super-Fast").contains(title()));
        assertEquals(1, standIns.http.getUploads().size());
        assertEquals(FeedbackActivity.class.getName(), target(notification().contentIntent).getComponent().getClassName());
        assertEquals(SpeedTestActivity.class.getName(), target(notification().actions[1].actionIntent).getComponent().getClassName());

        Intent retry = target(notification().actions[0].actionIntent);
        assertTrue(retry.getBooleanExtra(DataSpeedIndicatorService.EXTRA_RETRY, false));
        Robolectric.buildService(DataSpeedIndicatorService.class, retry).create().startCommand(0, 1);
        assertEquals("Running", title());
        waitFor(() -> !title().equals("Running"));
        assertEquals(2, standIns.http.getUploads().size());
    }

    @Test
    public void retryAfterAbortedTestMeasures() throws Exception {
        standIns.serve("", "");
        SpeedTestActivity activity = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        Button button = (Button) activity.findViewById(R.id.speedTestButton);
        button.performClick();
        waitFor(() -> ((TextView) activity.findViewById(R.id.speedTestStatus)).getText().toString().startsWith("Pause"));
        button.performClick();
        waitFor(() -> button.getText().toString().equals(activity.getString(R.string.speedtest_start)));
        Intent retry = new Intent(RuntimeEnvironment.getApplication(), DataSpeedIndicatorService.class).putExtra(DataSpeedIndicatorService.EXTRA_RETRY, true);
        Robolectric.buildService(DataSpeedIndicatorService.class, retry).create().startCommand(0, 1);
        waitFor(() -> !title().equals("Running"));
        assertTrue(title(), Arrays.asList("Very Slow", "Normal", "Fast", "Super-Fast").contains(title()));
    }

    @Test
    public void failedUsecaseDownloadShowsNoConnection() throws Exception {
        standIns.ftp.stop();
        Robolectric.buildService(DataSpeedIndicatorService.class).create().startCommand(0, 1);
        waitFor(() -> !title().equals("Running"));
        assertEquals("No Connection", title());
    }

    @Test
    public void dataRatesMapToStates() {
        assertEquals(State.NO_CONNECTION, DataSpeedIndicatorService.stateFor(-1));
        assertEquals(State.VERY_SLOW, DataSpeedIndicatorService.stateFor(999));
        assertEquals(State.MODERATE, DataSpeedIndicatorService.stateFor(1000));
        assertEquals(State.FAST, DataSpeedIndicatorService.stateFor(8000));
        assertEquals(State.SUPER_FAST, DataSpeedIndicatorService.stateFor(32000));
    }
}
