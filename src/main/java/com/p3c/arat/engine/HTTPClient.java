/*
 * Runs one HTTP GET or multipart POST at a time on a background worker thread and reports totals,
 * the response status, byte progress, and completion or failure to an HttpTransferListener. A
 * start call needs state IDLE, prepares the request and moves to RUNNING before it launches
 * RequestWorker, which executes the request and streams the body into the shared buffer. Upload
 * progress arrives through onIndex, called by the MultipartFileInputStream. Whichever side first
 * sets the aborted flag under lock decides the outcome, so onComplete or onFailed fires at most
 * once per request. cleanupRequest must run between requests to return to IDLE.
 */
package com.p3c.arat.engine;

import android.util.Log;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * Extension of HttpClient for HTTP transfers with range updates
 *
 */
class HTTPClient extends DefaultHttpClient implements IndexListener
{
    /**
     * The worker sets DONE when it ends a request, and only cleanupRequest returns the client to
     * IDLE, so a start call after a finished request returns false until cleanup runs.
     */
    public enum EState
    {
        IDLE,
        RUNNING,
        DONE
    }
    
    private HttpParams params = new BasicHttpParams();
    private ClientConnectionManager connManager;
    /**
     * Static, so it is shared by every instance; it separates the multipart parts and also appears
     * in the Content-Type header.
     */
    private static String boundary = "----WebKitFormBoundarygMo9IAZiNUxvZWQ9";

    
    private EState state = EState.IDLE;
    /**
     * Zero means no byte has been sent or received yet; each start call resets it.
     */
    private long firstByteTime = 0; // currentTimeMillis [ms]
    
    // http related stuff
    private MultipartFileInputStream uploadStream = null;
    private HttpTransferListener listener = null;
    private ChunkedInputStream responseStream = null;
    /**
     * GET stores the caller's array itself, so the worker writes into it while the request runs.
     */
    private byte[] buffer = null;
    private long bytesReceived = 0;     // cumulative bytes received (chunked data)
    private long bytesSent = 0;         // cumulative bytes sent
    /**
     * Set at most once per request, under lock; the first thread to set it owns the final
     * callback.
     */
    private boolean aborted = false;
    private HttpRequestBase request = null;
    private HttpResponse response = null;
    private HttpEntity responseEntity = null;
    private HttpRoute route = null;

    private ArrayList<BasicHeader> headers = new ArrayList<BasicHeader> ();
    private Thread worker = null;
    private Object lock = new Object();
    /**
     * Time of the previous progress event; each progress report carries the gap to this value.
     */
    private long lastActivityTime = 0;
    private int bufferSize = 0;

    
    /**
     * A timeout of 0 means the connect and socket reads wait indefinitely. getConnectionManager
     * creates its manager through the overridden createClientConnectionManager.
     */
    public HTTPClient (HttpTransferListener listener)
    {
        // keep listener
        this.listener = listener;

        // set connection parameters
        HttpConnectionParams.setConnectionTimeout (params, 0); // infinite timeout
        HttpConnectionParams.setSoTimeout (params, 0); // infinite timeout
        this.setParams (params);
        
        connManager = this.getConnectionManager ();

    }
    
    /**
     * Headers accumulate, duplicates included, and apply to every later request until
     * clearHeaders.
     */
    public void addHeader (String key, String value)
    {
        this.headers.add (new BasicHeader (key, value));
    }
    
    public void clearHeaders ()
    {
        this.headers.clear ();
    }
    
    /**
     * Returns false and changes nothing unless IDLE. A malformed URL throws URISyntaxException
     * while the state is still IDLE.
     */
    public boolean startGet (String url, byte[] buffer) throws URISyntaxException
    {
        if (this.state != EState.IDLE)
        {
            // selfcheck
            return false;
        }
        
        Log.d ("P3C", "[HTTP_CLIENT]doGetRequest()");
        
        this.aborted = false;
        this.firstByteTime = 0;
        this.buffer = buffer;
        this.request = new HttpGet ();
        this.route = new HttpRoute (new HttpHost (url));
        this.request.setURI (new URI (url));
        for (BasicHeader header : this.headers)
            this.request.addHeader (header);
        
        bufferSize = this.getParams ().getIntParameter ("http.socket.buffer-size", 0);
        
        worker = new Thread (new RequestWorker ());
        // RUNNING is set before the thread starts so this assignment cannot overwrite the DONE
        // that the worker may set.
        this.state = EState.RUNNING;
        worker.start ();

        return true;
    }
    
