package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;

/**
 * Asks for the newest news items, at most count of them.
 */
public class ApiGetNewsFeedRequest implements ApiData {

	private static final long serialVersionUID = 6403925738374219537L;

	private int count;

	protected ApiGetNewsFeedRequest() {
		super();
	}

	public ApiGetNewsFeedRequest(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	@Override
	public String toString() {
		return "Count: " + count;
	}
}
