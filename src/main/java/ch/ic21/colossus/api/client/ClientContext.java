package ch.ic21.colossus.api.client;

import ch.ic21.colossus.api.data.ApiClient;

/**
 * One API client as the server knows it: the client data sent in the handshake, its locale and
 * the remote data version it holds. The object is also the key of its cookies and language in the
 * client context store.
 */
public class ClientContext {

	private final ApiClient client;
	private final String locale;
	private final Object owner;
	private volatile Integer remoteDataVersion;

	public ClientContext(ApiClient client, String locale, Object owner, Integer remoteDataVersion) {
		this.client = client;
		this.locale = locale;
		this.owner = owner;
		this.remoteDataVersion = remoteDataVersion;
	}

	public ApiClient getClient() {
		return client;
	}

	public String getLocale() {
		return locale;
	}

	public Integer getRemoteDataVersion() {
		return remoteDataVersion;
	}

	public void setRemoteDataVersion(Integer remoteDataVersion) {
		this.remoteDataVersion = remoteDataVersion;
	}

	@Override
	public String toString() {
		return "ClientContext [client=" + client + ", locale=" + locale + "]";
	}
}
