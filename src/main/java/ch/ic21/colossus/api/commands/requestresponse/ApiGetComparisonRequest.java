package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.enums.ApiComparisonStatus;
import ch.ic21.colossus.api.enums.ApiProductType;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Request for the comparisons of a product type.
 */
public class ApiGetComparisonRequest implements ApiData {

	private static final long serialVersionUID = -3904390021314373436L;

	private ApiProductType productType;
	private List<Long> ids;
	private ApiComparisonStatus status;

	/**
	 * Leaves ids null, so addId, removeId, getIds and toString need an instance built by a public
	 * constructor.
	 */
	@SuppressWarnings("unused")
	protected ApiGetComparisonRequest() {
		// hide default implementation
	}

	/**
	 * Construct a new ApiGetComparisonRequest object.
	 * @param productType
	 */
	public ApiGetComparisonRequest(ApiProductType productType) {
		this.productType = productType;
		this.ids = new LinkedList<Long>();
	}
	
	/**
	 * Construct a new ApiGetComparisonRequest object.
	 * @param productType
	 * @param status The status of the comparisons to fetch
	 */
	public ApiGetComparisonRequest(ApiProductType productType, ApiComparisonStatus status) {
		// With the one-argument constructor, status stays null.
		this(productType);
		this.status = status;
	}

	/**
	 * @return the comparison IDs
	 */
	public List<Long> getIds() {
		// A read-only view, not a copy: later addId and removeId calls show through it.
		return Collections.unmodifiableList(ids);
	}

	/**
	 * Add a comparison ID to the list of IDs for which comparisons are requested. 
	 * @param id the comparison ID to add.
	 */
	public void addId(Long id) {
		// Duplicates are kept; removeId drops only the first match.
		this.ids.add(id);
	}

	/**
	 * Remove a comparison ID from the list of IDs.
	 * @param id the comparison ID to remove
	 */
	public void removeId(Long id) {
		this.ids.remove(id);
	}
	
	/**
	 * @return the product type
	 */
	public ApiProductType getProductType() {
		return productType;
	}

	public ApiComparisonStatus getStatus() {
		return status;
	}

	public void setStatus(ApiComparisonStatus status) {
		this.status = status;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(200);
		builder.append("Ids: ");
		for (Long id : ids) {
			builder.append(id).append(", "); 
		}
		return builder.toString();
	}
}
