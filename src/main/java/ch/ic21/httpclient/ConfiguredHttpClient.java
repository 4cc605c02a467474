/*
 * Wraps one pooled Apache HttpClient set up with connection limits, timeouts, http and https
 * schemes and optional preemptive Basic credentials, and sends GET requests with query strings or
 * POST requests with UTF-8 string bodies. Each call adds the caller's headers and, when a provider
 * is set, an Accept-Language value, then hands the request to a new RequestExecutor along with the
 * shared client, the single shared execution context and the cookie store. The interceptors
 * registered in the constructor check the gzip flag on each request and response, so changing it
 * affects later requests: while it is on, they ask for gzip and unwrap gzip-encoded bodies. The
 * cookie store and the Accept-Language value both come from the provider given to
 * setLanguageProvider.
 */
package ch.ic21.httpclient;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.HttpResponseInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class ConfiguredHttpClient {

    /**
     * Default timeout in milliseconds.
     */
    private static int defaultTimeoutMillis = 10000;
    /**
     * Shared by all requests of this instance; its thread-safe pool allows 15 connections per
     * route and 30 in total.
     */
    private final org.apache.http.impl.client.DefaultHttpClient httpClient;
    /**
     * One context is reused for every execution and wrapped so access to its attributes is
     * synchronized; the cookie store and retry attributes set on it are seen by all requests.
     */
    private final org.apache.http.protocol.HttpContext httpContext;
    /**
     * Supplies Accept-Language per context object and backs the cookie store; while it is null,
     * neither is applied.
     */
    private CookieStorage languageProvider;
    private ThreadCookieStore cookieStore;
    private final Map<String, String> extraHeaders;
    /**
     * False by default, so no gzip header is sent and nothing is decompressed until
     * setGzipEnabled(true).
     */
    private boolean gzipEnabled;

    public ConfiguredHttpClient() {
        this(null, null, false);
    }

    public ConfiguredHttpClient(final String userName, final String password, final boolean isAllHostsValid) {
        BasicHttpParams params = new BasicHttpParams();

        // Longest wait, 5000 ms, for a free pooled connection when all of them are in use.
        org.apache.http.conn.params.ConnManagerParams.setTimeout(params, 5000L);

        //maximum number of concurrent connections to the same hostname
        org.apache.http.conn.params.ConnManagerParams.setMaxConnectionsPerRoute(params, new org.apache.http.conn.params.ConnPerRouteBean(15));

        //maximum total number of connections in the pool
        org.apache.http.conn.params.ConnManagerParams.setMaxTotalConnections(params, 30);

        //max time to wait for data
        org.apache.http.params.HttpConnectionParams.setSoTimeout(params, defaultTimeoutMillis);
        // Disables Nagle's algorithm so small writes go out without waiting to be batched.
        org.apache.http.params.HttpConnectionParams.setTcpNoDelay(params, true);

        //set protocol version
        org.apache.http.params.HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        // Maps each URL scheme to a socket factory and default port: http to plain sockets on 80,
        // https to SSL sockets on 443.
        org.apache.http.conn.scheme.SchemeRegistry registry = new org.apache.http.conn.scheme.SchemeRegistry();
        registry.register(new org.apache.http.conn.scheme.Scheme("http", org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory(), 80));

        org.apache.http.conn.ssl.SSLSocketFactory sslSocketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
        // The browser-compatible verifier lets a wildcard certificate name match hosts at any
        // subdomain depth.
        sslSocketFactory.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        registry.register(new org.apache.http.conn.scheme.Scheme("https", sslSocketFactory, 443));

        org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager ccm = new org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager(params, registry);
        this.httpContext = new SyncBasicHttpContext(new org.apache.http.protocol.BasicHttpContext());
        this.httpClient = new org.apache.http.impl.client.DefaultHttpClient(ccm, params);
        if (userName != null) {
            UsernamePasswordCredentials defaultcreds = new UsernamePasswordCredentials(userName, password);
            // Null host, port -1 and any realm together match every target, so the interceptor
            // below finds these credentials for any https host.
            this.httpClient.getCredentialsProvider().setCredentials(new org.apache.http.auth.AuthScope(null, -1, org.apache.http.auth.AuthScope.ANY_REALM), defaultcreds);
            // Added at index 0, ahead of the client's built-in interceptors, including the one
            // that writes the Authorization header from this auth state, so Basic credentials go
            // out with the first https request, before any 401 challenge.
            this.httpClient.addRequestInterceptor(new HttpRequestInterceptor() {

                @Override
                public void process(HttpRequest request, org.apache.http.protocol.HttpContext context) throws HttpException, IOException {
                    org.apache.http.auth.AuthState authState = (org.apache.http.auth.AuthState) context.getAttribute("http.auth.target-scope");
                    org.apache.http.client.CredentialsProvider credsProvider = (org.apache.http.client.CredentialsProvider) context.getAttribute("http.auth.credentials-provider");

                    HttpHost targetHost = (HttpHost) context.getAttribute("http.target_host");

                    //Generate BASIC scheme object and stick it to the execution context, over https only
                    if (authState.getAuthScheme() == null && "https".equalsIgnoreCase(targetHost.getSchemeName())) {
                        org.apache.http.auth.Credentials authScheme;
                        authScheme = credsProvider.getCredentials(new org.apache.http.auth.AuthScope(targetHost.getHostName(), targetHost.getPort()));

                        if (authScheme != null) {
                            authState.setAuthScheme(new org.apache.http.impl.auth.BasicScheme());

                            authState.setCredentials(authScheme);
                        }

                    }
                }
            }, 0);

        }
        this.httpClient.addRequestInterceptor(new HttpRequestInterceptor() {

            @Override
            public void process(HttpRequest request, org.apache.http.protocol.HttpContext context) {
                if (isGzipEnabled()) {

                    // An Accept-Encoding header set by the caller is kept; gzip is added only when
                    // none is present.
                    if (!request.containsHeader("Accept-Encoding")) {
                        request.addHeader("Accept-Encoding", "gzip");
                    }

                    // Added only in this gzip branch, and with addHeader, so they sit next to any
                    // header of the same name instead of replacing it.
                    for (String key : extraHeaders.keySet()) {
                        request.addHeader(key, extraHeaders.get(key));
                    }
                }
            }
        });
        // Swaps a gzip-encoded entity for a wrapper that inflates the body as it is read, so
        // callers see plain content.
        this.httpClient.addResponseInterceptor(new HttpResponseInterceptor() {

            @Override
            public void process(HttpResponse response, org.apache.http.protocol.HttpContext context) {
                if (isGzipEnabled()) {
                    org.apache.http.HttpEntity entity = response.getEntity();
                    // responses without a body have no entity
                    Header ceheader = entity != null ? entity.getContentEncoding() : null;
                    if (ceheader != null) {
                        org.apache.http.HeaderElement[] codecs = ceheader.getElements();
                        for (org.apache.http.HeaderElement codec : codecs) {
                            if (codec.getName().equalsIgnoreCase("gzip")) {
                                response.setEntity(new GzipEntity(response.getEntity()));
                                // Returns after the first gzip element so the entity is wrapped
                                // only once, even if the header lists gzip twice.
                                return;
                            }
                        }
                    }
                }
            }
        });

        // Assigned after the interceptors are created; they read this field only while a request
        // runs, by which time it is set.
        this.extraHeaders = new HashMap<String, String>();

        // Default handler: 5000 ms base delay, at most 2 retries, and retries even after the
        // request has been sent.
        this.setRetryHandler(new RetryHandler());
    }

    public void clearConnectionPool() {
        // Closes only connections past their expiry; idle and leased connections stay in the pool.
        httpClient.getConnectionManager().closeExpiredConnections();
    }

    public void shutdown() {
        // Closes the pool and its connections, so requests made afterwards cannot obtain a
        // connection.
        httpClient.getConnectionManager().shutdown();
    }

    public boolean isGzipEnabled() {
        return gzipEnabled;
    }

    public void setGzipEnabled(boolean gzipEnabled) {
        this.gzipEnabled = gzipEnabled;
    }

    public void setRetryHandler(org.apache.http.client.HttpRequestRetryHandler handler) {
        this.httpClient.setHttpRequestRetryHandler(handler);
    }

    /**
     * Add Language Provider. It allows you to set a Custom Header BEFORE each
     * request.
     */
    public void setLanguageProvider(CookieStorage acceptLanguageHeaderProvider) {
        // Wraps the provider in a ThreadCookieStore and places it on the shared context as its
        // cookie store; null clears both fields and sets that attribute to null.
        this.languageProvider = acceptLanguageHeaderProvider;

        if (acceptLanguageHeaderProvider != null) {
            cookieStore = new ThreadCookieStore(languageProvider);
        } else {
            cookieStore = null;
        }
        httpContext.setAttribute("http.cookie-store", cookieStore);
    }

    public void setAcceptLanguage(Object context, String acceptLanguage) {
        if (languageProvider != null) {
            this.languageProvider.setAcceptLanguageHeader(context, acceptLanguage);
        }
    }

    /**
     * The first argument is used as a host name with the given port, and the proxy becomes the
     * client-wide default for all later requests.
     */
    public void setProxy(String url, int port) {
        HttpHost host = new HttpHost(url, port);
        httpClient.getParams().setParameter("http.route.default-proxy", host);
    }

    /**
     * Both values are in milliseconds and apply client-wide, replacing the 10000 ms read timeout
     * set in the constructor.
     */
    public void setTimeouts(int connectTimeoutMillis, int socketTimeoutMillis) {
        org.apache.http.params.HttpParams httpParams = httpClient.getParams();
        org.apache.http.params.HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeoutMillis);
        org.apache.http.params.HttpConnectionParams.setSoTimeout(httpParams, socketTimeoutMillis);
    }

    public HttpResult execute(Object context, Map<String, String> headers, String url, QueryParameters query, RequestListener callback, int retryLoopCount) throws IOException, AbortException {
        return executeWithQuery(context, headers, url, query, callback, retryLoopCount);
    }

    private HttpResult executeWithQuery(Object context, Map<String, String> headers, String url, QueryParameters query, RequestListener callback, int retryLoopCount) throws IOException, AbortException {
        String resultUrl = appendQuery(url, query);
        org.apache.http.client.methods.HttpGet httpPost = new org.apache.http.client.methods.HttpGet(resultUrl);
        return runRequest(httpClient, httpContext, headers, httpPost, callback, retryLoopCount, context);
    }

    /**
     * A null postContent yields no entity, so the POST is sent without a body.
     */
    public HttpResult executeWithStringBody(Object context, Map<String, String> headers, String url, String postContent, RequestListener callback, int retryLoopCount) throws IOException, AbortException {
        org.apache.http.HttpEntity entity = createStringEntity(postContent);
        return executeWithEntity(context, headers, url, entity, callback, retryLoopCount);
    }

    private HttpResult executeWithEntity(Object context, Map<String, String> headers, String url, org.apache.http.HttpEntity entity, RequestListener callback, int retryLoopCount) throws IOException, AbortException {
        org.apache.http.client.methods.HttpEntityEnclosingRequestBase httpPost = new org.apache.http.client.methods.HttpPost(url);
        httpPost = (org.apache.http.client.methods.HttpEntityEnclosingRequestBase) applyEntity(httpPost, entity);
        return runRequest(httpClient, httpContext, headers, httpPost, callback, retryLoopCount, context);
    }

    private HttpResult runRequest(org.apache.http.impl.client.DefaultHttpClient httpClient, org.apache.http.protocol.HttpContext httpContext, Map<String, String> headers, HttpUriRequest httpRequest, RequestListener callback, int retryLoopCount, Object context) throws IOException, AbortException {

        // Headers must be on the request before the executor sends it as it stands; a new executor
        // per call starts its retry count at zero.
        applyHeaders(httpRequest, headers, context);

        RequestExecutor executor = new RequestExecutor(httpClient, httpContext, httpRequest, cookieStore, callback, retryLoopCount, context);
        return executor.execute();
    }

    /**
     * Caller headers come first, then the provider's Accept-Language for the context object; since
     * addHeader keeps duplicates, a caller's own Accept-Language and the provider's are both sent.
     */
    private void applyHeaders(HttpUriRequest httpGet, Map<String, String> headers, Object context) {
        if (headers != null) {
            for (String key : headers.keySet()) {
                httpGet.addHeader(key, headers.get(key));
            }
        }
        if (languageProvider != null) {
            String acceptLanguage = languageProvider.getAcceptLanguageHeader(context);
            if (acceptLanguage != null) {
                httpGet.addHeader("Accept-Language", acceptLanguage);
            }
        }
    }

    private String appendQuery(String url, QueryParameters query) {
        if (query != null) {
            String resultUrl = url + "?" + query.toQueryString();
            return resultUrl;
        }
        return url;
    }

    /**
     * Returns null for null content, which applyEntity then skips; an UnsupportedCharsetException
     * is swallowed and also leaves null.
     */
    private org.apache.http.entity.StringEntity createStringEntity(String content) {
        org.apache.http.entity.StringEntity stringEntity = null;
        try {
            if (content != null) {
                stringEntity = new org.apache.http.entity.StringEntity(content, "UTF-8");
            }
        } catch (UnsupportedCharsetException e1) {
        }
        return stringEntity;
    }

    private org.apache.http.client.methods.HttpEntityEnclosingRequestBase applyEntity(org.apache.http.client.methods.HttpEntityEnclosingRequestBase httpPost, org.apache.http.HttpEntity entity) {
        if (entity != null) {
            httpPost.setEntity(entity);
        }

        return httpPost;
    }

    /**
     * Presents a gzip-compressed entity as its decompressed content.
     */
    private static class GzipEntity extends org.apache.http.entity.HttpEntityWrapper {

        public GzipEntity(org.apache.http.HttpEntity entity) {
            super(entity);
        }

        @Override
        public InputStream getContent()
                throws IOException {
            // Each call opens a new GZIPInputStream over the wrapped content, so a streamed body
            // can be decompressed only once.
            return new GZIPInputStream(wrappedEntity.getContent());
        }

        @Override
        public long getContentLength() {
            // -1 marks the length as unknown, since the inflated size differs from the compressed
            // Content-Length.
            return -1L;
        }

        @Override
        public void writeTo(OutputStream outstream) throws IOException {
            // Streams the decompressed bytes and closes the gzip stream even if copying fails.
            InputStream instream = getContent();
            try {
                org.apache.commons.io.IOUtils.copy(instream, outstream);
            } finally {
                instream.close();
            }
        }
    }
}
