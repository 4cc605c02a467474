/*
 * Holds HTTP cookies in memory, copies each added cookie into the WebView CookieManager and saves
 * the set to files through a background thread. CookieSyncManager2 owns a looper thread and a
 * directory holding one serialized file per cookie. Its scheduleSave snapshots the cookies and
 * replaces any pending write, so changes made close together cost one write after the delay. On
 * the first getInstance, saved cookies are read back synchronously and the persistent ones are
 * re-added through addCookie. Both classes are process-wide singletons built from the application
 * context, and the Accept-Language value lives in SharedPreferences.
 */
package ch.ic21.kedo.api.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.webkit.CookieManager;

import org.apache.http.cookie.Cookie;
import ch.ic21.httpclient.CookieStorage;
import ch.ic21.httpclient.SerializableCookie;
import ch.ic21.kedo.helpers.Profiler;
import ch.ic21.kedo.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for storing cookies in persistance storage to be used lately by httpclient calls
 */
public class PersistentCookieStore implements CookieStorage {

    private static final Logger LOG = LoggerFactory.getLogger("kea:cookiestore");

    private static PersistentCookieStore instance;

    private final SharedPreferences prefs;
    private final CookieManager cookieManager;
    private final CookieSyncManager2 syncManager;

    // persist all non-expired (atm)
    private final ConcurrentHashMap<String, Cookie> cookies;

    /**
     * The map is created before the loading loop because addCookie writes into it. Saved cookies
     * that are not persistent are dropped, and each one re-added also goes to CookieManager and
     * schedules a save.
     */
    protected PersistentCookieStore(Context context) {
        Profiler.start("AndroidClientContextStore");

        syncManager = CookieSyncManager2.getInstance(context);

        prefs = context.getSharedPreferences("ClientContextStorePrefsFile", Context.MODE_PRIVATE);

        cookieManager = CookieManager.getInstance();

        cookies = new ConcurrentHashMap<String, Cookie>();

        Collection<Cookie> cookieCollection = syncManager.getCookies2();
        Profiler.start("AndroidClientContextStoreLoop");
        for (Cookie cookie : cookieCollection) {
            if (cookie.isPersistent()) {
                addCookie(SerializableCookie.buildCookieKey(cookie), cookie);
            }
        }
        Profiler.stop("AndroidClientContextStoreLoop");

        Profiler.stop("AndroidClientContextStore");
    }

