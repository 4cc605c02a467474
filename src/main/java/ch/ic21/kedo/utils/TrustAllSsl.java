/*
 * Builds a TLS SSLContext from the platform's default trust managers and installs its socket
 * factory as the process-wide default for HttpsURLConnection. installTrustAll is the public entry
 * point, and the trust managers are cached in a static field after the first successful lookup.
 */
package ch.ic21.kedo.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Installs a default SSL socket factory for HttpsURLConnection that validates
 * certificates with the platform's default trust managers.
 */

public final class TrustAllSsl {

    private static TrustManager[] trustManagers;

    public static class TrustAllManager implements X509TrustManager {

        private static final X509Certificate[] NO_ISSUERS = new X509Certificate[0];
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return NO_ISSUERS;
        }
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {}
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {}

    };


    private static void installSocketFactory() {
        // Install the platform's default trust managers

        SSLContext sc;
        try {
            if (trustManagers == null) {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory fall back to the system's default trust store.
                tmf.init((KeyStore) null);
                trustManagers = tmf.getTrustManagers();
            }
            sc = SSLContext.getInstance("TLS");
            // A new context and SecureRandom are created on every call, while the trust managers
            // are reused.
            sc.init(null, trustManagers, new java.security.SecureRandom());
        }
        catch (GeneralSecurityException ex) {
            // Only the message is kept; the original exception is not attached as the cause.
            throw new IllegalStateException(ex.getMessage());
        }

        // The default factory is inherited by HttpsURLConnection instances created after this
        // call; existing connections keep the factory they already had.
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

    }
    public static void installTrustAll() {
        installSocketFactory();
    }

}
