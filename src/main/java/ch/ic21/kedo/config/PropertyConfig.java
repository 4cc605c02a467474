/*
 * Loads one properties file from the APK assets, once, in the constructor, and serves typed values
 * from it with caller-supplied defaults. A missing or unreadable file makes construction throw a
 * RuntimeException.
 */
package ch.ic21.kedo.config;

import android.content.Context;
import android.content.res.AssetManager;

import ch.ic21.kedo.utils.AppUtils;

import org.apache.commons.lang.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Manager that can read configuration values from a properties file within APK assets. */
public class PropertyConfig
{
	private final Context context;
	private Properties properties;


	/**
	 * @param propertiesFilePath Example: "config.properties"
	 */
	public PropertyConfig(Context context, String propertiesFilePath)
	{
		this.context = context;

		InputStream in = null;
		try {
			AssetManager assetManager = context.getAssets();
			in = assetManager.open(propertiesFilePath);

			properties = new Properties();
			properties.load(in);
			in.close();
		}
		catch (IOException e) {
			throw new RuntimeException("Config file not found: " + propertiesFilePath, e);
		}
		finally {
			AppUtils.closeQuietly(in);
		}
	}


	protected Properties getProperties()
	{
		return properties;
	}


	protected boolean hasProperty(String key)
	{
		return getProperties().containsKey(key);
	}


	protected String getProperty(String key, String defaultValue)
	{
		return getProperties().getProperty(key, defaultValue);
	}


	protected String[] getStringArray(String key, String defaultValue)
	{
		String value = getProperties().getProperty(key, defaultValue);
		// StringUtils.split treats repeated commas as a single separator, so "DE,,AT" yields
		// {"DE", "AT"}.
		return StringUtils.split(value, ",");
	}


	protected int getInt(String key, int defaultValue)
	{
		try {
			// For a missing key getProperty returns null and Integer.valueOf(null) throws
			// NumberFormatException, so absent keys and non-numeric text such as "5s" both fall
			// back to defaultValue.
			defaultValue = Integer.valueOf(getProperties().getProperty(key));
		}
		catch (NumberFormatException e) {
			// Ignore
		}
		return defaultValue;
	}

}
