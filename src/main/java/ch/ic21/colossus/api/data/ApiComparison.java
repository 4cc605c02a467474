package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.enums.ApiComparisonStatus;
import ch.ic21.colossus.api.enums.ApiProductType;

import java.util.ArrayList;
import java.util.List;

/**
 * The inputs of a comparison that was run: the usage profile, the user's usage variables and the
 * selected products.
 */
public class ApiComparison implements ApiData {

	private static final long serialVersionUID = -3470716452210483935L;

	private long id;
	private long usageProfileId;
	private ApiProductType productType;
	private ApiComparisonStatus status;
	private List<ApiUserVariable> variables = new ArrayList<ApiUserVariable>();
	private List<ApiSelectedProduct> selectedProducts = new ArrayList<ApiSelectedProduct>();

	protected ApiComparison() {
		super();
	}

	public ApiComparison(long id, long usageProfileId, ApiProductType productType, ApiComparisonStatus status) {
		this.id = id;
		this.usageProfileId = usageProfileId;
		this.productType = productType;
		this.status = status;
	}

	public long getId() {
		return id;
	}

	public long getUsageProfileId() {
		return usageProfileId;
	}

	public ApiProductType getProductType() {
		return productType;
	}

	public ApiComparisonStatus getStatus() {
		return status;
	}

	public List<ApiUserVariable> getVariables() {
		return variables;
	}

	public List<ApiSelectedProduct> getSelectedProducts() {
		return selectedProducts;
	}

	@Override
	public String toString() {
		return "Id: " + id + ", Usage profile id: " + usageProfileId + ", Status: " + status + ", Variables: " + variables + ", Selected products: " + selectedProducts;
	}
}
