/*
 * Runs a series of one-shot pings by starting the system ping binary once per sequence number on a
 * worker thread, optionally preceded by an asynchronous host lookup that a timer guards. Each
 * phase is reported as a Message to the Handler, or to the Messenger when no Handler was given.
 * performIcmp stores the parameters and either starts HostResolver with a DNS timer, or starts
 * PingLoop directly. onDNSLookupStart, onDNSLookupDone and the timer callback accept all lock
 * phaseClock; a successful, timely lookup starts PingLoop. abort() sets aborted, destroys the
 * running process, cancels a pending lookup and interrupts the thread, and each of these steps
 * checks aborted.
 */
package com.p3c.arat.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.http.conn.util.InetAddressUtils;

class ICMPEngine implements DnsListener, FilterListener{
	private HostResolver dnsLookup = null;
	private TimerManager phaseClock = null;
	/**
	 * Timer spanning DNS_START to DNS_END for one lookup; accept() compares the fired timer
	 * against it to recognise a DNS timeout.
	 */
	private TimerRecord dnsTimer = null;
	/**
	 * Set to dnsTimer once the start callback arrives, so onDNSLookupDone can check that a start
	 * preceded it.
	 */
	private TimerRecord dnsActiveTimer = null;
	
	/**
	 * Both times come from phaseClock.triggerTimers, and their difference is checked against
	 * timeoutMs.
	 */
	private long dnsStartTime = 0;
	private long dnsEndTime = 0;
	
	/**
	 * Loop counter of PingLoop, also read by runPing for the -p pattern and by parseReply for the
	 * ID field.
	 */
	private int sequenceId = 0;
	private Handler handler = null;
	private Messenger messenger = null;
	private String	host = "";
	private int	timeoutMs = 10000;
	private int	packetSize;
	private int	ttl;
	private String	resolvedAddress = "";
	private int		pingCount = 0;
	private boolean	stopOnSuccess = false;
	private int		waitSeconds = 1;
	/**
	 * Holds "do" or "dont", passed to ping as the -M argument.
	 */
	private String	fragmentMode = "";
	private int		pauseMs = 0;
	private Thread	pingThread = null;
	private Process pingProcess = null;
	private boolean aborted = false;
	/**
	 * Fill level of buffer for the current ping; reset before each runPing so parseReply sees only
	 * that ping's output.
	 */
	private int		bytesRead = 0;
	private InputStream	processInput = null;
	private OutputStream	processOutput = null;
	private byte[] buffer = new byte[8192];
	
	private class PingLoop implements Runnable{
		@Override
		public void run() {
			postEvent(System.currentTimeMillis(), EMsgType.ICMP_START, EMsgReason.UNKNOWN, null);
			
			// Sequence IDs run from 1 to pingCount inclusive, so a count of 3 sends IDs 1, 2 and
			// 3, and a count of 0 goes straight to ICMP_FINISH.
			for (sequenceId = 1; sequenceId <= pingCount && !aborted; ++sequenceId) {
				Log.d("P3C", "[ICMPE]doing ping " + String.valueOf(sequenceId));
				Bundle data = new Bundle();
				data.putInt("ID", sequenceId);
				postEvent(System.currentTimeMillis(), EMsgType.ICMP_REQUEST_START, EMsgReason.UNKNOWN,  data);
				
				bytesRead = 0;
				
				// A false result (abort or I/O error) skips parsing and the pause for this
				// sequence.
				if (runPing()) {
					boolean success = parseReply();
					
					// Breaking here still reaches the ICMP_FINISH post below.
					if (success && stopOnSuccess) {
						Log.d("P3C", "[ICMPE]stopping because of success and stopOnSuccess");
						break;
					}
					
					// No pause follows the last request, and pauseMs 0 disables pausing; with a
					// count of 3 and 500 ms, pauses follow IDs 1 and 2 only.
					if (sequenceId < pingCount && !aborted && pauseMs > 0) {
						Log.d("P3C", "[ICMPE]pausing for " + String.valueOf(pauseMs) + " ms");
						data = new Bundle();
						data.putInt("ID", sequenceId);
						postEvent(System.currentTimeMillis(), EMsgType.ICMP_PAUSE_START, EMsgReason.UNKNOWN, data);
						
						// abort() interrupts the thread, which ends the sleep early; the loop
						// condition then sees aborted and stops.
						try {
							Thread.sleep(pauseMs);
						}
						catch (InterruptedException ex) {}
						
						// If abort() arrived during the sleep, PAUSE_STOP is not posted.
						if (!aborted) {
							data = new Bundle();
							data.putInt("ID", sequenceId);
							postEvent(System.currentTimeMillis(), EMsgType.ICMP_PAUSE_STOP, EMsgReason.UNKNOWN, data);
						}
					}
				}

			}
			
			Log.d("P3C", "[ICMPE]sending finish");
			// An aborted run posts no ICMP_FINISH; abort() posts ABORTED instead.
			if (!aborted)
				postEvent(System.currentTimeMillis(), EMsgType.ICMP_FINISH, EMsgReason.UNKNOWN, null);						
		}
	}
	
