package com.p3c.arat.engine;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * HostResolver calls onDNSLookupStart when the lookup starts and onDNSLookupDone with its
 * outcome: the address, or null and the exception.
 */
interface DnsListener {
    void onDNSLookupStart(String host);

    void onDNSLookupDone(InetAddress address, UnknownHostException e);
}
