package com.p3c.arat.engine;

/**
 * The ping task: remote host, ping count, TTL, send buffer (packet) size, ping timeout, DNS
 * timeout and pause between pings (ms).
 */
public class PingTask extends AbstractTask {
    private String host = "";
    private int pingCount = 0;
    private int ttl = 0;
    private int sendBufferSize = 0;
    private long timeout = 0;
    private long dnsTimeout = 0;
    private long pause = 0;

    public String getHost() {
        return host;
    }

    void setHost(String host) {
        this.host = host;
    }

    public int getPingCount() {
        return pingCount;
    }

    void setPingCount(int pingCount) {
        this.pingCount = pingCount;
    }

    public int getTtl() {
        return ttl;
    }

    void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public int getSendBufferSize() {
        return sendBufferSize;
    }

    void setSendBufferSize(int sendBufferSize) {
        this.sendBufferSize = sendBufferSize;
    }

    public long getTimeout() {
        return timeout;
    }

    void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getDnsTimeout() {
        return dnsTimeout;
    }

    void setDnsTimeout(long dnsTimeout) {
        this.dnsTimeout = dnsTimeout;
    }

    public long getPause() {
        return pause;
    }

    void setPause(long pause) {
        this.pause = pause;
    }
}
