package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

/**
 * Base supplier data: id and key, fixed by the constructor.
 */
public class ApiGenericSupplierSummary implements ApiData, IApiGenericSupplier {

	private static final long serialVersionUID = -1139420187561744652L;

	private long id;
	private String key;

	protected ApiGenericSupplierSummary() {
		super();
	}

	public ApiGenericSupplierSummary(long id, String key) {
		this.id = id;
		this.key = key;
	}

	public long getId() {
		return id;
	}

	public String getKey() {
		return key;
	}
}
