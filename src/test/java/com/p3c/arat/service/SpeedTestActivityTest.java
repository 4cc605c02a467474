package com.p3c.arat.service;

import static com.p3c.arat.engine.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import ch.ic21.kedo.R;
import ch.ic21.kedo.service.DataSpeedIndicatorService;

import com.p3c.arat.engine.StandIns;

import java.io.File;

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
public class SpeedTestActivityTest {
    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    @Test
    public void buttonDownloadsAndRunsUsecaseAndShowsResult() throws Exception {
        standIns.serve("", "");
        Application app = RuntimeEnvironment.getApplication();
        MeasurementService service = Robolectric.buildService(MeasurementService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MeasurementService.class), service.onBind(null));
        Intent open = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertTrue(open.getBooleanExtra("OPEN_MEASUREMENT", false));
        SpeedTestActivity activity = Robolectric.buildActivity(SpeedTestActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The indicator takes the service's listeners over while it runs and clears them at its end
        Robolectric.buildService(DataSpeedIndicatorService.class).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !"Running".equals(String.valueOf(shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE))));
        Button button = (Button) activity.findViewById(R.id.speedTestButton);
        TextView results = (TextView) activity.findViewById(R.id.speedTestResults);
        // A second click at once aborts the use-case download
        button.performClick();
        button.performClick();
        waitFor(() -> button.getText().toString().equals(activity.getString(R.string.speedtest_start)));
        assertTrue(results.getText().toString(), results.getText().toString().startsWith("Usecase-Download: aborted\n"));
        button.performClick();
        waitFor(() -> results.getText().toString().contains("Aufgaben fehlgeschlagen"));
        String text = results.getText().toString();
        assertTrue(text, text.startsWith("Usecase-Download: successful\n"));
        assertTrue(text, text.contains("HTTP download: successful\n  Network non availabiltiy"));
        assertTrue(text, text.contains("Data Rate") && text.contains("Ping localhost: successful"));
        assertTrue(text, text.contains("successful, 0 von 4 Aufgaben fehlgeschlagen"));
        assertEquals("Speed test", ((Spinner) activity.findViewById(R.id.usecaseSpinner)).getSelectedItem());
        // Both runs' result rows are uploaded; the screen's result is the server's last upload
        SQLiteDatabase db = app.openOrCreateDatabase("DB_RESULTS", 0, null);
        waitFor(() -> DatabaseUtils.longForQuery(db, "select count(*) from RESULT where _uploaded > 0", null) == 2);
        String file = DatabaseUtils.stringForQuery(db, "select _files from RESULT order by _id desc limit 1", null);
        assertEquals(new File(file).getName(), standIns.http.getUploads().get(3));
    }
}
