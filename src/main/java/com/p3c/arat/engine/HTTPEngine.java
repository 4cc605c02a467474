/*
 * Runs one HTTP download (GET) or file upload (POST) at a time as a phase state machine and
 * reports each step as an Android Message. startDownload or startUpload registers phase timers
 * with a TimerManager, then either resolves the host through HostResolver or starts the HTTPClient
 * request at once. Resolver, client and timer callbacks then move currentPhase through DNS,
 * request, upload transfer and transfer, checking measured durations against the configured
 * timeouts. All callbacks and the progress worker lock on the TimerManager instance, which guards
 * currentPhase and the byte counters. Only cleanup resets currentPhase, so it must run before the
 * next start, since both start methods throw while a phase is set.
 */
package com.p3c.arat.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.conn.util.InetAddressUtils;

class HTTPEngine implements DnsListener, HttpTransferListener, FilterListener
{
	/**
	 * Trigger points passed to addTimer as a timer's start and end, and to triggerTimers as phases
	 * change; one trigger can close one timer and open another, e.g. TRANSFER_START ends
	 * requestPhase and starts transferPhase in a download.
	 */
	enum EHTTPPhase implements TimerRecord.TimerTrigger
	{
		DNS_START,
		DNS_END,
		REQUEST_START,
		UPLOAD_TRANSFER_START,
		TRANSFER_START,
		TRANFER_END
	};

	/**
	 * Receive buffer handed to HTTPClient.startGet; onRangeProgress writes its first bytesRead
	 * bytes to outputStream, so a chunk must not exceed bufferSize. It is allocated per download
	 * and dropped by cleanup; uploads never use it.
	 */
	private byte[] buffer = null;
	private int  bufferSize = 65536;

	private OutputStream outputStream = null;

	/**
	 * Expected sizes, where -1 means unknown and the progress worker then reports 0 percent;
	 * uploadTotal comes from onTotalBytes and downloadTotal from the response.
	 */
	private long downloadTotal = -1;
	private long uploadTotal = -1;

	private long downloadedBytes = 0;
	private long uploadedBytes = 0;

	/**
	 * Bytes since the last progress event; each tick reports and zeroes only the one for the
	 * active direction.
	 */
	private long downloadedSinceProgress = 0;
	private long uploadedSinceProgress = 0;

	private long lastProgressTime = 0;
	private int progressIntervalMs = 1000;

	/**
	 * Loop condition of progressTask: set true by the start methods, false by stopWorker, cleanup
	 * and abort, each paired with an interrupt to cut the sleep short.
	 */
	private boolean running = true;
	private Thread workerThread = null;
	private boolean uploadMode = false;

	/**
	 * Sleeps progressIntervalMs, then under the phaseTimer lock posts HTTP_PROGRESS_UPDATE with
	 * the time since the last update and since transferStartTime, plus counts for the direction
	 * currentPhase shows. An interrupt during the sleep skips that tick, but a tick already
	 * waiting for the lock when stopWorker runs still posts one more update before the loop sees
	 * running false.
	 */
	private Runnable progressTask = new Runnable()
	{
		public void run()
		{
			do
			{
				try
				{
					Thread.sleep(progressIntervalMs);
					synchronized (phaseTimer)
					{
						long now = System.currentTimeMillis();
						Bundle data = new Bundle();
						data.putLong("LAST_DURATION", now - lastProgressTime);
						data.putLong("DURATION", now - transferStartTime);
						int percent;
						// Outside both transfer phases the event still goes out, carrying the
						// durations only.
						if (currentPhase == uploadTransferPhase)
						{
							// Multiplying before dividing keeps whole percents, e.g. 32768 of
							// 65536 bytes gives 3276800 / 65536 = 50; long arithmetic keeps the
							// product from overflowing.
							percent = (uploadTotal > 0) ? (int)((uploadedBytes * 100) / uploadTotal) : 0;
							data.putInt("PERCENT", percent);
							data.putInt("UPLOADED", (int)uploadedBytes);
							data.putInt("LAST_UPLOADED", (int)uploadedSinceProgress);
							uploadedSinceProgress = 0;
						}
						else if (currentPhase == transferPhase)
						{
							percent = (downloadTotal > 0) ? (int)((downloadedBytes * 100) / downloadTotal) : 0;
							data.putInt("PERCENT", percent);
							data.putInt("DOWNLOADED", (int)downloadedBytes);
							data.putInt("LAST_DOWNLOADED", (int)downloadedSinceProgress);
							downloadedSinceProgress = 0;
						}
						sendEvent(now, EMsgType.HTTP_PROGRESS_UPDATE, EMsgReason.UNKNOWN, data);
						// Updated after sending so the next LAST_DURATION measures from this tick;
						// it is seeded with the transfer start stamp.
						lastProgressTime = now;
					}
				}
				catch (InterruptedException e)
				{}
			}
			while (running);
		}
	};

