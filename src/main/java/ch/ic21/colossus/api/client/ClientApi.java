package ch.ic21.colossus.api.client;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ch.ic21.colossus.api.ApiCommands;
import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.ApiEncoder;
import ch.ic21.colossus.api.ApiStatus;
import ch.ic21.colossus.api.Request;
import ch.ic21.colossus.api.Response;
import ch.ic21.colossus.api.client.auth.SimpleAuthClient;
import ch.ic21.colossus.api.commands.requestresponse.ApiAuthenticateRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiVersionRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiVersionResponse;
import ch.ic21.colossus.api.data.ApiClient;
import ch.ic21.colossus.api.enums.ApiAccessDeniedReason;
import ch.ic21.colossus.api.exception.ApiAccessDeniedException;
import ch.ic21.httpclient.AbortException;
import ch.ic21.httpclient.ConfiguredHttpClient;
import ch.ic21.httpclient.CookieStorage;
import ch.ic21.httpclient.HttpResult;
import ch.ic21.httpclient.QueryParameters;
import ch.ic21.httpclient.RequestListener;

/**
 * Sends API commands as JSON to {apiUrl}{command} over a ConfiguredHttpClient and decodes the
 * replies. A successful version reply is followed by the authenticate step of the handshake, and a
 * command refused for an unauthenticated client is sent once more after a new handshake. The
 * session cookie is kept by the client context store, keyed by the ClientContext.
 */
public class ClientApi {

	private static final Logger LOG = LoggerFactory.getLogger(ClientApi.class);

	private static final ApiEncoder.Encoding ENCODING = ApiEncoder.Encoding.GSON_JSON;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final String apiUrl;
	private final boolean gzipEnabled;
	private final ApiEncoder encoder;
	private final AtomicLong messageIds;

	private ConfiguredHttpClient httpClient;
	private int connectTimeoutMillis = -1;
	private int socketTimeoutMillis = -1;
	private HttpRequestRetryHandler retryHandler;
	private CookieStorage clientContextStore;

	/**
	 * @param apiUrl the API base URL with a trailing slash
	 * @param gzipEnabled whether replies may come gzip encoded
	 */
	public ClientApi(String apiUrl, boolean gzipEnabled) {
		this.apiUrl = apiUrl;
		this.gzipEnabled = gzipEnabled;
		this.encoder = new ApiEncoder();
		this.messageIds = new AtomicLong();
	}

	public void setConnectionTimeout(int connectTimeoutMillis, int socketTimeoutMillis) {
		this.connectTimeoutMillis = connectTimeoutMillis;
		this.socketTimeoutMillis = socketTimeoutMillis;
	}

	public void setRetryHandler(HttpRequestRetryHandler retryHandler) {
		this.retryHandler = retryHandler;
	}

	public void setClientContextStore(CookieStorage clientContextStore) {
		this.clientContextStore = clientContextStore;
	}

	/**
	 * Builds the HTTP client from the settings made so far. Call it before any request, and
	 * before setLocale and setProxy.
	 */
	public void init() {
		httpClient = new ConfiguredHttpClient();
		httpClient.setGzipEnabled(gzipEnabled);
		if (connectTimeoutMillis >= 0) {
			httpClient.setTimeouts(connectTimeoutMillis, socketTimeoutMillis);
		}
		if (retryHandler != null) {
			httpClient.setRetryHandler(retryHandler);
		}
		httpClient.setLanguageProvider(clientContextStore);
	}

	public void setLocale(ClientContext context, String language) {
		httpClient.setAcceptLanguage(context, language);
	}

	public void setProxy(String host, int port) {
		httpClient.setProxy(host, port);
	}

	public void shutdown() {
		httpClient.shutdown();
	}

