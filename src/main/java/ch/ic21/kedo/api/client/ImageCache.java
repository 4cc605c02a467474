package ch.ic21.kedo.api.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ch.ic21.kedo.utils.AppUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Image cache of the ImageLoader: a memory map in front of files in the app's cache directory.
 * An entry without a bitmap marks an image the server does not have.
 */
public class ImageCache {

    private static final Logger LOG = LoggerFactory.getLogger(ImageCache.class.getSimpleName());

    private final Map<String, CacheEntry> memory = new ConcurrentHashMap<String, CacheEntry>();
    private final File directory;

    public ImageCache(Context context) {
        directory = new File(context.getCacheDir(), "images");
        directory.mkdirs();
    }

    public static class CacheEntry {
        public Bitmap bitmap;
        public String etag;
        public long expires;

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    /**
     * Returns the entry held in memory, or null.
     */
    public CacheEntry get(String key) {
        return memory.get(key);
    }

    /**
     * Returns the entry from memory, else from disk, or null.
     */
    public CacheEntry load(String key) {
        CacheEntry entry = memory.get(key);
        if (entry == null) {
            File file = new File(directory, key);
            if (file.exists()) {
                DataInputStream in = null;
                try {
                    in = new DataInputStream(new FileInputStream(file));
                    entry = new CacheEntry();
                    entry.etag = in.readBoolean() ? in.readUTF() : null;
                    entry.expires = in.readLong();
                    entry.bitmap = BitmapFactory.decodeStream(in);
                    memory.put(key, entry);
                } catch (Exception e) {
                    LOG.warn("Could not read cached image " + key, e);
                    entry = null;
                } finally {
                    AppUtils.closeQuietly(in);
                }
            }
        }
        return entry;
    }

    /**
     * Keeps an entry in memory only.
     */
    public void put(String key, Bitmap bitmap, String etag, Long expires) {
        CacheEntry entry = new CacheEntry();
        entry.bitmap = bitmap;
        entry.etag = etag;
        entry.expires = expires != null ? expires : 0;
        memory.put(key, entry);
    }

    /**
     * Keeps an entry in memory and writes it to disk.
     */
    public void store(String key, Bitmap bitmap, String etag, long expires) {
        put(key, bitmap, etag, expires);
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(new File(directory, key)));
            out.writeBoolean(etag != null);
            if (etag != null) {
                out.writeUTF(etag);
            }
            out.writeLong(expires);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            LOG.warn("Could not store image " + key, e);
        } finally {
            AppUtils.closeQuietly(out);
        }
    }

    /**
     * Drops the memory level; the files stay.
     */
    public void clear() {
        memory.clear();
    }
}
