package com.p3c.arat.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.p3c.arat.engine.StandIns.waitFor;

import android.app.Application;
import android.database.Cursor;

import com.p3c.arat.service.EngineController;
import com.p3c.arat.service.MeasurementListener;
import com.p3c.arat.service.MeasurementService;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The speed-test engine, through MeasurementService and CoreEngine, against the stand-ins
 * (StandIns), ping to 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreEngineTest {
    private StandIns standIns;
    private EngineController engine;
    private final List<Object[]> events = new CopyOnWriteArrayList<Object[]>();

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
        engine = ((MeasurementService.LocalBinder) Robolectric.buildService(MeasurementService.class).create().get().onBind(null)).getService();
        Object recorder = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {UsecaseListener.class, MeasurementListener.class},
                (proxy, method, args) -> events.add(new Object[] {method.getName(), args}));
        engine.setUsecaseListener((UsecaseListener) recorder);
        engine.setMeasurementListener((MeasurementListener) recorder);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    /** Serves stubs/usecases (with "from" replaced by "to" in the XML) and downloads it. */
    private void install(String from, String to) throws Exception {
        standIns.serve(from, to);
        engine.startUsecaseDownload(false);
        waitFor(() -> last("onItemsReady") != null && !((List<?>) last("onItemsReady")[0]).isEmpty());
        engine.setTaskIndex(0);
    }

    private Object[] last(String name) {
        Object[] found = null;
        for (Object[] e : events) {
            if (e[0].equals(name)) {
                found = (Object[]) e[1];
            }
        }
        return found;
    }

    private TaskResult result(String taskLabel) {
        for (Object[] e : events) {
            Object[] args = (Object[]) e[1];
            if (e[0].equals("onTaskResult") && ((AbstractTask) args[0]).getLabel().equals(taskLabel)) {
                return (TaskResult) args[1];
            }
        }
        return null;
    }

    private KpiMeasurement kpi(String taskLabel, KpiType type) {
        for (KpiMeasurement kpi : result(taskLabel).getKpis()) {
            if (kpi.getKpiType() == type) {
                return kpi;
            }
        }
        return null;
    }

    @Test
    public void usecaseDownloadInstallsUsecases() throws Exception {
        install("", "");
        assertEquals("[Speed test]", last("onItemsReady")[0].toString());
        assertEquals(TaskResult.TaskResultValue.Successful, result("Usecase-Download").getResultValue());
        assertEquals(UsecaseState.EReady, last("onStateChanged")[2]);
        assertTrue(new File(SystemInformation.getInstance().getTestfilesDir(), "testfile.txt").isFile());
    }

    @Test
    public void installedUsecaseKeepsMetaTagSelectionAfterRestart() throws Exception {
        install("", "");
        assertEquals("Home", engine.getState().getMetaTags().get(0).getSelectedItem());
        CoreEngine restarted = new CoreEngine(RuntimeEnvironment.getApplication());
        assertEquals("[Home, Office, Outdoor]", restarted.getCurrentUsecase().getMetaTags().get(0).getItems().toString());
        assertEquals("Home", restarted.getCurrentUsecase().getMetaTags().get(0).getSelectedItem());
    }

    @Test
    public void runYieldsKpisResultFileAndUpload() throws Exception {
        install("", "");
        engine.startMeasurement(true);
        engine.setRunning(true);
        waitFor(() -> result("Pause") != null);
        assertEquals(100000, kpi("HTTP download", KpiType.TRANSFER_DATA_SIZE).getValue(), 0);
        assertTrue(kpi("HTTP upload", KpiType.TRANSFER_DATA_RATE).getValue() > 0);
        assertEquals(0, kpi("Ping localhost", KpiType.ICMP_FAILURE_RATIO).getValue(), 0);
        assertTrue(kpi("Ping localhost", KpiType.ICMP_RTT) != null);
        waitFor(() -> ResultDbHelper.getInstance().countNotUploaded() == 0);
        Cursor c = ResultDbHelper.getInstance().getReadableDatabase().rawQuery("select _files, _uploaded from RESULT", null);
        assertTrue(c.moveToFirst());
        String file = c.getString(0);
        assertTrue(c.getLong(1) > 0);
        assertEquals(new File(file).getName(), standIns.http.getUploads().get(1));
        assertTrue(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.ISO_8859_1).indexOf("<Measurement") < 0);
        String xml = new String(Files.readAllBytes(Paths.get(CoreEngine.decryptFile(file))), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("name=\"HTTP download\"") && xml.contains("protocol=\"ICMP\""));
    }

    @Test
    public void downloadOf404RecordsFailedKpi() throws Exception {
        install("100000.bin", "missing.txt");
        engine.startMeasurement(true);
        waitFor(() -> result("HTTP download") != null);
        assertEquals(TaskResult.TaskResultValue.Failed, result("HTTP download").getResultValue());
        assertEquals(100, kpi("HTTP download", KpiType.SERVICE_ACCESS_FAILURE_RATIO).getValue(), 0);
    }

    @Test
    public void abortEndsTheRun() throws Exception {
        install("100000.bin", "100000.bin?delay=5000");
        engine.startMeasurement(true);
        waitFor(() -> last("onTaskProgress") != null);
        Thread.sleep(300);
        events.clear();
        engine.startSequence();
        waitFor(() -> last("onStateChanged") != null && last("onStateChanged")[1] == EngineState.EIdle);
        assertEquals(TaskResult.TaskResultValue.Aborted, engine.getState().getCurrentStep().getLastResult().getResultValue());
    }

    @Test
    public void stopSequenceEndsTheRunAfterTheCurrentTask() throws Exception {
        install("100000.bin", "100000.bin?delay=1500");
        engine.startMeasurement(true);
        waitFor(() -> last("onTaskProgress") != null);
        events.clear();
        engine.stopSequence();
        waitFor(() -> last("onStateChanged") != null && last("onStateChanged")[1] == EngineState.EIdle);
        assertEquals(TaskResult.TaskResultValue.Successful, result("HTTP download").getResultValue());
        assertEquals(null, result("Ping localhost"));
    }
}
