package ch.ic21.kedo;

import android.app.Activity;

/**
 * The app's main activity. Only its type is written here, for KedoApplication.currentActivity;
 * the pages it hosts are not in the build yet.
 */
public class KedoActivity extends Activity {
}