    /**
     * The file is streamed as one multipart part. bufferSize sizes both the response buffer and
     * the upload stream.
     */
    public boolean startPost (String url, File file, int bufferSize) throws URISyntaxException, IOException
    {
        if (this.state != EState.IDLE)
            return false;
        
        Log.d ("P3C", "[HTTP_CLIENT]doPostRequest()");
        
        this.aborted = false;
        this.firstByteTime = 0;
        // buffer for reading the response
        this.buffer = new byte[bufferSize];
        this.request = new HttpPost ();
        this.route = new HttpRoute (new HttpHost (url));
        this.request.setURI (new URI (url));
        this.uploadStream = new MultipartFileInputStream (this, file, boundary, "application/octet-stream", bufferSize);
        ((HttpPost)this.request).setEntity (new InputStreamEntity (this.uploadStream, this.uploadStream.getContentLength ()));
        for (BasicHeader header : this.headers)
            this.request.addHeader (header);
        // Added after the custom headers, so a caller-set Content-Type would be sent as a second
        // header.
        this.request.addHeader ("Content-Type", "multipart/form-data; boundary=" + boundary);

        // this. is needed because the bufferSize parameter hides the field.
        this.bufferSize = this.getParams ().getIntParameter ("http.socket.buffer-size", 0);
        
        worker = new Thread (new RequestWorker ());
        this.state = EState.RUNNING;
        worker.start ();
        
        
        Log.d ("P3C", "[HTTP_CLIENT]doPostRequest() done");
        
        return true;
    }
    
    /**
     * Returns true only for the first abort of a request. The HttpRequestBase abort runs on its
     * own thread so the caller never blocks. The worker then finds aborted already set, so it
     * sends no onComplete or onFailed. State is left for the worker and cleanup.
     */
    public boolean abortRequest ()
    {
        Log.d ("P3C", "[HTTP_CLIENT]abortRequest()");
        synchronized (this.lock)
        {
            boolean result = this.aborted;
            if (!this.aborted)
            {
                Log.d ("P3C", "[HTTP_CLIENT]abortRequest() aborting request");
                this.aborted = true;
                Thread aborter = new Thread (new Runnable ()
                {
                    @Override
                    public void run ()
                    {
                        // abort request in a thread. 
                        HttpRequestBase current = request;
                        if (current != null)
                            current.abort ();
                    }
                });
                aborter.start ();
            }
            return !result; // true if not aborted yet, false otherwise
        }
    }

    /**
     * Like abortRequest but aborts inline and marks DONE. Its result tells the worker whether it
     * may send the final callback.
     */
    private boolean abortRequestInThread ()
    {
        Log.d ("P3C", "[HTTP_CLIENT]abortRequestInThread()");
        // only to be called when doing an abort in the request Thread
        synchronized (this.lock)
        {
            boolean result = this.aborted;
            if (!this.aborted)
            {
                Log.d ("P3C", "[HTTP_CLIENT]abortRequestInThread() aborting request");
                this.aborted = true;
                if (this.request != null)
                    this.request.abort ();
                this.state = EState.DONE;
            }
            return !result; // true if not aborted yet, false otherwise
        }
    }
    
    /**
     * Aborts, drops idle connections, waits at most 2500 ms for the worker, then under lock closes
     * both streams and resets to IDLE. Returns true if this call performed the abort, that is, the
     * request had not already ended.
     */
    public boolean cleanupRequest ()
    {
        Log.d ("P3C", "[HTTP_CLIENT]cleanupRequest()");
        
        boolean result = this.abortRequest ();
        
        // close idle connections
        ((SingleClientConnManager) this.getConnectionManager ()).closeIdleConnections (1, TimeUnit.MILLISECONDS);
        
        if (worker != null && worker.isAlive ())
        {
            try
            {
                Log.d ("P3C", "[HTTP_CLIENT]abortRequest() waiting for thread");
                worker.join (2500); // wait max 2.5 seconds
                Log.d ("P3C", "[HTTP_CLIENT]abortRequest() waiting for thread done");
            }
            catch (InterruptedException exc)
            {
            }
            // The reference is cleared even if the join timed out with the thread still alive.
            worker = null;
        }
        
        synchronized (lock)
        {
            if (this.responseStream != null)
            {
                try
                {
                    Log.d ("P3C", "[HTTP_CLIENT]closing cache");
                    this.responseStream.close ();
                }
                catch (IOException e)
                {
                }
                finally
                {
                    this.responseStream = null;
                }
            }
            this.request = null;
            this.response = null;
            this.responseEntity = null;
            if (this.uploadStream != null)
            {
                try
                {
                    Log.d ("P3C", "[HTTP_CLIENT]closing file");
                    this.uploadStream.close ();
                }
                catch (IOException e)
                {
                }
                finally
                {
                    this.uploadStream = null;
                }
            }
            this.buffer = null;
            this.state = EState.IDLE;
        }
        
        return result;
    }
    
