/*
 * Keeps persistent app state as typed values in a private preference file named after this class.
 * Getters read straight from the preferences and return a default when a key is absent. Setters
 * only queue changes on the shared editor, so each needs beginEdit first (checkEditMode throws
 * otherwise), and nothing is saved until commitEdit. Keys are plain string literals, so a getter
 * and its setter must spell the same key, including the capitalized "TocAccepted".
 */
package ch.ic21.kedo.config;

import android.content.Context;
import android.os.Build;

import ch.ic21.kedo.pages.start.StartupState;
import ch.ic21.kedo.utils.AppUtils;

import java.util.HashSet;
import java.util.Set;

public class AppSettings extends PreferenceStore
{
	/**
	 * Returned by getVersionCode while no version has been stored; being a mutable static, it is
	 * shared by every instance.
	 */
	public static int defaultVersionCode = -99;


	public AppSettings(Context context)
	{
		super(context, Context.MODE_PRIVATE);
	}


	public int getVersionCode()
	{
		return getPreferences().getInt("versionCode", defaultVersionCode);
	}


	public void setVersionCode(int version)
	{
		checkEditMode();
		getEditor().putInt("versionCode", version);
	}


	public String getApiUrl()
	{
		return getPreferences().getString("apiUrl", null);
	}


	public void setApiUrl(String url)
	{
		checkEditMode();
		getEditor().putString("apiUrl", url);
	}


	public StartupState getStartupState()
	{
		// A fresh install falls back to the INTRO name, and setStartupState writes name(), so
		// values round-trip in the same form.
		String value = getPreferences().getString("startupState", StartupState.INTRO.name());
		return AppUtils.parseEnum(StartupState.class, value);
	}


	public void setStartupState(StartupState startupState)
	{
		checkEditMode();
		getEditor().putString("startupState", startupState.name());
	}


	public String getVouchers()
	{
		return getPreferences().getString("vouchers", null);
	}


	public void setVouchers(String vouchers)
	{
		checkEditMode();
		getEditor().putString("vouchers", vouchers);
	}


	public boolean getNiStart()
	{
		return getPreferences().getBoolean("niStart", false);
	}


	public void setNiStart(boolean enabled)
	{
		checkEditMode();
		getEditor().putBoolean("niStart", enabled);
	}


	public boolean getNiHome()
	{
		return getPreferences().getBoolean("niHome", false);
	}


	public void setNiHome(boolean enabled)
	{
		checkEditMode();
		getEditor().putBoolean("niHome", enabled);
	}


	public Set<String> getInvalidPhoneNumbers()
	{
		// String sets exist in SharedPreferences only from API 11, so older devices get a new
		// empty set on every call.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return new HashSet<>();
		} else {
			// The set returned by getStringSet must not be changed in place; copy it, edit the
			// copy and pass that to the setter.
			return getPreferences().getStringSet("invalidPhoneNumbers", new HashSet<>());
		}
	}


	public void setInvalidPhoneNumbers(Set<String> invalidPhones)
	{
		// On older devices this is a no-op and does not even check edit mode.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			checkEditMode();
			getEditor().putStringSet("invalidPhoneNumbers", invalidPhones);
		}
	}


	public boolean getTocAccepted()
	{
		return getPreferences().getBoolean("TocAccepted", false);
	}


	public void setTocAccepted(boolean accepted)
	{
		checkEditMode();
		getEditor().putBoolean("TocAccepted", accepted);
	}

	public boolean getFastIntro()
	{
		// Stored as a string rather than a boolean, so any text other than "true" (ignoring case)
		// makes Boolean.valueOf return false.
		String tmpBool = getPreferences().getString("fastIntro", null);

		// Store the default value on first read
		if (tmpBool == null) {
			tmpBool = Boolean.TRUE.toString();
			// Opens and commits its own edit, which replaces the store's current editor; on first
			// read it should not be called between a caller's beginEdit and commitEdit.
			beginEdit();
			getEditor().putString("fastIntro", tmpBool);
			commitEdit();
		}

		return Boolean.valueOf(tmpBool);
	}

	public boolean getShowQuestions()
	{
		// Unlike the other flags, this one defaults to true when unset.
		return getPreferences().getBoolean("showQuestions", true);
	}

	public void setShowQuestions(boolean showQuestions) {
		checkEditMode();
		getEditor().putBoolean("showQuestions", showQuestions);
	}

	public int getLastShownQuestion()
	{
		return getPreferences().getInt("lastShownQuestion", 0);
	}

	public void setLastShownQuestion(int lastShownQuestion) {
		checkEditMode();
		getEditor().putInt("lastShownQuestion", lastShownQuestion);
	}


}