	// timers for the phases
	private TimerRecord dnsPhase = null;
	private TimerRecord requestPhase = null;
	private TimerRecord uploadTransferPhase = null;
	private TimerRecord uploadSessionPhase = null;
	private TimerRecord transferPhase = null;
	private TimerRecord sessionPhase = null;
	/**
	 * State of the machine, compared by identity: null while idle, then dnsPhase, requestPhase,
	 * uploadTransferPhase (uploads only) and transferPhase.
	 */
	private TimerRecord currentPhase = null;

	// configured timeout for the phases
	private long dnsTimeout = 30000;
	/**
	 * Milliseconds, compared with differences of System.currentTimeMillis stamps and passed to
	 * addTimer; each session default equals the request default plus the transfer default (30000 +
	 * 100000 = 130000).
	 */
	private long requestTimeout = 30000;
	private long uploadTransferTimeout = 100000;
	private long uploadSessionTimeout = 130000;
	private long transferTimeout = 100000;
	private long sessionTimeout = 130000;

	// the start time for phases
	private long dnsStartTime = 0;
	/**
	 * Stamps returned by triggerTimers. In upload mode transferStartTime holds the time the first
	 * upload bytes went out (set in onRangeUpdate) and uploadTransferStartTime the time the
	 * response arrived, so the upload checks subtract them in that order.
	 */
	private long dnsEndTime = 0;
	private long requestStartTime = 0;
	private long transferStartTime = 0;
	private long uploadTransferStartTime = 0;
	private long transferEndTime = 0;

	// HTTP request attributes
	private String url = null;
	private String host = "";
	private File uploadFile = null;
	private int uploadFileSize = 0;

	// various contexts
	private HostResolver dnsResolver = null;
	private HTTPClient httpClient = null;
	private TimerManager phaseTimer = null;

	// the target to receive events
	private Handler h = null;
	private Messenger m = null;

	/**
	 * Registers this engine as listener of the resolver, the client and the timer manager; the
	 * timer manager object also serves as the lock for every callback.
	 */
	public HTTPEngine(Handler h)
	{
		dnsResolver = new HostResolver(this);
		httpClient = new HTTPClient(this);
		phaseTimer = new TimerManager(this);
		this.h = h;
	}

	/**
	 * Timers are created from these values at the next start, while the duration checks in the
	 * callbacks read the fields whenever they run.
	 */
	public void setTimeouts(long _dnsTimeout, long _httpRequestTimeout, long _uploadTransferTimeout, long _uploadSessionTimeout, long _httpTransferTimeout, long _httpSessionTimeout)
	{
		dnsTimeout = _dnsTimeout;
		requestTimeout = _httpRequestTimeout;
		uploadTransferTimeout = _uploadTransferTimeout;
		uploadSessionTimeout = _uploadSessionTimeout;
		transferTimeout = _httpTransferTimeout;
		sessionTimeout = _httpSessionTimeout;
	}

	public void setProgressInterval(int _progressIntervalMs)
	{
		// Read on every worker tick, so a change applies from the next sleep.
		progressIntervalMs = _progressIntervalMs;
	}

	/**
	 * Returns the engine to idle: stops timers and the worker, releases the client request, and
	 * resets phase and counters so a start method can run again. ABORTED is posted only when
	 * cleanupRequest returns true, and that value is returned.
	 */
	public boolean cleanup()
	{
        Log.d("ENGINE","[HTTP_ENGINE]cleanup()");
		phaseTimer.cancelAll();
		if (workerThread != null && workerThread.isAlive())
		{
			running = false;
			workerThread.interrupt();
			try
			{
				// Bounded wait; if the worker is still alive after 1 s, cleanup goes on anyway.
				workerThread.join(1000);
			}
			catch (InterruptedException e)
			{}
		}
		boolean status = httpClient.cleanupRequest();
		// Needed before the next run because onDNSLookupDone adds a Host header each time a lookup
		// succeeds.
		httpClient.clearHeaders();

		// cleanup all internal contexts
		currentPhase = null;
		buffer = null;
		downloadTotal = -1;
		uploadTotal = -1;
		downloadedBytes = 0;
		uploadedBytes = 0;
		downloadedSinceProgress = 0;
		uploadedSinceProgress = 0;
		lastProgressTime = 0;
		if (status) sendEvent(System.currentTimeMillis(), EMsgType.ABORTED, EMsgReason.UNKNOWN, null);
		return status;
	}

