package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiClient;
import ch.ic21.colossus.api.enums.ApiClientStatus;

/**
 * Returns a {@link ch.ic21.colossus.api.data.ApiClient} result
 * within an ApiAuthenticateResponse object
 */
public class ApiAuthenticateResponse implements ApiData {

	private static final long serialVersionUID = 1036293444051658672L;
	
	private ApiClientStatus state;
	private ApiClient client;
	
	/**
	 * Leaves state and client null; callers are meant to use the public constructor.
	 */
	@SuppressWarnings("unused")
	protected ApiAuthenticateResponse() {
		// hide default implementation
	}

	/**
	 * Construct a new ApiAuthenticateResponse response object.
	 * @param state The state of the client session after the authentication
	 * @param client
	 */
	public ApiAuthenticateResponse(ApiClientStatus state, ApiClient client) {
		// Both values are stored as given and may be null. toString then prints "null" for them.
		this.state = state;
		this.client = client;
	}

	public ApiClientStatus getState() {
		return state;
	}

	public ApiClient getClient() {
		return client;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(200);
		builder.append("Client state: ").append(getState());
		builder.append(", Client: ").append(getClient());
		return builder.toString();
	}
}
