// Stand-in for Google Analytics v3 (obfuscated names as the app calls them): m = ExceptionParser.
package com.google.analytics.tracking.android;

public interface m {

    /** ExceptionParser.getDescription(String threadName, Throwable t). */
    String a(String threadName, Throwable throwable);
}
