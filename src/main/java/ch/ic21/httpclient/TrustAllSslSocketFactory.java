/*
 * Socket factory for the HttpClient scheme registry that makes TLS sockets from an SSLContext
 * whose one trust manager is a HostTrustManager. The context is built on first socket creation and
 * reused for every later socket from this instance. connectSocket reads connect and read timeouts
 * from HttpParams, optionally binds locally, connects, and closes a socket it created itself if
 * that fails. isSecure reports any socket as secure.
 */
package ch.ic21.httpclient;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.SocketFactory;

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
public class TrustAllSslSocketFactory implements org.apache.http.conn.scheme.LayeredSocketFactory, SocketFactory {

    private String hostName = null;
    private SSLContext sslContext = null;

    private static SSLContext createTrustContext(String hostName) throws IOException {
        try {
            SSLContext context = SSLContext.getInstance("TLS"); //$NON-NLS-1$
            context.init(null, new TrustManager[] {new HostTrustManager(hostName)}, null);
            return context;
        }
        catch (Exception e) {
            // Wrapping keeps failures within the IOException signatures of the socket methods,
            // carrying over only the message text.
            throw new IOException(e.getMessage());
        }
    }

    private SSLContext getSslContext() throws IOException {
        // Built on first call and cached, so later sockets share one context.
        if (sslContext == null) {
            sslContext = createTrustContext(hostName);
        }
        return sslContext;
    }

    @Override
    public Socket connectSocket(Socket socket, String remoteHost, int remotePort, InetAddress localAddress,
            int localPort, org.apache.http.params.HttpParams params) throws IOException, UnknownHostException,
            ConnectTimeoutException {
        int timeout = org.apache.http.params.HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = org.apache.http.params.HttpConnectionParams.getSoTimeout(params);
        InetSocketAddress remoteAddress = new InetSocketAddress(remoteHost, remotePort);
        // A supplied socket must be an SSLSocket, or the cast throws ClassCastException. Otherwise
        // a fresh unconnected socket comes from createSocket.
        SSLSocket secureSocket =
                (SSLSocket) (socket != null ? socket : createSocket());
        try {
        // Binds only when a local address or a positive port is given. A negative port with an
        // address becomes 0 so the system picks the port.
        if ((localAddress != null) || (localPort > 0)) {
            // we need to bind explicitly
            if (localPort < 0) {
                localPort = 0; // indicates "any"
            }
            InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
            secureSocket.bind(isa);
        }
        // A connection timeout of 0 from the params means Socket.connect waits without limit.
        secureSocket.connect(remoteAddress, timeout);
        }
        catch (IOException e) {
            // Only a socket created here is closed. A caller's socket is left to the caller, and
            // close errors are dropped so the original exception propagates.
            if (socket == null) {
                try {
                    secureSocket.close();
                }
                catch (IOException ignored) {
                }
            }
            throw e;
        }
        // The read timeout is set only after the connection succeeds.
        secureSocket.setSoTimeout(soTimeout);
        return secureSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    @Override
    public boolean isSecure(Socket socket) throws IllegalArgumentException {
        return true;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException, UnknownHostException {
        // Layers TLS over an already connected socket, as for a proxy tunnel. With autoClose true,
        // closing the TLS socket also closes the underlying one.
        return getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
    }

}
