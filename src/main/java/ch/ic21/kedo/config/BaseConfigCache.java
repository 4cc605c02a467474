package ch.ic21.kedo.config;

import android.content.Context;

import ch.ic21.kedo.api.service.RemoteClientConfigurationService;
import ch.ic21.kedo.utils.AppUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named store of configuration objects: held in memory and written, Java-serialized, one file per
 * key into the app directory of that name, so they survive a restart. Readers get them
 * synchronously.
 */
public class BaseConfigCache {

    private static final Logger LOG = LoggerFactory.getLogger(BaseConfigCache.class.getSimpleName());

    protected final Context context;
    private final File directory;
    private final Map<String, Object> entries = new ConcurrentHashMap<String, Object>();
    private volatile boolean completed;

    public BaseConfigCache(Context context, String name) {
        this.context = context;
        this.directory = context.getDir(name, Context.MODE_PRIVATE);
    }

    /**
     * Reads the stored entries back into memory. An entry that cannot be read is deleted.
     */
    public void initialize() {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                ObjectInputStream in = null;
                try {
                    in = new ObjectInputStream(new FileInputStream(file));
                    entries.put(file.getName(), in.readObject());
                } catch (Exception e) {
                    LOG.warn("Dropping unreadable config entry " + file.getName(), e);
                    file.delete();
                } finally {
                    AppUtils.closeQuietly(in);
                }
            }
        }
        completed = !entries.isEmpty();
    }

    protected Object getCached(String key) {
        return entries.get(key);
    }

    protected void putCached(String key, Serializable value) {
        entries.put(key, value);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(new File(directory, key)));
            out.writeObject(value);
        } catch (Exception e) {
            LOG.warn("Could not store config entry " + key, e);
        } finally {
            AppUtils.closeQuietly(out);
        }
    }

    /**
     * Marks the cache as filled by a completed load.
     */
    protected void setCompleted() {
        completed = true;
    }

    /**
     * True once a load has filled the cache, in this run or an earlier one.
     */
    public boolean isCompleted() {
        return completed;
    }

    public void clear() {
        completed = false;
        entries.clear();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Fetches the remote client configuration again; the result fills this cache when it arrives.
     */
    public void reload() {
        new RemoteClientConfigurationService(context, null).load(0);
    }
}
