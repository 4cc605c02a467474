// Stand-in for Google Analytics v3: ExceptionReporter.
// Nothing is reported; every uncaught exception is handed on to the previous handler.
package com.google.analytics.tracking.android;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler originalHandler;
    private ExceptionParser exceptionParser;

    /** ExceptionReporter(Tracker, ServiceManager, UncaughtExceptionHandler, Context). */
    public ExceptionReporter(EasyTracker tracker, GAServiceManager serviceManager, Thread.UncaughtExceptionHandler originalHandler, Context context) {
        this.originalHandler = originalHandler;
    }

    /** ExceptionReporter.setExceptionParser(ExceptionParser). */
    public void setExceptionParser(ExceptionParser parser) {
        this.exceptionParser = parser;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (originalHandler != null) {
            originalHandler.uncaughtException(thread, throwable);
        }
    }
}
