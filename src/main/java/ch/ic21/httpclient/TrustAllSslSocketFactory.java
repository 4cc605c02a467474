package ch.ic21.httpclient;

import ch.boye.httpclientandroidlib.conn.ConnectTimeoutException;
import ch.boye.httpclientandroidlib.conn.b.l;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

/**
 * A secure socket factory whose TLS context is initialised with a {@link HostTrustManager}.
 */
public class TrustAllSslSocketFactory implements ch.boye.httpclientandroidlib.conn.b.c, l {

    private String hostName = null;
    private SSLContext sslContext = null;

    private static SSLContext createTrustContext(String hostName) throws IOException {
        try {
            SSLContext context = SSLContext.getInstance("TLS"); //$NON-NLS-1$
            context.init(null, new TrustManager[] {new HostTrustManager(hostName)}, null);
            return context;
        }
        catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    private SSLContext getSslContext() throws IOException {
        if (sslContext == null) {
            sslContext = createTrustContext(hostName);
        }
        return sslContext;
    }

    @Override
    public Socket a(Socket socket, String remoteHost, int remotePort, InetAddress localAddress,
            int localPort, ch.boye.httpclientandroidlib.params.c params) throws IOException, UnknownHostException,
            ConnectTimeoutException {
        int timeout = ch.boye.httpclientandroidlib.params.b.f(params);
        int soTimeout = ch.boye.httpclientandroidlib.params.b.a(params);
        InetSocketAddress remoteAddress = new InetSocketAddress(remoteHost, remotePort);
        SSLSocket secureSocket =
                (SSLSocket) (socket != null ? socket : b());
        if ((localAddress != null) || (localPort > 0)) {
            // we need to bind explicitly
            if (localPort < 0) {
                localPort = 0; // indicates "any"
            }
            InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
            secureSocket.bind(isa);
        }
        secureSocket.connect(remoteAddress, timeout);
        secureSocket.setSoTimeout(soTimeout);
        return secureSocket;
    }

    @Override
    public Socket b() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    @Override
    public boolean a(Socket socket) throws IllegalArgumentException {
        return true;
    }

    @Override
    public Socket b(Socket socket, String host, int port, boolean autoClose)
            throws IOException, UnknownHostException {
        return getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
    }

}
