package com.p3c.arat.engine;

/**
 * The result-upload task: upload URL and the DNS, service access and transfer timeouts in ms.
 */
class UploadRequest extends AbstractTask {
    private long dnsTimeout = 0;
    private long saTimeout = 0;
    private long transferTimeout = 0;
    private String url = null;

    long getDnsTimeout() {
        return dnsTimeout;
    }

    void setDnsTimeout(long dnsTimeout) {
        this.dnsTimeout = dnsTimeout;
    }

    long getSaTimeout() {
        return saTimeout;
    }

    void setSaTimeout(long saTimeout) {
        this.saTimeout = saTimeout;
    }

    long getTransferTimeout() {
        return transferTimeout;
    }

    void setTransferTimeout(long transferTimeout) {
        this.transferTimeout = transferTimeout;
    }

    String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }
}