	/**
	 * Stops the timers, the worker and the request, but leaves currentPhase and the counters as
	 * they are, so a new start still needs cleanup.
	 */
	public boolean abort()
	{
        Log.d("ENGINE","[HTTP_ENGINE]abort()");
		// stop timer
		phaseTimer.cancelAll();
		// cancel for worker thread
		if (workerThread != null && workerThread.isAlive())
		{
			running = false;
			workerThread.interrupt();
			try
			{
				// Same bounded 1 s wait as cleanup; the value returned is only the client's
				// abortRequest result.
				workerThread.join(1000);
			}
			catch (InterruptedException e)
			{}
		}

		// cancel for SA
		return httpClient.abortRequest();
	}

	/**
	 * Precondition: currentPhase is null (new engine or after cleanup), otherwise
	 * IllegalStateException. A malformed URL throws before any timer is registered, leaving
	 * currentPhase null.
	 */
	public void startDownload(String _url, boolean needDns, OutputStream os) throws URISyntaxException, IllegalStateException
	{
        // class attribute checking
		if (currentPhase != null)
		{
			throw new IllegalStateException("engine is not ready");
		}

		uploadMode = false;
		running = true;

        url = _url;
        outputStream = os;

        // extract the host name
        URI uri = new URI(_url);
        host = uri.getHost();

        // start timer
        phaseTimer.cancelAll();
        // Four timers: DNS from DNS_START to DNS_END, request until the response at
        // TRANSFER_START, transfer until TRANFER_END, and session spanning request start to
        // transfer end.
        dnsPhase = phaseTimer.addTimer(EHTTPPhase.DNS_START, EHTTPPhase.DNS_END, dnsTimeout);
        requestPhase = phaseTimer.addTimer(EHTTPPhase.REQUEST_START, EHTTPPhase.TRANSFER_START, requestTimeout);
        transferPhase = phaseTimer.addTimer(EHTTPPhase.TRANSFER_START, EHTTPPhase.TRANFER_END, transferTimeout);
        sessionPhase = phaseTimer.addTimer(EHTTPPhase.REQUEST_START, EHTTPPhase.TRANFER_END, sessionTimeout);

        // Nulled so identity checks against records left from an earlier upload no longer match.
        uploadTransferPhase = null;
        uploadSessionPhase = null;

        // DNS is skipped when not requested or when the host is already an IPv4 literal; an IPv6
        // literal still goes to the resolver. Setting dnsPhase directly is what onTotalBytes
        // requires, so the request starts without DNS events, with the URL unchanged and no Host
        // header added.
        if (!needDns || InetAddressUtils.isIPv4Address(host))
        {
	        currentPhase = dnsPhase;
            startTransfer(_url);
        }
        else
        {
	        // currentPhase stays null here; onDNSLookupStart requires that and moves it to
	        // dnsPhase.
	        dnsResolver.resolve(host);
        }
	}

	/**
	 * Same precondition and DNS choice as startDownload; an IOException from startFileTransfer on
	 * the direct path is passed to the caller.
	 */
	public void startUpload(String _url, File filePath, int _fileSize, boolean needDns) throws URISyntaxException, IllegalStateException, IOException
	{
		// class attribute checking
		if (currentPhase != null)
		{
			throw new IllegalStateException("engine is not ready");
		}

		uploadMode = true;
		running = true;

		url = _url;
		uploadFile = filePath;
        uploadFileSize = _fileSize;

        // extract the host name
        URI uri = new URI(_url);
        host = uri.getHost();

		// start timer
        phaseTimer.cancelAll();
        // Six timers: request ends at UPLOAD_TRANSFER_START (first bytes sent), upload transfer
        // runs from there to the response at TRANSFER_START, upload session from request start to
        // the response, and transfer and session cover the response body as in a download.
        dnsPhase = phaseTimer.addTimer(EHTTPPhase.DNS_START, EHTTPPhase.DNS_END, dnsTimeout);
        requestPhase = phaseTimer.addTimer(EHTTPPhase.REQUEST_START, EHTTPPhase.UPLOAD_TRANSFER_START, requestTimeout);
        uploadTransferPhase = phaseTimer.addTimer(EHTTPPhase.UPLOAD_TRANSFER_START, EHTTPPhase.TRANSFER_START, uploadTransferTimeout);
        uploadSessionPhase = phaseTimer.addTimer(EHTTPPhase.REQUEST_START, EHTTPPhase.TRANSFER_START, uploadSessionTimeout);
        transferPhase = phaseTimer.addTimer(EHTTPPhase.TRANSFER_START, EHTTPPhase.TRANFER_END, transferTimeout);
        sessionPhase = phaseTimer.addTimer(EHTTPPhase.REQUEST_START, EHTTPPhase.TRANFER_END, sessionTimeout);

        if (!needDns || InetAddressUtils.isIPv4Address(host))
        {
	        currentPhase = dnsPhase;
	        startFileTransfer(_url, filePath, _fileSize);
        }
        else
        {
	        dnsResolver.resolve(host);
        }
	}

