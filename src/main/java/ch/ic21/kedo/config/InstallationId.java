/*
 * Gives each app installation a random UUID string that stays stable across launches. The first
 * call creates a file named INSTALLATION in the app's files directory if it is absent, reads it
 * back and keeps the text in a static field, so later calls return it without file access. The
 * method is synchronized, so concurrent first calls cannot both create the file. Any I/O failure
 * is rethrown wrapped in a RuntimeException.
 */
package ch.ic21.kedo.config;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {
    
    /**
     * Null until the first successful read, then shared by every caller for the process lifetime.
     */
    private static String installationId = null;

    
    public static synchronized String getInstallationId(Context context) {
        if (installationId == null) {
            File installationFile = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installationFile.exists())
                    writeInstallationId(installationFile);
                installationId = readInstallationId(installationFile);
            } catch (Exception e) {
            	throw new RuntimeException(e);
            }
        }
        return installationId;
    }

    
    private static String readInstallationId(File installationFile) throws IOException {
        RandomAccessFile file = new RandomAccessFile(installationFile, "r");
        // Reads the whole file, which holds only the 36-character UUID text written below.
        byte[] bytes = new byte[(int) file.length()];
        file.readFully(bytes);
        file.close();
        return new String(bytes);
    }

    
    private static void writeInstallationId(File installationFile) throws IOException {
        FileOutputStream out = new FileOutputStream(installationFile);
        // A UUID's text form is plain ASCII, so writing and reading with the default charset gives
        // back the same string.
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
}
