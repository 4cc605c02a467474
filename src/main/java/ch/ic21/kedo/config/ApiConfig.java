package ch.ic21.kedo.config;

import android.content.Context;

import ch.ic21.kedo.utils.AppUtils;

import org.apache.commons.lang.StringUtils;

/**
 * KedoApp configuration manager.
 */
public class ApiConfig extends PropertyConfig
{


	/**
	 * Every lookup goes through resolveKey, so overrides in config.properties replace the plain
	 * keys.
	 */
	public ApiConfig(Context context)
	{
		super(context, "config.properties");
	}

	/**
	 * Fixed to true, so resolveKey always takes the production branch and resolveDebugKey always
	 * returns its key unchanged.
	 */
	public boolean isProduction()
	{
		return true;
	}

	public String getDebugUser()
	{
		// Calls super directly so that looking up the debug user does not go back through
		// resolveKey.
		return super.getProperty("debugUser", null);
	}


	public boolean isServerDebugMode()
	{
		return AppUtils.parseBoolean(getProperty("serverDebugMode", "false"));
	}


	public boolean isMockApi()
	{
		return false;
	}


	/** Returns the base URL without a trailing slash. */
	public String getBaseUrl()
	{
		return getProperty("api.baseUrl", "https://pricecheck.example");
	}


	/** Returns the API sub-URL with trailing slashes. */
	public String getApiPath()
	{
		return getProperty("api.apiUrlExt", "/api/v1/");
	}


	/** Returns the full API base URL with a trailing slash. */
	public String getApiUrl()
	{
		return getBaseUrl() + getApiPath();
	}


	/** Returns null = no proxy (default). */
	public String getProxyHost()
	{
		return getProperty("api.proxyHost", null);
	}


	/** Returns 0 = no proxy (default). */
	public int getProxyPort()
	{
		return getInt("api.proxyPort", 0);
	}


	public int getConnectionTimeout()
	{
		// The key may first get a server-debug prefix, and then resolveKey may switch it to a
		// production override. A missing key yields 5.
		return getInt(resolveDebugKey("api.connectionTimeout"), 5);
	}


	public int getRequestTimeout()
	{
		return getInt(resolveDebugKey("api.requestTimeout"), 5);
	}


	public int getRetryCount()
	{
		return getInt(resolveDebugKey("api.retryCount"), 2);
	}


	public int getRetryLoopDelay()
	{
		return getInt(resolveDebugKey("api.startingRetryLoopDelay"), 5);
	}


	public boolean isUseCache()
	{
		return AppUtils.parseBoolean(getProperty("api.useCache", "true"));
	}


	public String getStaticBaseUrl()
	{
		return getProperty("resources.staticBaseUrl", "http://static.pricecheck.example");
	}


	public String[] getPopularCountries()
	{
		// Read as a comma-separated list.
		return getStringArray("usage.popularCountries", "DE,AT,FR,IT,ES,PT,TR,GB");
	}


	@Override
	protected String getProperty(String key, String defaultValue)
	{
		return super.getProperty(resolveKey(key), defaultValue);
	}


	@Override
	protected String[] getStringArray(String key, String defaultValue)
	{
		return super.getStringArray(resolveKey(key), defaultValue);
	}


	@Override
	protected int getInt(String key, int defaultValue)
	{
		return super.getInt(resolveKey(key), defaultValue);
	}


	/**
	 * Override properties for individual release types. See config.properties for details.
	 */
	protected String resolveKey(String key)
	{
		// Example: "production.api.baseUrl" wins over "api.baseUrl" whenever the key exists, even
		// with an empty value, because hasProperty checks only the key.
		if (isProduction()) {
			// Production mode
			String debugKey = "production." + key;
			if (hasProperty(debugKey)) {
				return debugKey;
			}
		}
		else {
			// Debug mode
			//
			// Example properties: debugUser=galaxy22gb
			// * galaxy22gb.configValue=400
			// * HTC-Z.configValue=300
			//
			// In the above case, when running the App with debugUser = galaxy22gb, we receive
			// configValue = 400.

			String debugUser = getDebugUser();
			String debugKey;
			// A per-user key is used only if it exists; otherwise the plain key applies.
			if (StringUtils.isNotEmpty(debugUser)) {
				debugKey = debugUser + "." + key;
				if (!hasProperty(debugKey)) {
					debugKey = null;
				}
			}
			else {
				debugKey = null;
			}
			if (debugKey != null) {
				return debugKey;
			}
		}

		return key;
	}


	protected String resolveDebugKey(String key)
	{
		// The prefixed key is returned even if absent. getInt then falls back to its default.
		if (!isProduction() && isServerDebugMode()) {
			// Server debug mode
			String debugKey = "serverDebugMode." + key;
			return debugKey;

		}
		return key;
	}

}