    public static synchronized PersistentCookieStore getInstance(final Context context) {
        if (instance == null) {
            // The application context is kept so the singleton holds no Activity.
            instance = new PersistentCookieStore(context.getApplicationContext());
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    @Override
    public synchronized void addCookie(final Object userToken, final Cookie cookie) {
        // userToken is ignored and the key is rebuilt from the cookie; a null cookie does nothing.
        if (cookie != null) {
            String mapKey = SerializableCookie.buildCookieKey(cookie);

            String protocol = cookie.isSecure() ? "https://" : "http://";
            String url = protocol + cookie.getDomain();

            String value = cookie.getName() + "=" + cookie.getValue();
            
            if (cookie.getExpiryDate() != null) value += "; Expires=" + cookie.getExpiryDate().toGMTString();
            value += "; Path=" + cookie.getPath();
             
            cookieManager.setCookie(url, value);
            
            
            // Checked against the current time: an expired cookie is still passed to CookieManager
            // but leaves the map, so it is neither saved nor returned.
            if (!cookie.isExpired(new Date())) {
                cookies.put(mapKey, cookie);
            }
            else {
                cookies.remove(mapKey);
            }

            // sendMessageDelayed reads the 5000 as milliseconds. Each call cancels the pending
            // save, and while the sync thread has not yet built its handler no save is scheduled.
            syncManager.scheduleSave(cookies.values(), 5000);
        }
    }

    @Override
    public synchronized List<Cookie> getCookies(final Object requestId) {
        // A snapshot of every stored cookie, whatever requestId is; later changes do not show in
        // it.
        return Collections.unmodifiableList(new ArrayList<Cookie>(cookies.values()));
    }

    @Override
    public synchronized boolean clearExpiredCookies(final Object userToken, final Date date) {
        boolean clearedAny = false;
        // ConcurrentHashMap iterators allow removal during iteration; a save is scheduled only
        // when something was removed.
        for (java.util.Map.Entry<String, Cookie> entry : cookies.entrySet()) {
            if (entry.getValue().isExpired(date)) {
                cookies.remove(entry.getKey());
                clearedAny = true;
            }
        }
        if (clearedAny) {
            syncManager.scheduleSave(cookies.values(), 5000);
        }
        return clearedAny;
    }

    @Override
    public synchronized void clearAllCookies(final Object userToken) {
        // Clears the map and, through the empty save, every cookie file; CookieManager keeps its
        // copies.
        cookies.clear();
        syncManager.scheduleSave(cookies.values(), 5000);
    }

    @Override
    public synchronized void setAcceptLanguageHeader(final Object userToken, final String acceptLanguage) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("acceptLanguage", acceptLanguage);
        // commit writes synchronously, so the value is stored when the method returns.
        editor.commit();
    }

    @Override
    public synchronized String getAcceptLanguageHeader(final Object userToken) {
        return prefs.getString("acceptLanguage", null);
    }

    public static class CookieSyncManager2 implements Runnable {

        /**
         * Volatile because run sets it on the sync thread while scheduleSave reads it on callers'
         * threads; it stays null until the looper is ready.
         */
        protected volatile Handler handler;

        private static CookieSyncManager2 instance;
        private final String threadName = "CookieSyncer";
        private final File cookieDir;
        private Thread thread;

        /**
         * Creates the cookie directory under the app's files directory and starts the looper
         * thread at once.
         */
        protected CookieSyncManager2(final Context context) {
            if (context == null) {
                throw new IllegalStateException("AdvancedCookieSyncManager can't be created without context");
            }

            cookieDir = new File(context.getFilesDir(), "apacheCookies");
            if (!cookieDir.exists()) cookieDir.mkdirs();

            thread = new Thread(this);
            thread.setName(threadName);
            thread.start();
        }

        public static synchronized CookieSyncManager2 getInstance(final Context context) {
            if (instance == null) {
                instance = new CookieSyncManager2(context.getApplicationContext());
            }
            return instance;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            throw new CloneNotSupportedException("doesn't implement Cloneable");
        }

        @Override
        public void run() {
            // Looper.prepare must come before the Handler is built so the handler binds to this
            // thread; loop then blocks here handling save messages at background priority.
            Looper.prepare();
            handler = new SyncHandler();
            onStart();
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            Looper.loop();
        }

        /**
         * Reads the files synchronously on the caller's thread.
         */
        public Collection<Cookie> getCookies2() {
            return loadCookies();
        }

        public void scheduleSave(Collection<Cookie> cookieMap, int intervalSeconds) {
            if (handler != null) {
                // Converted now on the caller's thread, so the save writes the cookies as they
                // were when scheduled.
                List<SerializableCookie> cookies = toSerializable(cookieMap);
                // Code 101 marks a save; removing pending ones first means only the latest
                // snapshot is written.
                handler.removeMessages(101);

                Message msg = handler.obtainMessage(101, cookies);
                handler.sendMessageDelayed(msg, intervalSeconds);
            }
        }

        /**
         * Empty hook run on the sync thread after the handler exists and before the loop starts.
         */
        protected void onStart() {
        }

        /**
         * Called on the sync thread by SyncHandler; subclasses can override it.
         */
        protected void saveCookies(final List<SerializableCookie> cookies) {
            writeCookies(cookies);
        }

        @SuppressLint("HandlerLeak")
        private class SyncHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 101) {
                    saveCookies((List<SerializableCookie>) msg.obj);
                }
            }
        }

        private List<SerializableCookie> toSerializable(Collection<Cookie> cookies) {
            final List<SerializableCookie> result = new ArrayList<SerializableCookie>(cookies.size());
            for (final Cookie cookie : cookies) {
                result.add(new SerializableCookie(cookie));
            }
            return result;
        }

        // loads all cookies from the cookie files
        public Collection<Cookie> loadCookies() {
            // Each file is read as one object; unreadable files are logged and skipped, and
            // objects that are not SerializableCookie are ignored. Locking cookieDir keeps a read
            // from overlapping a delete-and-rewrite in writeCookies.
            List<Cookie> result = new ArrayList<Cookie>();

            synchronized (cookieDir) {

                FileInputStream fis = null;
                ObjectInputStream input = null;

                for (File file : cookieDir.listFiles()) {
                    try {
                        fis = new FileInputStream(file);
                        input = new ObjectInputStream(fis);
                        Object readObject = input.readObject();
                        if (readObject instanceof SerializableCookie) {
                            SerializableCookie sc = (SerializableCookie) readObject;
                            result.add(sc.getCookie());
                        }
                    } catch (IOException e) {
                        Log.e("cookiesync", "Could not load cookie", e);
                    } catch (ClassNotFoundException e) {
                        Log.e("cookiesync", "Could not load cookie", e);
                    } finally {
                        AppUtils.closeQuietly(input);
                        AppUtils.closeQuietly(fis);
                    }
                }
            }

            return result;
        }

        private void writeCookies(final List<SerializableCookie> cookies) {
            // Deletes every file first, then writes one file per cookie named by its key, so the
            // directory matches the latest list; a cookie whose write fails is logged and stays
            // missing until the next save.
            synchronized (cookieDir) {
                for (File file : cookieDir.listFiles()) {
                    file.delete();
                }

                FileOutputStream fos = null;
                ObjectOutputStream oos = null;

                for (final SerializableCookie cookie : cookies) {
                    try {
                        String key = cookie.getCookieKey();
                        fos = new FileOutputStream(new File(cookieDir, key));
                        oos = new ObjectOutputStream(fos);
                        oos.writeObject(cookie);
                    } catch (IOException e) {
                        Log.e("cookiesync", "Could not save cookie: " + cookie.getCookieKey(), e);
                    } finally {
                        AppUtils.closeQuietly(oos);
                        AppUtils.closeQuietly(fos);
                    }
                }
            }
        }

    }
}
