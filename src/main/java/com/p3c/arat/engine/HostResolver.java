package com.p3c.arat.engine;

import java.net.InetAddress;
import java.net.UnknownHostException;

class HostResolver {
	private boolean cancelled = false;
	private String host = "";
	private DnsListener callback = null;
	private Thread worker = null;
	
	HostResolver(DnsListener callback) {
		this.callback = callback;
	}
	
	/**
	 * Each call starts a new thread. The first callback fires before the lookup and is never
	 * suppressed by cancel().
	 */
	void resolve(String host) {
		this.host = host;
		this.cancelled = false;
		worker = new Thread(new Runnable() {
		    public void run() {
		    	HostResolver.this.callback.onDNSLookupStart(HostResolver.this.host);
		    	try {
		    		InetAddress address = InetAddress.getByName(HostResolver.this.host);
		    		if (!cancelled)
		    		    HostResolver.this.callback.onDNSLookupDone(address, null);
		    	}
		    	catch (UnknownHostException e) {
		    		if (!cancelled)
		    			HostResolver.this.callback.onDNSLookupDone(null, e);
		    	}
		    }
		});
		worker.start();
	}
	
	/**
	 * Only suppresses the callbacks after the lookup; a lookup already running still completes.
	 */
	void cancel() {
		cancelled = true;
	}
}