    /**
     * First sends the request and hands the status to the listener, then reads the body chunk by
     * chunk until the stream is exhausted.
     */
    private class RequestWorker implements Runnable
    {
        @Override
        public void run ()
        {
            // Content length of the response, negative when the server does not send one.
            long size = 0;
            
            // report the upload size (0 when nothing is uploaded)
            if (uploadStream != null)
                listener.onTotalBytes (uploadStream.getContentLength ());
            else
                listener.onTotalBytes (0);
                
            try
            {
                Log.d ("P3C", "[HTTP_CLIENT]sending request");
                bytesSent = 0;
                lastActivityTime = System.currentTimeMillis ();

                // Goes through New Relic's wrapper around execute. An abort from another thread
                // makes this call throw.
                response = HttpInstrumentation.execute (HTTPClient.this, request);
                Log.d ("P3C", "[HTTP_CLIENT]received response");
                lastActivityTime = System.currentTimeMillis ();
                responseEntity = response.getEntity ();
                size = responseEntity.getContentLength ();

                // If the listener rejects the status, the request ends silently, with no onFailed.
                if (!listener.onResponse (response.getStatusLine ().getStatusCode (), size, response.getAllHeaders ()))
                {
                    abortRequestInThread ();
                    return;
                }
                else
                {
                    Log.d ("P3C", "[HTTP_CLIENT]content-length: " + String.valueOf (size));
                    responseStream = new ChunkedInputStream (responseEntity.getContent ());
                }
            }
            catch (ClientProtocolException exc)
            {
                Log.e ("P3C", "[HTTP_CLIENT]", exc);
                if (HTTPClient.this.abortRequestInThread ())
                    listener.onFailed (EMsgReason.HTTP_BAD_RESULTCODE);
                return;
            }
            catch (IOException exc)
            {
                Log.e ("P3C", "[HTTP_CLIENT]", exc);
                if (HTTPClient.this.abortRequestInThread ())
                    listener.onFailed (EMsgReason.IOEXCEPTION);
                return;
            }
            catch (Exception exc)
            {
                Log.e ("P3C", "[HTTP_CLIENT]", exc);
                if (HTTPClient.this.abortRequestInThread ())
                    listener.onFailed (EMsgReason.EXCEPTION);
                return;
            }

            bytesReceived = 0;
            
            try
            {
                long bytes = 0;
                long timestamp = 0;
                // Ends when fillBuffer returns 0 or less.
                while ((bytes = responseStream.fillBuffer (buffer)) > 0)
                {
                    timestamp = System.currentTimeMillis ();
                    // For a POST this may already hold the first upload time, so elapsed download
                    // time counts from the start of the upload.
                    if (firstByteTime == 0)
                    {
                        // remember time of the first received bytes
                        firstByteTime = timestamp;
                    }
                    bytesReceived += bytes;
                    // After an abort, bytes are still counted but progress is no longer reported.
                    if (!aborted)
                        listener.onRangeProgress (bytes, timestamp-lastActivityTime, bytesReceived, timestamp-firstByteTime);

                    lastActivityTime = timestamp;
                }

                // Example: content length 1000 with 1000 bytes read gives onComplete, 600 bytes
                // gives HTTP_INCOMPLETE_RESPONSE, and an unknown (negative) or zero length always
                // completes.
                if (HTTPClient.this.abortRequestInThread ())
                {
                    // with a known content length the response must be complete
                    if (size > 0)
                    {
                        if (bytesReceived >= size)
                        {
                            listener.onComplete ();
                        }
                        else
                        {
                            listener.onFailed (EMsgReason.HTTP_INCOMPLETE_RESPONSE);
                        }
                    }
                    else
                    {
                        listener.onComplete ();
                    }
                }
            }
            catch (IOException exc)
            {
                Log.e ("P3C", "[HTTP_CLIENT]", exc);
                
                if (HTTPClient.this.abortRequestInThread ())
                    listener.onFailed (EMsgReason.IOEXCEPTION);
            }
        }
    }
    
    /**
     * Called by the upload stream with the byte count just delivered. Example: request sent at
     * 5000 ms, first 4096 bytes at 5020 ms reports delta 20, total 4096, elapsed 0.
     */
    @Override
    public void onIndex (int bytes)
    {
        // listener on upload
        long timestamp = System.currentTimeMillis ();
        if (firstByteTime == 0)
            firstByteTime = timestamp;
        
        bytesSent += bytes;
        if (!aborted)
            listener.onRangeUpdate (bytes, timestamp-lastActivityTime, bytesSent, timestamp-firstByteTime);
        
        lastActivityTime = timestamp;
    }
    
    /**
     * DefaultHttpClient calls this to build its manager, and the cast in cleanupRequest depends on
     * the type returned here.
     */
    protected ClientConnectionManager createClientConnectionManager ()
    {
        // one connection per client, as the DefaultHttpClient of Android's bundled HttpClient had
        return new SingleClientConnManager (SchemeRegistryFactory.createDefault ());
    }

    /**
     * Returning false means a failed request is never re-sent, so one I/O error produces exactly
     * one failure path.
     */
    protected HttpRequestRetryHandler createHttpRequestRetryHandler ()
    {
        // we don't want retries, only a single attempt
        return new HttpRequestRetryHandler ()
        {
            public boolean retryRequest (IOException exception, int executionCount, HttpContext context)
            {
                return false;
            }
        };
    } 
    
    /**
     * Affects every instance's later startPost calls, not requests already built.
     */
    public static void setBoundary (String boundary)
    {
        HTTPClient.boundary = boundary;
    }
}
