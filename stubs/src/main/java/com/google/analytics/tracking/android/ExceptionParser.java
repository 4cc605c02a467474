// Stand-in for Google Analytics v3: ExceptionParser.
package com.google.analytics.tracking.android;

public interface ExceptionParser {

    /** ExceptionParser.getDescription(String threadName, Throwable t). */
    String getDescription(String threadName, Throwable throwable);
}
