/*
 * Wraps the outcome of one comparison run: identifiers, a status, a deal count, a savings string
 * and the product, summary, tariff and filter lists. The public constructor fills the identifiers
 * and status and starts an empty unavailable-device list; the other lists stay null until their
 * setters run. Three list getters return read-only views, so their lists must be set first.
 * toString renders the identifiers followed by the products and summaries.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.enums.ApiComparisonResultStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApiComparisonResult implements ApiData {

	private static final long serialVersionUID = -5070259235590754438L;
	
	private String id;
	private String reportId;
	private ApiComparisonResultStatus status;
	
	private long comparisonId;
	
	private int dealsCalculated;
	private List<Long> unavailbleDeviceIds;
	
	private String potentialSavings;
	
	private int productCount;
	private List<ApiCalculatedProduct> products;
	private List<ApiCalculatedProductSummary> productSummaries;
	private List<ApiCalculatedMobileTariff> mobileTariffs;
	private List<ApiFilterDefinition> filterDefinitions;
	
	
	/**
	 * Leaves every field at its default, including a null unavailable-device list, so an object
	 * made this way needs its setters called before the list getters are used.
	 */
	protected ApiComparisonResult() {
		// hidden constructor
	}

	
	/**
	 * Sets only the identifying fields and the status. Products, summaries, tariffs and filters
	 * stay null; only the unavailable-device list starts out empty.
	 */
	public ApiComparisonResult(String id, String reportId, ApiComparisonResultStatus status, long comparisonId) {
		this.id = id;
		this.reportId = reportId;
		this.comparisonId = comparisonId;
		this.status = status;
		
		this.unavailbleDeviceIds = new ArrayList<>();
	}



	public String getId() {
		return id;
	}


	
	public void setId(String id) {
		this.id = id;
	}


	
	public String getReportId() {
		return reportId;
	}


	
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}



	public ApiComparisonResultStatus getStatus() {
		return status;
	}



	public void setStatus(ApiComparisonResultStatus status) {
		this.status = status;
	}



	public long getComparisonId() {
		return comparisonId;
	}


	
	public void setComparisonId(long comparisonId) {
		this.comparisonId = comparisonId;
	}
	

	
	public int getDealsCalculated() {
		return dealsCalculated;
	}


	
	public void setDealsCalculated(int dealsCalculated) {
		this.dealsCalculated = dealsCalculated;
	}



	public List<Long> getUnavailbleDeviceIds() {
		return unavailbleDeviceIds;
	}



	public void setUnavailbleDeviceIds(List<Long> unavailbleDeviceIds) {
		this.unavailbleDeviceIds = unavailbleDeviceIds;
	}



	public String getPotentialSavings() {
		return potentialSavings;
	}



	public void setPotentialSavings(String potentialSavings) {
		this.potentialSavings = potentialSavings;
	}



	public int getProductCount() {
		return productCount;
	}



	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}



	public List<ApiCalculatedProduct> getProducts() {
		// Collections.unmodifiableList wraps the list rather than copying it. Later changes to the
		// list passed to setProducts show through, but callers cannot add or remove entries. It
		// throws NullPointerException if products was never set.
		return Collections.unmodifiableList(this.products);
	}



	public void setProducts(List<ApiCalculatedProduct> products) {
		this.products = products;
	}

	
	
	public List<ApiCalculatedProductSummary> getProductSummaries() {
		// Follows the same read-only view rule as getProducts, applied to the summaries.
		return Collections.unmodifiableList(this.productSummaries);
	}



	public void setProductSummaries(List<ApiCalculatedProductSummary> productSummaries) {
		this.productSummaries = productSummaries;
	}



	public List<ApiCalculatedMobileTariff> getMobileTariffs() {
		// Follows the same read-only view rule, applied to the tariffs.
		return Collections.unmodifiableList(mobileTariffs);
	}



	public void setMobileTariffs(List<ApiCalculatedMobileTariff> mobileTariffs) {
		this.mobileTariffs = mobileTariffs;
	}
	

	
	public List<ApiFilterDefinition> getFilterDefinitions() {
		// Unlike the three getters above, this returns the live list, so a caller's edits reach
		// this object.
		return filterDefinitions;
	}



	public void setFilterDefinitions(List<ApiFilterDefinition> filterDefinitions) {
		this.filterDefinitions = filterDefinitions;
	}



	@Override
	public String toString() {
		
		// 60 is only the starting capacity; the builder grows as entries are appended.
		StringBuilder result = new StringBuilder(60);
		
		result.append("Id: ").append(getId()).append(", ComparisonId: ").append(getComparisonId());
		
		result.append("\nProduct Costs:\n");
		
		// Null lists are skipped instead of failing. A result built by the public constructor with
		// id r1 and comparisonId 5 prints "Id: r1, ComparisonId: 5", then a newline, "Product
		// Costs:" and a newline.
		if (products != null) {
			for (ApiCalculatedProduct currAPICP : products) {
				result.append("\n").append(currAPICP.toString());
			}
		}
		
		if (productSummaries != null) {
			for (ApiCalculatedProductSummary currSummmary : productSummaries) {
				// Appends through the summary's toString. ApiCalculatedProductSummary does not
				// override it, so each line takes the default class-name-and-hash form. Tariffs
				// and filter definitions are not printed at all.
				result.append("\n").append(currSummmary);
			}
		}
		
		return result.toString();
		
	}
	
	
	
	/**
	 * Declares five constants. Inserting or reordering constants changes their ordinal() values,
	 * so any code that relies on ordinals would see different numbers.
	 */
	public static enum Conversion {
		
		FULL,
		FULL_EXCEPT_RENDERED_BILLS,
		STATUS_ONLY,
		FOR_GRAPH,
		V2_MOBILE_LISTING

	}

}
