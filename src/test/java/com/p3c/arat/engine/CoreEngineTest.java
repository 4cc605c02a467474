package com.p3c.arat.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.telephony.TelephonyManager;

import com.p3c.arat.stubs.SpeedTestServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The speed-test engine against the stand-ins: MockFtpServer serving stubs/usecases as the
 * use-case library, SpeedTestServer for the HTTP tasks and the result upload, ping to 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreEngineTest {
    private SpeedTestServer http;
    private FakeFtpServer ftp;
    private CoreEngine engine;
    private final List<Object[]> events = new CopyOnWriteArrayList<Object[]>();

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[] {SystemInformation.class, UseCaseDatabase.class, ResultDbHelper.class, CellularMonitor.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_CONNECTED);
        http = new SpeedTestServer(0);
        ftp = new FakeFtpServer();
        ftp.setServerControlPort(0);
        ftp.addUserAccount(new UserAccount("exampleuser", "FTP_PASSWORD", "/"));
        ftp.setFileSystem(new UnixFakeFileSystem());
        ftp.start();
        System.setProperty("arat.ftpUrl", "ftp://127.0.0.1:" + ftp.getServerControlPort() + "/library/");
        System.setProperty("arat.uploadUrl", "http://127.0.0.1:" + http.getPort() + "/upload_check.php");
        engine = new CoreEngine(app);
        Object recorder = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {UsecaseListener.class, EngineListener.class},
                (proxy, method, args) -> events.add(new Object[] {method.getName(), args}));
        engine.setListener((UsecaseListener) recorder);
        engine.setUiListener((EngineListener) recorder);
    }

    @After
    public void tearDown() {
        http.stop();
        ftp.stop();
    }

    /** Serves stubs/usecases (with "from" replaced by "to" in the XML) and downloads it. */
    private void install(String from, String to) throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get("stubs/usecases/speedtest.xml")), StandardCharsets.UTF_8);
        ftp.getFileSystem().add(new FileEntry("/library/test/speedtest.xml",
                xml.replace(":18089", ":" + http.getPort()).replace(from, to)));
        ftp.getFileSystem().add(new FileEntry("/library/test/testfile.txt",
                new String(Files.readAllBytes(Paths.get("stubs/usecases/testfile.txt")), StandardCharsets.UTF_8)));
        engine.startUsecaseDownload(false);
        waitFor(() -> last("onItemsReady") != null && !((List<?>) last("onItemsReady")[0]).isEmpty());
        engine.setUsecaseIndex2(0);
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

    private static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void usecaseDownloadInstallsUsecases() throws Exception {
        install("", "");
        assertEquals("[Speed test]", last("onItemsReady")[0].toString());
        assertEquals(UsecaseState.EReady, last("onStateChanged")[2]);
        assertTrue(new File(SystemInformation.getInstance().getTestfilesDir(), "testfile.txt").isFile());
    }

    @Test
    public void installedUsecaseKeepsMetaTagSelectionAfterRestart() throws Exception {
        install("", "");
        assertEquals("Home", engine.getCurrentUsecase().getMetaTags().get(0).getSelectedItem());
        CoreEngine restarted = new CoreEngine(RuntimeEnvironment.getApplication());
        assertEquals("[Home, Office, Outdoor]", restarted.getCurrentUsecase().getMetaTags().get(0).getItems().toString());
        assertEquals("Home", restarted.getCurrentUsecase().getMetaTags().get(0).getSelectedItem());
    }

    @Test
    public void runYieldsKpisResultFileAndUpload() throws Exception {
        install("", "");
        engine.startMeasurement(true);
        engine.setAutoUpload(true);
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
        assertEquals(new File(file).getName(), http.getUploads().get(1));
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
        engine.uploadResults(true);
        waitFor(() -> last("onStateChanged") != null && last("onStateChanged")[1] == EngineState.EIdle);
        assertEquals(TaskResult.TaskResultValue.Aborted, engine.getCurrentUsecase().getCurrentStep().getLastResult().getResultValue());
    }
}
