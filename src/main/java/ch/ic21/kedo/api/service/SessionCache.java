package ch.ic21.kedo.api.service;

import android.content.Context;

import ch.ic21.kedo.cache.ObjectCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Two-level cache of service results: a memory map in front of the persistent ObjectCache. Each
 * entry keeps the time it was stored, so readers can tell whether it is expired.
 */
public class SessionCache {

    private final Map<String, CachedEntry> memory = new ConcurrentHashMap<String, CachedEntry>();
    private final ObjectCache objectCache;
    private volatile boolean enabled = true;

    public SessionCache(Context context) {
        this.objectCache = new ObjectCache(context);
    }

    /**
     * A cached value and the time it was stored.
     */
    public static class CachedEntry {
        private final Object data;
        private final long storedAtMillis;

        public CachedEntry(Object data, long storedAtMillis) {
            this.data = data;
            this.storedAtMillis = storedAtMillis;
        }

        public Object getData() {
            return data;
        }

        /**
         * A maximum age of 0 makes every entry expired.
         */
        public boolean isExpired(long maxAgeMs) {
            return System.currentTimeMillis() - storedAtMillis >= maxAgeMs;
        }
    }

    /**
     * Returns the entry from memory, else from the persistent cache, or null.
     */
    public CachedEntry getEntry(String key) {
        if (!enabled) {
            return null;
        }
        CachedEntry entry = memory.get(key);
        if (entry == null) {
            entry = objectCache.get(key);
            if (entry != null) {
                memory.put(key, entry);
            }
        }
        return entry;
    }

    public Object get(String key) {
        CachedEntry entry = getEntry(key);
        return entry != null ? entry.getData() : null;
    }

    public void put(String key, Object value) {
        if (!enabled) {
            return;
        }
        memory.put(key, new CachedEntry(value, System.currentTimeMillis()));
        objectCache.put(key, value);
    }

    /**
     * Drops every entry whose key starts with the given one, from both levels.
     */
    public void remove(String key) {
        memory.keySet().removeIf(k -> k.startsWith(key));
        objectCache.removeByPrefix(key);
    }

    public void clear() {
        memory.clear();
        objectCache.removeByPrefix("");
    }

    public void enableCache() {
        enabled = true;
    }

    public void disableCache() {
        enabled = false;
    }

    /**
     * Drops the memory level only; entries are read again from the persistent cache.
     */
    public void releaseMemory() {
        memory.clear();
    }
}