	public ICMPEngine(Handler handler)
	{
		this.handler = handler;
	}
	
	public void abort()
	{
		Log.d("P3C", "[ICMPE]abort()");
		
		boolean sendFinish = false;
		
		// Locks the same monitor as closeProcess, so the process cannot be nulled between the
		// check and destroy().
		synchronized (this) {
			aborted = true;
			if (pingProcess != null){
				Log.d("P3C", "[ICMPE]destroying process");
				pingProcess.destroy();
				sendFinish = true;
			}
		}
		
		if (phaseClock != null) {
			// Uses the lock shared with the DNS callbacks and accept(), so the lookup cannot
			// finish while it is being cancelled.
			synchronized (phaseClock) {
				if (dnsLookup != null) {
					Log.d("P3C", "[ICMPE]cancelling DNS-lookup");
					dnsLookup.cancel();
					dnsLookup = null;
					// Triggers DNS_END on phaseClock, as a finished lookup does in
					// onDNSLookupDone.
					phaseClock.triggerTimers(EICMPPhase.DNS_END);
					sendFinish = true;
				}
			}
		}
		if (pingThread != null && pingThread.isAlive()){
			Log.d("P3C", "[ICMPE]interrupting thread");
			pingThread.interrupt();
			Log.d("P3C", "[ICMPE]waiting for thread");
			try {
				// Waits at most 5 seconds for PingLoop to end after the interrupt.
				pingThread.join(5000);
				sendFinish = true;
			} catch (InterruptedException e) {
				e.printStackTrace();
				sendFinish = true;
			}
		}
		// ABORTED is posted only if a DNS lookup, a process or a live thread existed, so aborting an idle engine
		// posts nothing.
		if (sendFinish)
			postEvent(System.currentTimeMillis(), EMsgType.ABORTED, EMsgReason.UNKNOWN, null);
	}
	
	public void performIcmp(String host, boolean useDNS, int timeoutMs, int packetSize, int ttl, int count, boolean stopOnSuccess, int wait, boolean pmtuDiscover, int pause)
	{
		// Cleared so the engine can run again after an earlier abort.
		aborted = false;
		this.host = host;
		this.timeoutMs = timeoutMs;
		this.packetSize = packetSize;
		this.ttl = ttl;
		this.pingCount = count;
		this.stopOnSuccess = stopOnSuccess;
		this.waitSeconds = wait;
		this.pauseMs = pause;
		if (pmtuDiscover)
			this.fragmentMode = "do";
		else
			this.fragmentMode = "dont";
		
		Log.d("P3C", "[ICMPE]performIcmp() host: " + this.host);

		// A lookup runs only for a host that is not a literal IPv4 address and only when useDNS is
		// set; otherwise the host string goes to ping unchanged.
		if (!InetAddressUtils.isIPv4Address(this.host) && useDNS){
			// A new TimerManager per run; it also serves as the lock object for the DNS callbacks.
			phaseClock = new TimerManager(this);			
			dnsActiveTimer = null;
			dnsTimer = phaseClock.addTimer(EICMPPhase.DNS_START, EICMPPhase.DNS_END, this.timeoutMs);			
			// DNS_START is triggered before the lookup is requested, so the timeout also covers
			// any delay before the resolver starts.
			phaseClock.triggerTimers(EICMPPhase.DNS_START);		

			dnsLookup = new HostResolver(this);
			Log.d("P3C", "[ICMPE]starting DNS-lookup");
			dnsLookup.resolve(this.host);			
		}
		else {
			resolvedAddress = this.host;
			Log.d("P3C", "[ICMPE]starting thread without DNS-lookup");
			pingThread = new Thread(new PingLoop());
			pingThread.start();
		}
				
	}
	
	@Override
	public void onDNSLookupStart(String host)
	{
		synchronized (phaseClock) {
			Log.d("P3C", "[ICMPE]onDNSLookupStart()");

			// performIcmp clears dnsActiveTimer, so a second start callback in one lookup posts
			// STATE_MACHINE_ERROR.
			if (dnsActiveTimer == null) {
				// DNS_START is triggered a second time here, and its returned time becomes
				// dnsStartTime for the duration check.
				dnsStartTime = phaseClock.triggerTimers(EICMPPhase.DNS_START);
				Bundle data = new Bundle();					
				data.putString("HOST", host);
				postEvent(dnsStartTime, EMsgType.DNS_START, EMsgReason.UNKNOWN, data);
				dnsActiveTimer = dnsTimer;
			}
			else {
				postEvent(System.currentTimeMillis(), EMsgType.STATE_MACHINE_ERROR, EMsgReason.UNEXPECTED_STATE, null);
			}			
		}		
	}
		

