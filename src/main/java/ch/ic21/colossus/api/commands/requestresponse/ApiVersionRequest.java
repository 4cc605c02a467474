package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.enums.ApiClientType;

/**
 * Opens a session: the client tells who it is and which version it runs, and gets the server
 * version, its compatibility and a challenge code for authenticate.
 */
public class ApiVersionRequest implements ApiData {

	private static final long serialVersionUID = 3204785212364128341L;

	private ApiClientType clientType;
	private String clientId;
	private String clientVersion;
	private String locale;

	protected ApiVersionRequest() {
		super();
	}

	public ApiVersionRequest(ApiClientType clientType, String clientId, String clientVersion, String locale) {
		this.clientType = clientType;
		this.clientId = clientId;
		this.clientVersion = clientVersion;
		this.locale = locale;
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

	public String getLocale() {
		return locale;
	}

	@Override
	public String toString() {
		return "Client type: " + clientType + ", Client id: " + clientId + ", Client version: " + clientVersion + ", Locale: " + locale;
	}
}
