/*
 * Session values live in their own preference file; clearSession needs beginEdit first and takes
 * effect on commitEdit.
 */
package ch.ic21.kedo.config;

import android.content.Context;

public class SessionSettings extends PreferenceStore
{


	public SessionSettings(Context context)
	{
		super(context, Context.MODE_PRIVATE);
	}


	public void clearSession()
	{
		checkEditMode();
		getEditor().clear();
	}

}