	@Override
	public void onDNSLookupDone(InetAddress address, UnknownHostException e)
	{
		synchronized (phaseClock) {
			Log.d("P3C", "[ICMPE]onDNSLookupDone()");				
			Bundle data = new Bundle();
				
			// A lookup that abort() has cancelled is ignored.
			if (aborted)
				return;
			if (dnsActiveTimer == dnsTimer){
				// A null dnsLookup tells accept() and abort() the lookup is over, so a later timer
				// firing posts no second DNS_FAIL.
				dnsLookup = null;
				dnsEndTime = phaseClock.triggerTimers(EICMPPhase.DNS_END);					

				if (address == null || e != null){
					postEvent(dnsEndTime, EMsgType.DNS_FAIL, EMsgReason.DNS_UNKNOWN_HOST, null);
				}
				else {
					// For example, a start of 1000 and an end of 12500 with timeoutMs 10000 gives
					// 11500 > 10000, so DNS_FAIL/TIMEOUT is posted and no ping is started.
					long dnsTime = dnsEndTime - dnsStartTime;
					if (dnsTime > timeoutMs){
						// dns succeeded, but was too late
						postEvent(dnsEndTime, EMsgType.DNS_FAIL, EMsgReason.TIMEOUT, null);
					}
					else {
						// dns resolution succeeded
						data.putString("IP", address.getHostAddress());
						postEvent(dnsEndTime, EMsgType.DNS_SUCCESS, EMsgReason.UNKNOWN, data);
						
						// The textual IP becomes the ping target in runPing.
						resolvedAddress = address.getHostAddress();						
						pingThread = new Thread(new PingLoop());
						pingThread.start();								
					}						
				}
			}
			else {
				postEvent(System.currentTimeMillis(), EMsgType.STATE_MACHINE_ERROR, EMsgReason.UNEXPECTED_STATE, null);
			}
		}			
		
	}

	/**
	 * Triggers that start and end the DNS timer on phaseClock.
	 */
	enum EICMPPhase implements TimerRecord.TimerTrigger{
		DNS_START,
		DNS_END
	}
	
	@Override
	public boolean accept(TimerRecord which)
	{
		synchronized (phaseClock) {
			Log.d("P3C", "[ICMPE]timeout: " + String.valueOf(which.firedTime - which.startTime));
			
			// Posts the timeout only while this lookup is still pending, then cancels it.
			if (which == dnsTimer && dnsLookup != null) {
				postEvent(which.firedTime, EMsgType.DNS_FAIL, EMsgReason.TIMEOUT, null);
				dnsLookup.cancel();
				dnsLookup = null;
			}			
		}
		return true;
	}
	
	public boolean runPing()
	{
		// ping -c 1 -w 2 -s 56 -t 235 -M do -p 3 www.gmx.de
		try {
			// One echo (-c 1) with a deadline of waitSeconds; the -p pattern is sequenceId in hex,
			// so sequence 12 sends "c". stderr is merged so messages such as "unknown host" land
			// in buffer.
			pingProcess = new ProcessBuilder().command("/system/bin/ping", "-c", "1", "-w", String.valueOf(waitSeconds), "-s", String.valueOf(packetSize), "-t", String.valueOf(ttl), "-M", fragmentMode, "-p", Integer.toHexString(sequenceId), resolvedAddress)
												.redirectErrorStream(true).start();
			processInput = pingProcess.getInputStream();
			processOutput = pingProcess.getOutputStream();
			
			// read the whole output until the process closes it
			for(;;){
				// Appends after the bytes already read until read returns -1 at end of stream.
				int moreBytes = processInput.read(buffer, bytesRead, buffer.length - bytesRead);				
				if (moreBytes < 0)
					break;
				bytesRead += moreBytes;
			}
					
			// The process is closed and reaped before the abort check, so it is cleaned up either
			// way.
			closeProcess();
			
			// Output of an aborted ping is discarded without a result event.
			if (aborted)
				return false;
		}
		catch (IOException ex) {
			closeProcess();
			if (aborted)
				return false;
			// Unless aborted, a failure to start or read ping is reported as SYSTEM_ERROR, and the
			// loop moves on to the next sequence.
			Bundle data = new Bundle();
			data.putString("REASON", ex.getMessage());
			postEvent(System.currentTimeMillis(), EMsgType.SYSTEM_ERROR, EMsgReason.UNKNOWN, data);
			return false;
		}

		return true;
	}
	
