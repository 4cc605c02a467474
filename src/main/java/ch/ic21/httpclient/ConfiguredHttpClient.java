package ch.ic21.httpclient;

import ch.boye.httpclientandroidlib.HttpException;
import ch.boye.httpclientandroidlib.HttpHost;
import ch.boye.httpclientandroidlib.HttpVersion;
import ch.boye.httpclientandroidlib.auth.UsernamePasswordCredentials;
import ch.boye.httpclientandroidlib.client.a.l;
import ch.boye.httpclientandroidlib.d.m;
import ch.boye.httpclientandroidlib.d_2;
import ch.boye.httpclientandroidlib.n;
import ch.boye.httpclientandroidlib.o;
import ch.boye.httpclientandroidlib.p;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.r;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class ConfiguredHttpClient {

    /**
     * Default timeout in milliseconds.
     */
    private static int defaultTimeoutMillis = 10000;
    private final ch.boye.httpclientandroidlib.impl.client.h httpClient;
    private final ch.boye.httpclientandroidlib.d.e httpContext;
    private CookieStorage languageProvider;
    private ThreadCookieStore cookieStore;
    private final Map<String, String> extraHeaders;
    private boolean gzipEnabled;

    public ConfiguredHttpClient() {
        this(null, null, false);
    }

    public ConfiguredHttpClient(final String userName, final String password, final boolean isAllHostsValid) {
        BasicHttpParams params = new BasicHttpParams();

        ch.boye.httpclientandroidlib.conn.a.a_2.a(params, 5000L);

        //maximum number of concurrent connections to the same hostname
        ch.boye.httpclientandroidlib.conn.a.a_2.a(params, new ch.boye.httpclientandroidlib.conn.a.c(15));

        //maximum total number of connections in the pool
        ch.boye.httpclientandroidlib.conn.a.a_2.a(params, 30);

        //max time to wait for data
        ch.boye.httpclientandroidlib.params.b.a(params, defaultTimeoutMillis);
        ch.boye.httpclientandroidlib.params.b.a(params, true);

        //set protocol version
        ch.boye.httpclientandroidlib.params.d.a(params, HttpVersion.c);

        ch.boye.httpclientandroidlib.conn.b.i registry = new ch.boye.httpclientandroidlib.conn.b.i();
        registry.a(new ch.boye.httpclientandroidlib.conn.b.e("http", ch.boye.httpclientandroidlib.conn.b.d.a(), 80));

        ch.boye.httpclientandroidlib.conn.ssl.d sslSocketFactory = ch.boye.httpclientandroidlib.conn.ssl.d.a();
        sslSocketFactory.a(ch.boye.httpclientandroidlib.conn.ssl.d.b_3);
        registry.a(new ch.boye.httpclientandroidlib.conn.b.e("https", sslSocketFactory, 443));

        ch.boye.httpclientandroidlib.impl.conn.a.g ccm = new ch.boye.httpclientandroidlib.impl.conn.a.g(params, registry);
        this.httpContext = new m(new ch.boye.httpclientandroidlib.d.a_2());
        this.httpClient = new ch.boye.httpclientandroidlib.impl.client.h(ccm, params);
        if (userName != null) {
            UsernamePasswordCredentials defaultcreds = new UsernamePasswordCredentials(userName, password);
            this.httpClient.E().a(new ch.boye.httpclientandroidlib.auth.e(null, -1, ch.boye.httpclientandroidlib.auth.e.b), defaultcreds);
            this.httpClient.a(new o() {

                @Override
                public void a(n request, ch.boye.httpclientandroidlib.d.e context) throws HttpException, IOException {
                    ch.boye.httpclientandroidlib.auth.f authState = (ch.boye.httpclientandroidlib.auth.f) context.a("http.auth.target-scope");
                    ch.boye.httpclientandroidlib.client.g credsProvider = (ch.boye.httpclientandroidlib.client.g) context.a("http.auth.credentials-provider");

                    HttpHost targetHost = (HttpHost) context.a("http.target_host");

                    //Generate BASIC scheme object and stick it to the execution context
                    if (authState.c() == null) {
                        ch.boye.httpclientandroidlib.auth.h authScheme;
                        authScheme = credsProvider.a(new ch.boye.httpclientandroidlib.auth.e(targetHost.a(), targetHost.b()));

                        if (authScheme != null) {
                            authState.a(new ch.boye.httpclientandroidlib.impl.auth.b());

                            authState.a(authScheme);
                        }

                    }
                }
            }, 0);

        }
        this.httpClient.a(new o() {

            @Override
            public void a(n request, ch.boye.httpclientandroidlib.d.e context) {
                if (isGzipEnabled()) {

                    if (!request.a("Accept-Encoding")) {
                        request.a("Accept-Encoding", "gzip");
                    }

                    for (String key : extraHeaders.keySet()) {
                        request.a(key, extraHeaders.get(key));
                    }
                }
            }
        });
        this.httpClient.a(new r() {

            @Override
            public void a(p response, ch.boye.httpclientandroidlib.d.e context) {
                if (isGzipEnabled()) {
                    ch.boye.httpclientandroidlib.j entity = response.b();
                    // responses without a body have no entity
                    d_2 ceheader = entity != null ? entity.e() : null;
                    if (ceheader != null) {
                        ch.boye.httpclientandroidlib.e[] codecs = ceheader.e();
                        for (ch.boye.httpclientandroidlib.e codec : codecs) {
                            if (codec.a().equalsIgnoreCase("gzip")) {
                                response.a(new GzipEntity(response.b()));
                                return;
                            }
                        }
                    }
                }
            }
        });

        this.extraHeaders = new HashMap<String, String>();

        this.setRetryHandler(new RetryHandler());
    }

    public void clearConnectionPool() {
        httpClient.r().b();
    }

    public boolean isGzipEnabled() {
        return gzipEnabled;
    }

    public void setGzipEnabled(boolean gzipEnabled) {
        this.gzipEnabled = gzipEnabled;
    }

    public void setRetryHandler(ch.boye.httpclientandroidlib.client.h handler) {
        this.httpClient.a(handler);
    }

    /**
     * Add Language Provider. It allows you to set a Custom Header BEFORE each
     * request.
     */
    public void setLanguageProvider(CookieStorage acceptLanguageHeaderProvider) {
        this.languageProvider = acceptLanguageHeaderProvider;

        if (acceptLanguageHeaderProvider != null) {
            cookieStore = new ThreadCookieStore(languageProvider);
        } else {
            cookieStore = null;
        }
        httpContext.a("http.cookie-store", cookieStore);
    }

    public void setAcceptLanguage(Object context, String acceptLanguage) {
        if (languageProvider != null) {
            this.languageProvider.setAcceptLanguageHeader(context, acceptLanguage);
        }
    }

    public void setProxy(String url, int port) {
        HttpHost host = new HttpHost(url, port);
        httpClient.q().a("http.route.default-proxy", host);
    }

    public void setTimeouts(int connectTimeoutMillis, int socketTimeoutMillis) {
        ch.boye.httpclientandroidlib.params.c httpParams = httpClient.q();
        ch.boye.httpclientandroidlib.params.b.c(httpParams, connectTimeoutMillis);
        ch.boye.httpclientandroidlib.params.b.a(httpParams, socketTimeoutMillis);
    }

    public HttpResult execute(Object context, Map<String, String> headers, String url, QueryParameters query, UploadRequest callback, int retryLoopCount) throws IOException, AbortException {
        return executeWithQuery(context, headers, url, query, callback, retryLoopCount);
    }

    private HttpResult executeWithQuery(Object context, Map<String, String> headers, String url, QueryParameters query, UploadRequest callback, int retryLoopCount) throws IOException, AbortException {
        String resultUrl = appendQuery(url, query);
        ch.boye.httpclientandroidlib.client.a.d httpPost = new ch.boye.httpclientandroidlib.client.a.d(resultUrl);
        return runRequest(httpClient, httpContext, headers, httpPost, callback, retryLoopCount, context);
    }

    public HttpResult executeWithStringBody(Object context, Map<String, String> headers, String url, String postContent, UploadRequest callback, int retryLoopCount) throws IOException, AbortException {
        ch.boye.httpclientandroidlib.j entity = createStringEntity(postContent);
        return executeWithEntity(context, headers, url, entity, callback, retryLoopCount);
    }

    private HttpResult executeWithEntity(Object context, Map<String, String> headers, String url, ch.boye.httpclientandroidlib.j entity, UploadRequest callback, int retryLoopCount) throws IOException, AbortException {
        ch.boye.httpclientandroidlib.client.a.c httpPost = new ch.boye.httpclientandroidlib.client.a.h(url);
        httpPost = (ch.boye.httpclientandroidlib.client.a.c) applyEntity(httpPost, entity);
        return runRequest(httpClient, httpContext, headers, httpPost, callback, retryLoopCount, context);
    }

    private HttpResult runRequest(ch.boye.httpclientandroidlib.impl.client.h httpClient, ch.boye.httpclientandroidlib.d.e httpContext, Map<String, String> headers, l httpRequest, UploadRequest callback, int retryLoopCount, Object context) throws IOException, AbortException {

        applyHeaders(httpRequest, headers, context);

        RequestExecutor executor = new RequestExecutor(httpClient, httpContext, httpRequest, cookieStore, callback, retryLoopCount, context);
        return executor.execute();
    }

    private void applyHeaders(l httpGet, Map<String, String> headers, Object context) {
        if (headers != null) {
            for (String key : headers.keySet()) {
                httpGet.a(key, headers.get(key));
            }
        }
        if (languageProvider != null) {
            String acceptLanguage = languageProvider.getAcceptLanguageHeader(context);
            if (acceptLanguage != null) {
                httpGet.a("Accept-Language", acceptLanguage);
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

    private ch.boye.httpclientandroidlib.entity.f createStringEntity(String content) {
        ch.boye.httpclientandroidlib.entity.f stringEntity = null;
        try {
            if (content != null) {
                stringEntity = new ch.boye.httpclientandroidlib.entity.f(content, "UTF-8");
            }
        } catch (UnsupportedEncodingException e1) {
        }
        return stringEntity;
    }

    private ch.boye.httpclientandroidlib.client.a.c applyEntity(ch.boye.httpclientandroidlib.client.a.c httpPost, ch.boye.httpclientandroidlib.j entity) {
        if (entity != null) {
            httpPost.a(entity);
        }

        return httpPost;
    }

    private static class GzipEntity extends ch.boye.httpclientandroidlib.entity.e {

        public GzipEntity(ch.boye.httpclientandroidlib.j entity) {
            super(entity);
        }

        @Override
        public InputStream f()
                throws IOException {
            return new GZIPInputStream(c.f());
        }

        @Override
        public long c() {
            return -1L;
        }
    }
}
