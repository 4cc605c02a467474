package com.p3c.arat.engine;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * HostResolver calls onAddressResolved when the lookup starts and onResolveFailed with its
 * outcome: the address, or null and the exception.
 */
interface DnsListener {
    void onAddressResolved(String host);

    void onResolveFailed(InetAddress address, UnknownHostException e);
}