	// delegates for the filters
	@Override
	public void onDNSLookupStart(String hostname)
	{
		// Valid only while idle; a lookup start after a direct start or a second one posts
		// STATE_MACHINE_ERROR and changes nothing.
		synchronized (phaseTimer)
		{
            // check state machine
			if (currentPhase == null)
			{
				// This stamp feeds both the event and the DNS duration check in onDNSLookupDone.
				dnsStartTime = phaseTimer.triggerTimers(EHTTPPhase.DNS_START);
   
				Bundle data = new Bundle();
				data.putString("HOST", hostname);
				// post message to UI
				sendEvent(dnsStartTime, EMsgType.DNS_START, EMsgReason.UNKNOWN, data);
				currentPhase = dnsPhase;
			}
			else
			{
				// post message to UI
				sendEvent(System.currentTimeMillis(), EMsgType.STATE_MACHINE_ERROR, EMsgReason.UNEXPECTED_STATE, null);
			}
		}
	}

	/**
	 * Closes the DNS phase and, on success, rewrites url to the resolved address and starts the
	 * GET or POST. A failed lookup or one slower than dnsTimeout only posts DNS_FAIL: no timers
	 * are cancelled and currentPhase stays dnsPhase until cleanup.
	 */
	@Override
	public void onDNSLookupDone(InetAddress resolvedAddress, UnknownHostException e)
	{
        synchronized (phaseTimer)
        {
    		Bundle data = new Bundle();

	        if (currentPhase == dnsPhase)
	        {
				// update UI
				dnsEndTime = phaseTimer.triggerTimers(EHTTPPhase.DNS_END);
				// Either a null address or an exception counts as unknown host.
				if (resolvedAddress == null || e != null)
				{
			        sendEvent(dnsEndTime, EMsgType.DNS_FAIL, EMsgReason.DNS_UNKNOWN_HOST, null);
				}
				else
				{
					// address resolved, check timeout
					if ( dnsEndTime - dnsStartTime > dnsTimeout )
					{
						sendEvent(dnsEndTime, EMsgType.DNS_FAIL, EMsgReason.TIMEOUT, null);
					}
					else
					{
						// DNS success
						data.putString("IP", resolvedAddress.getHostAddress());
				        sendEvent(dnsEndTime, EMsgType.DNS_SUCCESS, EMsgReason.UNKNOWN, data);
				        // replace host with IP, and set Host header
				        httpClient.addHeader("Host", host);
				        String ipHost = resolvedAddress.getHostAddress();
				        if (resolvedAddress instanceof Inet6Address) ipHost = "[" + ipHost + "]";
				        url = url.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(ipHost)); 

						// Start errors become events because this callback cannot throw them;
						// currentPhase stays dnsPhase.
						try
						{
							if (!uploadMode)
							{
								startTransfer(url);
							}
							else
							{
								startFileTransfer(url, uploadFile, uploadFileSize);
							}
						}
						catch (URISyntaxException ex)
						{
							Bundle errdata = new Bundle();
							errdata.putString("URL", url);
					        errdata.putString("REASON", ex.getMessage());
							sendEvent(System.currentTimeMillis(), EMsgType.URL_PARSING_ERROR, EMsgReason.URL_PARSING_EXCEPTION, errdata);
						}
						catch (IOException ex)
						{
                            Bundle errdata = new Bundle();
    						// IOException can only come from startFileTransfer, so uploadFile is
    						// set whenever this runs.
    						errdata.putString("FILE", uploadFile.getAbsolutePath());
    				        errdata.putString("REASON", ex.getMessage());
    						sendEvent(System.currentTimeMillis(), EMsgType.FILE_ERROR, EMsgReason.IOEXCEPTION, errdata);						
						}
					}
				}
	        }
	        else
	        {
				// post message to UI
				sendEvent(System.currentTimeMillis(), EMsgType.STATE_MACHINE_ERROR, EMsgReason.UNEXPECTED_STATE, null);
	        }
        }
	}

	// HTTP client delegates
	@Override
	public void onTotalBytes(long byteSent)
	{
		// The value received becomes uploadTotal for upload percentages. Valid only in dnsPhase,
		// reached by DNS success or a direct start; from any other phase all timers are cancelled
		// and the request aborted.
		synchronized (phaseTimer)
		{
	        Log.d("ENGINE","[HTTP_ENGINE]onHTTPRequestStart()");

			if (currentPhase == dnsPhase)
			{
				requestStartTime = phaseTimer.triggerTimers(EHTTPPhase.REQUEST_START);
	
				Bundle data = new Bundle();
				data.putString("URL", url);
				// post message to UI
				sendEvent(requestStartTime, EMsgType.HTTP_SA_START, EMsgReason.UNKNOWN, data);
	
				uploadTotal = byteSent;
				currentPhase = requestPhase;
			}
			else
			{
				// post message to UI
				sendEvent(System.currentTimeMillis(), EMsgType.STATE_MACHINE_ERROR, EMsgReason.UNEXPECTED_STATE, null);
				phaseTimer.cancelAll();
				httpClient.abortRequest();
			}
		}
	}

	/**
	 * Returns true only when the phase moved to transferPhase; each failure branch calls abort
	 * before posting, so timers and the worker are already stopped when the event goes out.
	 */
	@Override
	public boolean onResponse(int resultCode, long byteExpected, Header[] responseHeaders)
	{
		synchronized (phaseTimer)
		{
            Log.d("ENGINE","[HTTP_ENGINE]onHTTPResponse() resultCode: " + String.valueOf(resultCode));
            boolean status = false;

            if (!uploadMode && currentPhase == requestPhase)
            {
				transferStartTime = phaseTimer.triggerTimers(EHTTPPhase.TRANSFER_START);
				lastProgressTime = transferStartTime;

				Bundle data = new Bundle();
				data.putInt("DOWNLOADED", (int)downloadedBytes);
				data.putInt("UPLOADED", (int)uploadedBytes);
				data.putInt("CODE", resultCode);
				// Any code other than 200, including redirects, fails the request.
				if ( resultCode == 200 )
				{
					// check timeoutout
					if ( transferStartTime - requestStartTime > requestTimeout )
					{
						// This stamp check catches a response that arrives after requestTimeout
						// but before the request timer's firing has been handled.
						abort();
						sendEvent(transferStartTime, EMsgType.HTTP_SA_FAIL, EMsgReason.TIMEOUT, null);	
						status = false;
					}
					else
					{
						// ok, received the first bytes, start throughput timing
						downloadTotal = byteExpected;
						// get transfer start time, will check timeout in onComplete()
						sendEvent(transferStartTime, EMsgType.HTTP_SA_SUCCESS, EMsgReason.UNKNOWN, data);
						currentPhase = transferPhase;
						// The worker starts only once the body begins, so PERCENT tracks
						// downloadTotal from the first tick.
						workerThread = new Thread(progressTask);
						workerThread.start();
						status = true;
					}
				}
				else
				{
					abort();
					sendEvent(transferStartTime, EMsgType.HTTP_SA_FAIL, EMsgReason.HTTP_BAD_RESULTCODE, data);
					// TODO: what reason needed? and what data needed?
					status = false;
				}
            }
            else if (uploadMode && currentPhase == uploadTransferPhase)
            {
				// In upload mode the response ends the upload: TRANSFER_START closes the upload
				// transfer and upload session timers and opens transfer; the worker started in
				// onRangeUpdate keeps running and switches to download counts.
				uploadTransferStartTime = phaseTimer.triggerTimers(EHTTPPhase.TRANSFER_START);

				Bundle data = new Bundle();
				data.putInt("DOWNLOADED", (int)downloadedBytes);
				data.putInt("UPLOADED", (int)uploadedBytes);
				data.putInt("CODE", resultCode);
				if ( resultCode == 200 )
				{
					// ok
					downloadTotal = byteExpected;
					
					String movedFilePath = "";
					int movedFileSize = 0;
					
					// Names must match exactly; an empty Filesize leaves 0, and a later duplicate
					// header overwrites an earlier one.
					for(Header h : responseHeaders)
					{
						Log.d("ENGINE","[HTTP_ENGINE]Header: " + h.getName() + ": " + h.getValue());
						if(h.getName().equals("Filesize"))
						{
							String htmlFileSize = h.getValue();							
							if ((htmlFileSize != null) && !TextUtils.isEmpty(htmlFileSize))
							{
								movedFileSize = Integer.parseInt(htmlFileSize);
							}					
						}
						else if(h.getName().equals("MovedFileTo"))
						{
							if (h.getValue() != null)
							{
								movedFilePath = h.getValue();
							}
						}
					}
					
					data.putInt("FILESIZEHEADER", movedFileSize);
					data.putString("MOVEDTOHEADER", movedFilePath);
					
					// check timeout
                    // upload transfer
                    if ( uploadTransferStartTime - transferStartTime > uploadTransferTimeout )
                    {
                        // Upload duration is the response stamp minus the first-bytes stamp kept
                        // in transferStartTime, e.g. 4000 - 1500 = 2500 ms against
                        // uploadTransferTimeout; the session check below measures from
                        // requestStartTime.
                        abort();
                        sendEvent(uploadTransferStartTime, EMsgType.HTTP_UPLOAD_TRANSFER_FAIL, EMsgReason.TIMEOUT, data);
                    }
                    else
                    {
                        // session transfer
                        if ( uploadTransferStartTime - requestStartTime > uploadSessionTimeout )
                        {
                            abort();
                            sendEvent(uploadTransferStartTime, EMsgType.HTTP_UPLOAD_SESSION_FAIL, EMsgReason.TIMEOUT, data); 
                        }
                        else
                        {
        					sendEvent(uploadTransferStartTime, EMsgType.HTTP_UPLOAD_TRANSFER_SUCCESS, EMsgReason.UNKNOWN, data);
        					currentPhase = transferPhase;
        					status = true;
                        }
                    } 
				}
				else
				{
                    abort();
					sendEvent(uploadTransferStartTime, EMsgType.HTTP_UPLOAD_TRANSFER_FAIL, EMsgReason.HTTP_BAD_RESULTCODE, data);
					// TODO: what reason needed? and what data needed?
					status = false;
				}
            }
            else
            {
                // Any other mode and phase pair is a protocol error; status stays false.
                abort();
				// notify
				sendEvent(System.currentTimeMillis(), EMsgType.STATE_MACHINE_ERROR, EMsgReason.UNEXPECTED_STATE, null);
			}
			return status;
		} 	
	}

	/**
	 * Counts every chunk regardless of phase and writes it from the shared buffer; with no output
	 * stream bytes are only counted, and a write failure is printed while counting and the
	 * transfer go on.
	 */
	@Override
	public void onRangeProgress(long bytesRead, long rangePos, long rangeEnd, long byteExpected)
	{
		synchronized (phaseTimer)
		{
			downloadedBytes += bytesRead;
			downloadedSinceProgress += bytesRead;

			if (outputStream != null)
	  	    {
		        try
		        {
					outputStream.write(buffer, 0, (int)bytesRead);
				}
		        catch (IOException e)
		        {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Counts uploaded bytes. The first call in upload mode while in requestPhase marks the upload
	 * transfer start: it is checked against requestTimeout, then the worker starts and the phase
	 * moves to uploadTransferPhase; later calls only add to the counters.
	 */
	@Override
	public void onRangeUpdate(long bytesUpdated, long rangePos, long rangeEnd, long byteExpected)
	{
		synchronized (phaseTimer)
		{
			uploadedBytes += bytesUpdated;
			uploadedSinceProgress += bytesUpdated;

            if (uploadMode && currentPhase == requestPhase)
            {
				transferStartTime = phaseTimer.triggerTimers(EHTTPPhase.UPLOAD_TRANSFER_START);
				lastProgressTime = transferStartTime;

				Bundle data = new Bundle();
				data.putInt("DOWNLOADED", (int)downloadedBytes);
				data.putInt("UPLOADED", (int)uploadedBytes);
				// check timeoutout
				if ( transferStartTime - requestStartTime > requestTimeout )
				{
					sendEvent(transferStartTime, EMsgType.HTTP_SA_FAIL, EMsgReason.TIMEOUT, data);
					// On timeout the phase stays requestPhase while timers stop and the client
					// request is aborted.
					stopWorker(true);
				}
				else
				{
					// ok, sent the first bytes, start throughput timing
					// get transfer start time, will check timeout in onComplete()
					sendEvent(transferStartTime, EMsgType.HTTP_SA_SUCCESS, EMsgReason.UNKNOWN, data);
					workerThread = new Thread(progressTask);
					workerThread.start();
					currentPhase = uploadTransferPhase;
				}
            }
		}	
	}

	/**
	 * Valid only in transferPhase. Stops timers and the worker without aborting, then checks
	 * transfer and session durations; e.g. a download with request start 1000, transfer start 1500
	 * and end 60000 gives 58500 and 59000 ms, under the 100000 and 130000 defaults, so
	 * HTTP_TRANSFER_SUCCESS.
	 */
	@Override
	public void onComplete()
	{
		synchronized (phaseTimer)
		{
	        Log.d("ENGINE","[HTTP_ENGINE]onHTTPCompleted()");

			if (currentPhase == transferPhase)
			{
			    transferEndTime = phaseTimer.triggerTimers(EHTTPPhase.TRANFER_END);
				stopWorker(false);

			    // For uploads the transfer duration is measured from uploadTransferStartTime, the
			    // response time, because transferStartTime there marks the upload start.
			    Bundle data = new Bundle();
		        data.putInt("DOWNLOADED", (int)downloadedBytes);
		        data.putInt("UPLOADED",  (int)uploadedBytes);
		        // check timeout
				if(uploadMode)
				{
					// upload transfer
					if (transferEndTime - uploadTransferStartTime > transferTimeout)               
					{
						// transfer timeout, do TRANSFER_FAIL event
						sendEvent(transferEndTime, EMsgType.HTTP_TRANSFER_FAIL, EMsgReason.TIMEOUT, data);
					}
					else
					{
						// transfer OK, check session timeout
						if ( transferEndTime - requestStartTime > sessionTimeout )
						{
							// session timeout, do SESSION_FAIL event
							sendEvent(transferEndTime, EMsgType.HTTP_SESSION_FAIL, EMsgReason.TIMEOUT, data);
						}
						else
						{
							// session OK, do TRANSFER_SUCCESS event
							sendEvent(transferEndTime, EMsgType.HTTP_TRANSFER_SUCCESS, EMsgReason.UNKNOWN, data);
						}
					}					
				}
				else
				{ 
					// download transfer
					if ( transferEndTime - transferStartTime > transferTimeout )
					{
						// transfer timeout, do TRANSFER_FAIL event
						sendEvent(transferEndTime, EMsgType.HTTP_TRANSFER_FAIL, EMsgReason.TIMEOUT, data);
					}
					else
					{
						// transfer OK, check session timeout
						if ( transferEndTime - requestStartTime > sessionTimeout )
						{
							// session timeout, do SESSION_FAIL event
							sendEvent(transferEndTime, EMsgType.HTTP_SESSION_FAIL, EMsgReason.TIMEOUT, data);
						}
						else
						{
							// session OK, do TRANSFER_SUCCESS event
							sendEvent(transferEndTime, EMsgType.HTTP_TRANSFER_SUCCESS, EMsgReason.UNKNOWN, data);
						}
					}
				}
			}
			else
			{
				// post message to UI
				sendEvent(System.currentTimeMillis(), EMsgType.STATE_MACHINE_ERROR, EMsgReason.UNEXPECTED_STATE, null);
				// Unexpected completion also aborts the client request.
				stopWorker(true);
			}
		}
	}

	/**
	 * Triggers the end point of whichever phase was active, posts that phase's failure with the
	 * reason name and byte counts, then stops timers and worker without aborting the client;
	 * currentPhase is left set.
	 */
	@Override
	public void onFailed(EMsgReason reason)
	{
		synchronized (phaseTimer)
		{
	        Log.d("ENGINE","[HTTP_ENGINE]onHTTPFailed() " + reason.name());
	        Bundle data = new Bundle();
	        data.putString("REASON", reason.name());
	        data.putInt("DOWNLOADED", (int)downloadedBytes);
	        data.putInt("UPLOADED",  (int)uploadedBytes);

	        if (currentPhase == transferPhase)
			{
			    transferEndTime = phaseTimer.triggerTimers(EHTTPPhase.TRANFER_END);
				// SA fail during transfer
				sendEvent(transferEndTime, EMsgType.HTTP_TRANSFER_FAIL, reason, data);
			}
            else if (currentPhase != null && currentPhase == uploadTransferPhase)
            {
				// Reached only with a non-null phase: in download mode uploadTransferPhase is
				// null, so without the guard an idle engine would land here.
				uploadTransferStartTime = phaseTimer.triggerTimers(EHTTPPhase.TRANSFER_START);
				// SA fail during upload transfer
				sendEvent(uploadTransferStartTime, EMsgType.HTTP_UPLOAD_TRANSFER_FAIL, reason, data);
            }
			else if (currentPhase == requestPhase)
			{
                // Uses the trigger that ends the request timer in each mode.
                if (uploadMode) transferStartTime = phaseTimer.triggerTimers(EHTTPPhase.UPLOAD_TRANSFER_START);
                else            transferStartTime = phaseTimer.triggerTimers(EHTTPPhase.TRANSFER_START);

				sendEvent(transferStartTime, EMsgType.HTTP_SA_FAIL, reason, data);
			}
			else
			{
				// post message to UI
				sendEvent(System.currentTimeMillis(), EMsgType.STATE_MACHINE_ERROR, EMsgReason.UNEXPECTED_STATE, null);
			}
			// stop progress bar
			stopWorker(false);
		}
	}

	/**
	 * TimerManager callback for a fired timer; identity against the stored records picks the
	 * failure event. A DNS timeout only cancels the resolver, every other one also stops timers
	 * and worker and aborts the client, and true is returned in every case.
	 */
	@Override
	public boolean accept(TimerRecord timer)
	{
		synchronized(phaseTimer)
		{
            Log.d("ENGINE","[HTTP_ENGINE]timeout: " + String.valueOf(timer.firedTime - timer.startTime));

			Bundle data = new Bundle();
			// add more data, when timeout happens at later stage
			data.putInt("DOWNLOADED", (int)downloadedBytes);
			data.putInt("UPLOADED", (int)uploadedBytes);

			if (timer == dnsPhase)
			{
				sendEvent(timer.firedTime, EMsgType.DNS_FAIL, EMsgReason.TIMEOUT, null);
				// cancel resolving
				dnsResolver.cancel();
			}
            else if (timer == requestPhase)
            {
                // request too long, notify
                sendEvent(timer.firedTime, EMsgType.HTTP_SA_FAIL, EMsgReason.TIMEOUT, data);
                stopWorker(true);
            }
            else if (timer == uploadTransferPhase)
            {
                // transfer too long, notify
                sendEvent(timer.firedTime, EMsgType.HTTP_UPLOAD_TRANSFER_FAIL, EMsgReason.TIMEOUT, data);
                stopWorker(true);
            }
            else if (timer == uploadSessionPhase)
            {
                // session too long, notify
                sendEvent(timer.firedTime, EMsgType.HTTP_UPLOAD_SESSION_FAIL, EMsgReason.TIMEOUT, data);
                stopWorker(true);
            }
			else if (timer == transferPhase)
			{
				// transfer too long, notify
				sendEvent(timer.firedTime, EMsgType.HTTP_TRANSFER_FAIL, EMsgReason.TIMEOUT, data);
				stopWorker(true);
			}
			else if (timer == sessionPhase)
			{
				// session too long, notify
				sendEvent(timer.firedTime, EMsgType.HTTP_SESSION_FAIL, EMsgReason.TIMEOUT, data);
				stopWorker(true);
			}
	
			return true;
		}
	}

	/**
	 * Does not wait for the worker to end, unlike cleanup and abort; it runs inside the phaseTimer
	 * lock that the worker needs for its next tick. currentPhase is left as is, so cleanup is
	 * still required.
	 */
	private void stopWorker(boolean abort)
	{
		// stop timer
		phaseTimer.cancelAll();
		// stop progress bar
		running = false;
		if (workerThread != null)
		{
			workerThread.interrupt();
		}
		// abort SA
		if(abort)
			httpClient.abortRequest();
	}

	private void startTransfer(String _url) throws URISyntaxException
	{
		// A fresh array for each download; onRangeProgress reads chunks from this same array.
		buffer = new byte[bufferSize];
		
		httpClient.startGet(_url, buffer);
	}

	private void startFileTransfer(String _url, File filePath, int _fileSize) throws URISyntaxException, IOException
	{
		httpClient.startPost(_url, filePath, _fileSize);
	}

	/**
	 * Encodes the event as enum ordinals in arg1 and arg2 under the EMsgWhat.HTTP ordinal, so
	 * reordering EMsgType, EMsgReason or EMsgWhat changes what receivers see. The timestamp is
	 * stored as TS in the Bundle on both paths, and on the Handler path also as obj; null data
	 * becomes an empty Bundle.
	 */
	private void sendEvent(long ts, EMsgType type, EMsgReason reason, Bundle data)
	{
        if (h != null)
        {
    		Message msg = Message.obtain(h, EMsgWhat.HTTP.ordinal(), ts);
    		msg.arg1 = type.ordinal();
    		msg.arg2 = reason.ordinal();
    		if (data == null)
    		{
    			data = new Bundle();
    		}
    		data.putLong("TS", ts);
    		msg.setData(data);
    		h.sendMessage(msg);
		}
        else
        {
    		// Used only when no Handler is set; a RemoteException is printed and that event is
    		// lost.
    		Message msg = Message.obtain(null, EMsgWhat.HTTP.ordinal());
    		msg.arg1 = type.ordinal();
    		msg.arg2 = reason.ordinal();
    		if (data == null)
    		{
    			data = new Bundle();
    		}
    		data.putLong("TS", ts);
    		msg.setData(data);
            try {
                m.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }		
        }
	}
}
