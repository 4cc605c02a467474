package com.p3c.arat.engine;

import org.apache.http.Header;

/**
 * HTTPClient's worker reports the request start, the response (false aborts it), the received and
 * sent ranges, and one final onComplete or onFailed.
 */
interface HttpTransferListener {
    void onTotalBytes(long uploadSize);

    boolean onResponse(int resultCode, long contentLength, Header[] headers);

    void onRangeProgress(long bytes, long sinceLastActivity, long totalReceived, long sinceFirstByte);

    void onRangeUpdate(long bytes, long sinceLastActivity, long totalSent, long sinceFirstByte);

    void onComplete();

    void onFailed(EMsgReason reason);
}
