// Stand-in for New Relic Android agent: the marker interface its bytecode rewriter adds to classes.
package com.newrelic.agent.android.api.v2;

public interface TraceFieldInterface {
}