	/**
	 * Closes the ping process's streams, then destroys and reaps the process. This shares a lock
	 * with abort(). If abort already destroyed the process, it is not destroyed again, but waitFor
	 * still reaps it.
	 */
	private void closeProcess() {
		if (processInput != null){
			try { processInput.close(); } catch (IOException e) {}
			processInput = null;
		}
		if (processOutput != null){
			try { processOutput.close(); } catch (IOException e) {}
			processOutput = null;
		}
		synchronized (this) {
			if (pingProcess != null){
				if (!aborted)
					pingProcess.destroy();
				try {
					pingProcess.waitFor();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				pingProcess = null;
			}
		}
	}

	private boolean parseReply() {
		// Decoded with the platform default charset.
		String reply = new String(buffer, 0, bytesRead);
		
		/*
		PING www.yahoo.com (87.248.112.181) 56(84) bytes of data.
		64 bytes from nb1-gp3-a.prodigy.net (87.248.112.181): icmp_seq=1 ttl=57 time=345 ms
		
		--- www.yahoo.com ping statistics ---
		1 packets transmitted, 1 received, 0% packet loss, time 0ms
		rtt min/avg/max/mdev = 345.298/345.298/345.298/0.000 ms
		
		PING 10.200.200.10 (10.200.200.10) 56(84) bytes of data.
		From 10.230.31.250: icmp_seq=1 Destination Host Unreachable
		
		--- 10.200.200.10 ping statistics ---
		1 packets transmitted, 0 received, 100% packet loss, time 0ms
		
		unknown host nbxwww.yahoo.com	*/
		
		String[] fields = reply.split("\n");
		
		for(String field: fields){
			Log.d("P3C", "[ICMPE]" + field);
		}
		
		Bundle data = new Bundle();
		data.putInt("ID", sequenceId);
		
		// With three or more lines, the third (index 2) is treated as the reply line.
		if (fields.length >= 3){							
			if (fields[2].contains("bytes from")){
				// RTT is read from after "time=" up to the next "." or, failing that, space, in
				// whole milliseconds: "time=345 ms" gives 345 and "time=12.7 ms" gives 12.
				int idx = fields[2].indexOf("time=");				
				
				if (idx != -1){
					int idx2 = fields[2].indexOf(".", idx);
					if (idx2 == -1)
						idx2 = fields[2].indexOf(" ", idx);
					
					if (idx2 != -1){
						data.putInt("RTT", Integer.parseInt(fields[2].substring(idx + 5, idx2)));
						// Success! all other cases are "fail"
						postEvent(System.currentTimeMillis(), EMsgType.ICMP_REQUEST_SUCCESS, EMsgReason.UNKNOWN, data);
						return true;
					}
				}
				else if (fields[2].contains("truncated")) {
					data.putString("REASON", fields[2]);
					postEvent(System.currentTimeMillis(), EMsgType.ICMP_REQUEST_FAIL, EMsgReason.ICMP_PING_TRUNCATED, data);
					return false;
				}			
			}
			else if (fields[fields.length - 1].contains("100% packet loss")){
				data.putString("REASON", fields[fields.length - 1]);
				postEvent(System.currentTimeMillis(), EMsgType.ICMP_REQUEST_FAIL, EMsgReason.TIMEOUT, data);
				return false;
			}
		}
		else if(fields.length >= 2) {
			if (fields[0].contains("unknown host")){
				data.putString("REASON", fields[0]);
				postEvent(System.currentTimeMillis(), EMsgType.ICMP_REQUEST_FAIL, EMsgReason.ICMP_UNKNOWN_HOST, data);
				return false;
			}
		}
		
		// Every other output, such as a "bytes from" line with neither "time=" nor "truncated", is
		// reported with the raw text as REASON.
		data.putString("REASON", new String(buffer, 0, bytesRead));
		postEvent(System.currentTimeMillis(), EMsgType.ICMP_REQUEST_FAIL, EMsgReason.UNKNOWN, data);
		return false;
	}
	
	private void postEvent(long timestamp, EMsgType type, EMsgReason reason, Bundle data)
	{
		if (handler != null){
			// what is the ICMP ordinal, obj the boxed timestamp, and arg1/arg2 the type and reason
			// ordinals, so receivers decode by enum order.
			Message msg = Message.obtain(handler, EMsgWhat.ICMP.ordinal(), (Long)timestamp);
			msg.arg1 = type.ordinal();
			msg.arg2 = reason.ordinal();

			if (data == null)
				data = new Bundle();
			
			// TS is also added to a Bundle passed in by the caller.
			data.putLong("TS", timestamp);
			msg.setData(data);
			handler.sendMessage(msg);
		}
		else {		
			// Without a Handler the message goes through messenger, with no target and no obj.
			Message msg = Message.obtain(null, EMsgWhat.ICMP.ordinal());
			msg.arg1 = type.ordinal();
			msg.arg2 = reason.ordinal();
			
			if (data == null)
				data = new Bundle();
		
			data.putLong("TS", timestamp);
			msg.setData(data);
			
			try {
				messenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
