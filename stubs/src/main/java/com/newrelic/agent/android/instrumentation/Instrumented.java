// Stand-in for New Relic Android agent: the marker annotation its bytecode rewriter leaves on classes.
package com.newrelic.agent.android.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Instrumented {
}
