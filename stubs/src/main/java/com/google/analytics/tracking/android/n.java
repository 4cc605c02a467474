// Stand-in for Google Analytics v3 (obfuscated names as the app calls them): n = ExceptionReporter.
// Nothing is reported; every uncaught exception is handed on to the previous handler.
package com.google.analytics.tracking.android;

import android.content.Context;

public class n implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler originalHandler;
    private m exceptionParser;

    /** ExceptionReporter(Tracker, ServiceManager, UncaughtExceptionHandler, Context). */
    public n(l tracker, q serviceManager, Thread.UncaughtExceptionHandler originalHandler, Context context) {
        this.originalHandler = originalHandler;
    }

    /** ExceptionReporter.setExceptionParser(ExceptionParser). */
    public void a(m parser) {
        this.exceptionParser = parser;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (originalHandler != null) {
            originalHandler.uncaughtException(thread, throwable);
        }
    }
}
