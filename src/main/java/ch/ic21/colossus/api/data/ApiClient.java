package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.enums.ApiClientType;

/**
 * An installation of a client application: its type, its unique id and its version.
 */
public class ApiClient implements ApiData {

	private static final long serialVersionUID = 2474010526633521981L;

	private ApiClientType clientType;
	private String clientId;
	private String clientVersion;

	protected ApiClient() {
		super();
	}

	public ApiClient(ApiClientType clientType, String clientId, String clientVersion) {
		this.clientType = clientType;
		this.clientId = clientId;
		this.clientVersion = clientVersion;
	}

	public ApiClientType getClientType() {
		return clientType;
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	@Override
	public String toString() {
		return "Client type: " + clientType + ", Client id: " + clientId + ", Client version: " + clientVersion;
	}
}
