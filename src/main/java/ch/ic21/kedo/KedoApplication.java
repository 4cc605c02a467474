/*
 * Application subclass that builds the app's process-wide services at startup and exposes them
 * through a static instance. onCreate creates the configuration, settings, caches and loaders. It
 * then compares the stored version code and API URL with the current ones to flag a new install,
 * an upgrade or a server change, and uses those flags to clear the remote config and session
 * caches before it starts the API client. Any startup failure, including a production
 * configuration error, aborts initialization. It also offers process-level actions: deleting app
 * data, opening the store page, and restarting the app through an alarm followed by a delayed
 * exit.
 */
package ch.ic21.kedo;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import ch.ic21.colossus.api.client.ClientApi;
import ch.ic21.colossus.api.client.ClientContext;
import ch.ic21.colossus.api.data.ApiClient;
import ch.ic21.colossus.api.data.ApiConfiguration;
import ch.ic21.colossus.api.enums.ApiClientType;
import ch.ic21.kedo.analytics.AnalyticsTracker;
import ch.ic21.kedo.api.client.ApiRequests;
import ch.ic21.kedo.api.client.ImageLoader;
import ch.ic21.kedo.api.client.PersistentCookieStore;
import ch.ic21.kedo.api.client.RetryHandler;
import ch.ic21.kedo.api.service.SessionCache;
import ch.ic21.kedo.config.ApiConfig;
import ch.ic21.kedo.config.AppSettings;
import ch.ic21.kedo.config.InstallationId;
import ch.ic21.kedo.config.RemoteConfigCache;
import ch.ic21.kedo.config.SessionSettings;
import ch.ic21.kedo.countries.CountryManager;
import ch.ic21.kedo.helpers.Profiler;
import ch.ic21.kedo.utils.AppUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KedoApplication extends Application {

    /**
     * Static flag copied from the app settings' getFastIntro value in onCreate; it stays false
     * until then.
     */
    public static boolean productionMode;

    private final static String logTag = KedoApplication.class.getSimpleName();
    private static final Logger log = LoggerFactory.getLogger(logTag);

    /**
     * Background task that prefetches data through the country manager and then broadcasts a
     * DemoData.DEMO_DATA intent. It relies on getInstance, so it must run after onCreate, and as a
     * single static AsyncTask it can be executed only once per process.
     */
    protected static AsyncTask<Void, Void, Void> startupTask = new AsyncTask<Void, Void, Void>() {
        protected Void doInBackground(Void... params) {
            getInstance().getDataUpdater().prefetchData(true);
            Intent i = new Intent(DemoData.DEMO_DATA);
            getInstance().sendBroadcast(i);
            return null;

        }
    };
    private static KedoApplication instance;
    public KedoActivity currentActivity = null;
    public static Typeface robotoLightTypeface;
    private ApiConfig serverConfig;
    private AppSettings appSettings;
    private SessionSettings sessionSettings;

    private Configuration configuration;
    private ImageLoader imageLoader;
    private CountryManager dataUpdater;

    private RemoteConfigCache startupManager;
    private SessionCache sessionCache;
    private int versionCode;
    private String versionName;
    private String deviceId;
    private boolean newInstall;
    private boolean upgrade;
    private boolean serverChanged;

    private ClientApi clientApi;
    private PersistentCookieStore clientContextStore;
    private ClientContext clientContext;
    private ApiRequests clientApiManager;

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onCreate() {
        super.onCreate();

        Profiler.start("StartupSeq");

        // Set before any service is built, so getInstance returns this object from here on.
        instance = this;

        try {
            // Created first because ImageLoader, CountryManager and the later checks all read it.
            serverConfig = new ApiConfig(this);
            AnalyticsTracker.init(this);
            robotoLightTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
            configuration = new Configuration(getResources().getConfiguration());
            appSettings = new AppSettings(this);
            sessionSettings = new SessionSettings(this);
            imageLoader = new ImageLoader(this, serverConfig);
            dataUpdater = new CountryManager(this, serverConfig);

            productionMode = getAppSettings().getFastIntro();

            // the current version code is needed to detect an upgrade
            loadPackageInfo();
            // Must follow loadPackageInfo and precede initStartupManager and initSessionCache,
            // which read the install, upgrade and server-change flags that it sets.
            initSettingsState();
            checkProductionConfig();
            initStartupManager();
            initSessionCache();
            // Runs last because it reads the startup manager's remote config and the device id and
            // version name loaded above.
            initClientApi();

        } catch (Exception e) {
            throw new RuntimeException("Application failed to initialize", e);
        }
    }

    /**
     * Enforced only when the server config reports production: demo (mock API) mode and server
     * debug mode must be off and caching must be on, otherwise startup throws.
     */
    private void checkProductionConfig() {
        boolean isProductionMode = serverConfig.isProduction();
        boolean isDemoMode = serverConfig.isMockApi();
        boolean isServerDebugMode = serverConfig.isServerDebugMode();
        boolean isApiUseCache = serverConfig.isUseCache();

        // True when the installed package is marked debuggable; the value is only logged.
        boolean debugFlag = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        log.info("isProductionMode: " + isProductionMode + ", isDemoMode: " + isDemoMode
                    + ", isServerDebugMode: " + isServerDebugMode + ", isApiUseCache: "
                        + isApiUseCache + ", BuildConfig.DEBUG: false"
                            + ", BuildConfig.DEMO_MODE: false"
                                + ", BuildConfig.PRODUCTION_MODE: true"
                                    + ", ApplicationInfo.FLAG_DEBUGGABLE: " + debugFlag);
        // verify config
        if (isProductionMode) {
            if (isDemoMode) {
                throw new RuntimeException(
                 "Demo mode is enabled in production mode - configuration error");
            }
            if (isServerDebugMode) {
                throw new RuntimeException(
                 "Server debug mode is enabled in production mode - configuration error");
            }
            if (!isApiUseCache) {
                throw new RuntimeException(
                    "Caching mode is NOT enabled in production mode - configuration error");
            }
        }
    }

    /**
     * Loads the remote config cache and discards it on a new install or an upgrade, so config
     * cached by an earlier version is not used; a server change alone does not clear it.
     */
    private void initStartupManager() {
        startupManager = new RemoteConfigCache(this);
        startupManager.initialize();
        if (isNewInstall() || isUpgrade()) {
            startupManager.clear();
        }
    }

    /**
     * On NameNotFoundException all three fields keep their defaults (versionCode 0, versionName
     * and deviceId null), because the installation id is read only after the package lookup
     * succeeds.
     */
    private void loadPackageInfo() {
        try {
            PackageInfo packageInfo =
                getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            deviceId = InstallationId.getInstallationId(this);
        } catch (PackageManager.NameNotFoundException ex) {
            // deliberately left blank
        }
    }

    /**
     * Cache use follows the server config, and the cache is also cleared when the API URL changes,
     * which is a wider rule than the startup manager's.
     */
    private void initSessionCache() {
        sessionCache = new SessionCache(this);

        if (serverConfig.isUseCache()) {
            sessionCache.enableCache();
        } else {
            sessionCache.disableCache();
        }

        if (isNewInstall() || isUpgrade() || isServerChanged()) {
            sessionCache.clear();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // ObjectUtils.equals is null-safe, so a null locale on either side compares without error;
        // only a locale change drops the country data cache.
        if (!ObjectUtils.equals(newConfig.locale, configuration.locale)) {
            dataUpdater.clearCache();
        }
        // A copy is kept so that the next change is compared against this configuration.
        configuration = new Configuration(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        imageLoader.clearCache();
        sessionCache.releaseMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Stops the request manager before the client it runs on.
        shutdownClientApi();
    }

    /**
     * Null until onCreate has run.
     */
    public static KedoApplication getInstance() {
        return instance;
    }

    public String getInstallationId() {
        return deviceId;
    }

    public boolean isNewInstall() {
        return newInstall;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public boolean isServerChanged() {
        return serverChanged;
    }

    public ApiConfig getServerConfig() {
        return serverConfig;
    }

    public AppSettings getAppSettings() {
        return appSettings;
    }

    public SessionSettings getSessionSettings() {
        return sessionSettings;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public CountryManager getDataUpdater() {
        return dataUpdater;
    }

    public RemoteConfigCache getStartupManager() {
        return startupManager;
    }

    public SessionCache getSessionCache() {
        return sessionCache;
    }

    /**
     * Drops cached session data and remote config, then reloads the remote config; the clear must
     * come before the reload or the freshly loaded config would be wiped.
     */
    public void resetSession() {
        sessionCache.clear();
        startupManager.clear();
        startupManager.reload();
    }

    /**
     * Deletes the icCache.db database, then recursively deletes every entry in the app's data
     * directory (the parent of the cache directory) except the lib entry, which includes the cache
     * directory itself; a failed delete is logged and the loop moves on to the next entry.
     */
    public void deleteAppData() {

        deleteDatabase("icCache.db");

        File cache = getCacheDir();
        File appDir = new File(cache.getParent());

        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String filename : children) {
                if (!filename.equals("lib")) {
                    try {
                        org.apache.commons.io.FileUtils.forceDelete(new File(appDir, filename));
                        log.info("File /data/data/APP_PACKAGE/{} DELETED", filename);
                    } catch (IOException e) {
                        log.info("File /data/data/APP_PACKAGE/{} DELETE FAILED", filename);

                    }

                }
            }
        }
    }

    /**
     * Tries the market: scheme first and falls back to the web store URL when no activity handles
     * it; FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
     * context rather than from an activity.
     */
    public void openStorePage() {
        final String appPackageName = getPackageName();

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" +
                        appPackageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Posts System.exit(0) to the main thread's looper, so the whole process ends after delay
     * milliseconds.
     */
    public void exitDelayed(int delay) {
        new Handler(getApplicationContext().getMainLooper()).postDelayed(
            new Runnable() {
                public void run() {
                    System.exit(0);
                }
            }, delay);
    }

    /**
     * Restarts the app by scheduling its launch intent through the alarm manager one second ahead
     * and then ending the process 10 ms later. For example, when called at time T, the process
     * exits around T+10 ms and the alarm relaunches the app at T+1000 ms.
     */
    public void restartApp() {

        // Fixed request code, so repeated restarts refer to the same pending intent and
        // FLAG_CANCEL_CURRENT replaces any earlier one.
        int pendingIntentId = 123456;

        final Intent intent =
            getBaseContext().getPackageManager().getLaunchIntentForPackage(
                getBaseContext().getPackageName());

        final long aSecond = 1000;

        scheduleRestart(pendingIntentId, intent,
            (System.currentTimeMillis() + aSecond));

        exitDelayed(10);
    }

    /**
     * triggerTime is wall-clock milliseconds on the System.currentTimeMillis base because the
     * alarm uses RTC, which does not wake a sleeping device.
     */
    public void scheduleRestart(int pendingIntentId, Intent intent,
        long triggerTime) {

        PendingIntent restartIntent =
            PendingIntent.getActivity(this, pendingIntentId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);

        mgr.set(AlarmManager.RTC, triggerTime, restartIntent);
    }

    /**
     * Builds the API client. It clears session cookies and creates the client context from the
     * device id, version name, language and the last data version of the remote config. It then
     * sets timeouts, retries, the cookie store, the locale and an optional proxy, and starts the
     * request manager on top of the client.
     */
    private void initClientApi() {
        // On older Android versions CookieSyncManager must be created before CookieManager is
        // used.
        CookieSyncManager.createInstance(this);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.setAcceptCookie(true);

        ApiConfiguration remoteConfig = getStartupManager().getRemoteClientConfig(true);
        // Null when no remote config is available.
        Integer dataVersion =
            remoteConfig != null ? Integer.valueOf(remoteConfig.getLastDataVersion()) : null;

        String languageCode = AppUtils.getLanguageCode(this);

        clientContext = new ClientContext(new ApiClient(ApiClientType.ANDROID,
            deviceId, versionName), languageCode, this, dataVersion);

        clientContextStore = PersistentCookieStore.getInstance(this);

        String serverApiUrl = serverConfig.getApiUrl();

        // The config gives these values in seconds and they are converted to milliseconds here, so
        // a connection timeout of 30 becomes 30000.
        int timeout = serverConfig.getConnectionTimeout() * 1000;
        int requestTimeout = serverConfig.getRequestTimeout() * 1000;
        int retryCount = serverConfig.getRetryCount();
        int retryLoopDelay = serverConfig.getRetryLoopDelay() * 1000;

        clientApi = new ClientApi(serverApiUrl, true);
        clientApi.setConnectionTimeout(timeout, requestTimeout);
        clientApi.setRetryHandler(new RetryHandler(requestTimeout, retryCount, retryLoopDelay));
        clientApi.setClientContextStore(clientContextStore);
        clientApi.init();
        clientApi.setLocale(clientContext, languageCode);

        // The proxy is applied only when a host is configured; a null or empty host leaves a
        // direct connection.
        if (StringUtils.isNotEmpty(serverConfig.getProxyHost())) {
            clientApi.setProxy(serverConfig.getProxyHost(), serverConfig.getProxyPort());
        }

        clientApiManager = new ApiRequests();
        clientApiManager.start(this, clientApi, clientContext, 5);
    }

    /**
     * Expects initClientApi to have run; within this class it is called only from onTerminate.
     */
    private void shutdownClientApi() {
        clientApiManager.shutdown();
        clientApi.shutdown();
    }

    public ApiRequests getClientApiManager() {
        return clientApiManager;
    }

    public ClientContext getClientContext() {
        return clientContext;
    }

    /**
     * Derives the three state flags. newInstall is set when the stored version code is still
     * AppSettings.defaultVersionCode, and upgrade when a code was stored and differs from the
     * current one in either direction, e.g. stored 41 and current 42. serverChanged is set when
     * the current API URL is null or differs from the stored one.
     */
    private void initSettingsState() {

        newInstall = false;
        upgrade = false;
        serverChanged = false;

        int prevVersionCode = appSettings.getVersionCode();
        int currVersionCode = versionCode;

        newInstall = AppSettings.defaultVersionCode == prevVersionCode;
        upgrade = !newInstall && prevVersionCode != currVersionCode;

        String prevApiUrl = appSettings.getApiUrl();
        String currApiUrl = serverConfig.getApiUrl();

        // A null current URL marks the server as changed on every start.
        serverChanged = (currApiUrl == null) || !currApiUrl.equals(prevApiUrl);

        // Stores the current version code and API URL only when something changed, so the next
        // start compares against these values.
        if (newInstall || upgrade || serverChanged) {
            // commitEdit runs in finally so a begun edit is always closed, even if a setter throws.
            try {
                appSettings.beginEdit();
                appSettings.setVersionCode(currVersionCode);
                appSettings.setApiUrl(currApiUrl);
            } finally {
                appSettings.commitEdit();
            }
        }

        log.info("newInstall: " + newInstall + ", upgrade: " + upgrade + ", serverChanged: "
                + serverChanged);
    }

}
