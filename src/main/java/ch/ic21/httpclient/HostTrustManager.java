package ch.ic21.httpclient;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of {@link TrustAllSslSocketFactory}: it accepts every server certificate chain
 * presented for the host it was made for.
 */
public class HostTrustManager implements X509TrustManager {

    private final String hostName;

    public HostTrustManager(String hostName) {
        this.hostName = hostName;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
