package ch.ic21.kedo.config;

import android.content.Context;

/**
 * Utility class to assemble file URLs within the app's asset directory
 */
public abstract class AssetUrls
{


	/**
	 * Returns the URL to the terms HTML file for the current locale.
	 *
	 * @param context app context
	 */
	public static String getTermsUrl(Context context)
	{
		return buildAssetUrl(context, "terms.html");
	}


	/**
	 * Returns the URL to the help HTML file for the current locale.
	 *
	 * @param context app context
	 */
	public static String getHelpUrl(Context context)
	{
		return buildAssetUrl(context, "help.html");
	}


	private static String buildAssetUrl(Context context, String assetFileName) {
		// Only the language goes into the path, so the region is dropped.
		String language = context.getResources().getConfiguration().locale.getLanguage();

		return "file:///android_asset/www/" + language + "/" + assetFileName;
	}

}//class
