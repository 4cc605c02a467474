/*
 * Formats an uncaught exception for analytics as the thread name followed by the full stack trace
 * text from Log.getStackTraceString.
 */
package ch.ic21.kedo.analytics;

import android.util.Log;

import com.google.analytics.tracking.android.ExceptionParser;

public class StackTraceExceptionParser  implements ExceptionParser  {


    @Override
    public String getDescription(String threadName, Throwable throwable)
    {
        return "Thread: " + threadName + ", Exception: " + Log.getStackTraceString(throwable);
    }
}
