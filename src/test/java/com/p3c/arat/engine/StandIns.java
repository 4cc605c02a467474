package com.p3c.arat.engine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.p3c.arat.stubs.SpeedTestServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The stand-ins of the speed-test tests: MockFtpServer serving stubs/usecases as the use-case
 * library, SpeedTestServer for the HTTP tasks and the result upload; fresh engine singletons.
 */
public class StandIns {
    public final SpeedTestServer http;
    public final FakeFtpServer ftp;

    public StandIns() throws Exception {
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
    }

    /** Serves stubs/usecases, with "from" replaced by "to" in the XML. */
    public void serve(String from, String to) throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get("stubs/usecases/speedtest.xml")), StandardCharsets.UTF_8);
        ftp.getFileSystem().add(new FileEntry("/library/test/speedtest.xml",
                xml.replace(":18089", ":" + http.getPort()).replace(from, to)));
        ftp.getFileSystem().add(new FileEntry("/library/test/testfile.txt",
                new String(Files.readAllBytes(Paths.get("stubs/usecases/testfile.txt")), StandardCharsets.UTF_8)));
    }

    public void stop() {
        http.stop();
        ftp.stop();
    }

    public static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }
}
