package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiClient;

/**
 * Answers the challenge code of the version response with the client's response code.
 */
public class ApiAuthenticateRequest implements ApiData {

	private static final long serialVersionUID = -5121856331870946425L;

	private ApiClient client;
	private String responseCode;

	protected ApiAuthenticateRequest() {
		super();
	}

	public ApiAuthenticateRequest(ApiClient client, String responseCode) {
		this.client = client;
		this.responseCode = responseCode;
	}

	public ApiClient getClient() {
		return client;
	}

	public String getResponseCode() {
		return responseCode;
	}

	@Override
	public String toString() {
		return "Client: " + client + ", Response code: " + responseCode;
	}
}
