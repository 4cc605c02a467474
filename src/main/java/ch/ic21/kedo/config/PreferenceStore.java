/*
 * Wraps one SharedPreferences file with a single shared editor. Changes follow a fixed cycle:
 * beginEdit, then the setters, then commitEdit, which writes the changes and leaves edit mode.
 */
package ch.ic21.kedo.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore
{
	private final SharedPreferences preferences;
	private SharedPreferences.Editor editor;


	public PreferenceStore(Context context, int mode)
	{
		// getClass() gives the runtime subclass, so AppSettings and SessionSettings each get their
		// own preference file.
		preferences = context.getSharedPreferences(getClass().getName(), mode);
		editor = null;
	}


	@SuppressLint("CommitPrefEdits")
	public SharedPreferences.Editor beginEdit()
	{
		return editor = preferences.edit();
	}


	public boolean commitEdit()
	{
		// Takes the editor into a local first, because the field is cleared before commit; it is
		// cleared even when commit reports failure.
		SharedPreferences.Editor editor = this.editor;
		checkEditMode();
		this.editor = null;
		return editor.commit();
	}


	public void checkEditMode()
	{
		if (editor == null) {
			throw new RuntimeException("Not in edit mode");
		}
	}


	public SharedPreferences getPreferences()
	{
		return preferences;
	}


	public SharedPreferences.Editor getEditor()
	{
		return editor;
	}

}