	/**
	 * Sends one command and returns the decoded reply, error replies included.
	 *
	 * @throws ClientApiException when the request cannot be sent or the reply cannot be read
	 */
	public Response call(ClientContext context, String command, ApiData data, ClientApiCallback callback, int retryLoopCount) throws ClientApiException {
		Response response = send(context, command, data, callback, retryLoopCount);
		if (ApiCommands.VERSION.equals(command)) {
			if (response.getStatusCode() == ApiStatus.OK.getCode()) {
				Response authResponse = authenticate(context, (ApiVersionResponse) response.getData(), callback, retryLoopCount);
				if (authResponse.getStatusCode() != ApiStatus.OK.getCode()) {
					return authResponse;
				}
			}
		} else if (!ApiCommands.AUTHENTICATE.equals(command) && isNotAuthenticated(response)) {
			LOG.debug("Client not authenticated for {}, running the handshake", command);
			Response authResponse = handshake(context, callback, retryLoopCount);
			if (authResponse.getStatusCode() != ApiStatus.OK.getCode()) {
				return authResponse;
			}
			response = send(context, command, data, callback, retryLoopCount);
		}
		return response;
	}

	/**
	 * Sends a GET to the given URL and returns the raw reply.
	 */
	public HttpResult execute(ClientContext context, Map<String, String> headers, String url, QueryParameters query, RequestListener listener, int retryLoopCount) throws ClientApiException {
		try {
			return httpClient.execute(context, headers, url, query, listener, retryLoopCount);
		} catch (IOException e) {
			throw new ClientApiException("GET " + url + " failed", e);
		} catch (AbortException e) {
			throw new ClientApiException("GET " + url + " aborted", e);
		}
	}

	private Response handshake(ClientContext context, ClientApiCallback callback, int retryLoopCount) throws ClientApiException {
		ApiClient client = context.getClient();
		ApiVersionRequest versionRequest = new ApiVersionRequest(client.getClientType(), client.getClientId(), client.getClientVersion(), context.getLocale());
		Response response = send(context, ApiCommands.VERSION, versionRequest, callback, retryLoopCount);
		if (response.getStatusCode() != ApiStatus.OK.getCode()) {
			return response;
		}
		return authenticate(context, (ApiVersionResponse) response.getData(), callback, retryLoopCount);
	}

	private Response authenticate(ClientContext context, ApiVersionResponse version, ClientApiCallback callback, int retryLoopCount) throws ClientApiException {
		ApiClient client = context.getClient();
		// The HMAC key is the client id: one auth client per handshake, as a Mac serves one thread
		SimpleAuthClient authClient = new SimpleAuthClient("HmacSHA512", client.getClientId().getBytes(UTF8));
		String responseCode = authClient.getResponseCode(version.getChallengeCode());
		return send(context, ApiCommands.AUTHENTICATE, new ApiAuthenticateRequest(client, responseCode), callback, retryLoopCount);
	}

	private boolean isNotAuthenticated(Response response) {
		return response.getStatusCode() == ApiStatus.ACCESS_DENIED_EXCEPTION.getCode()
				&& response.getData() instanceof ApiAccessDeniedException
				&& ((ApiAccessDeniedException) response.getData()).getReason() == ApiAccessDeniedReason.CLIENT_NOT_AUTHENTICATED;
	}

	private Response send(ClientContext context, String command, ApiData data, final ClientApiCallback callback, int retryLoopCount) throws ClientApiException {
		Request request = new Request(String.valueOf(messageIds.incrementAndGet()), data);
		request.setRemoteDataVersion(context.getRemoteDataVersion());
		String json = encoder.encodeRequest(ENCODING, request);
		RequestListener listener = null;
		if (callback != null) {
			callback.onDataOut(command, json);
			listener = new RequestListener() {
				@Override
				public void onRequestStart(HttpUriRequest httpRequest) {
					if (!callback.onRequestStart(httpRequest)) {
						httpRequest.abort();
					}
				}

				@Override
				public void onRetry(int retryCount) {
					callback.onRetry(retryCount);
				}
			};
		}
		try {
			HttpResult result = httpClient.executeWithStringBody(context, null, apiUrl + command, json, listener, retryLoopCount);
			String body = result.getEntity() != null ? EntityUtils.toString(result.getEntity(), "UTF-8") : null;
			if (callback != null) {
				callback.onDataIn(body);
			}
			if (body == null) {
				throw new ClientApiException("Empty reply to " + command);
			}
			return encoder.decodeResponse(ENCODING, command, body);
		} catch (IOException e) {
			throw new ClientApiException("Command " + command + " failed", e);
		} catch (AbortException e) {
			throw new ClientApiException("Command " + command + " aborted", e);
		} catch (RuntimeException e) {
			throw new ClientApiException("Reply to " + command + " could not be decoded", e);
		}
	}
}
