/*
 * Returns generic supplier data as an ApiData response in one of two forms: a list of summaries or
 * a list of full suppliers, each with a total count. Which list is filled depends on the
 * constructor used; the other list stays null unless set later through its setter.
 */
package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiGenericSupplier;
import ch.ic21.colossus.api.data.ApiGenericSupplierSummary;

import java.util.List;

public class ApiGetGenericSupplierResponse implements ApiData {
	
	private static final long serialVersionUID = -2314377498156037140L;

	private List<ApiGenericSupplierSummary> genericSupplierSummaries;
	/**
	 * totalCount is passed separately from either list and need not match its size; toString
	 * prints only this count.
	 */
	private int totalCount;
	private List<ApiGenericSupplier> genericSuppliers;
	
	
	@SuppressWarnings("unused")
	protected ApiGetGenericSupplierResponse(){
		// hide default implementation
	}
	
	public ApiGetGenericSupplierResponse(List<ApiGenericSupplierSummary> genericSupplierSummaries, int totalCount) {
		this.genericSupplierSummaries = genericSupplierSummaries;
		this.totalCount = totalCount;
	}
	
	/**
	 * The int dummy parameter is never read; it gives this constructor a signature distinct from
	 * the summary constructor, since both take a List and an int and generic types are erased.
	 */
	public ApiGetGenericSupplierResponse(List<ApiGenericSupplier> genericSupplier, int totalCount, int dummy) {
		this.genericSuppliers = genericSupplier;
		this.totalCount = totalCount;
	}

	public List<ApiGenericSupplierSummary> getGenericSupplierSummaries() {
		return genericSupplierSummaries;
	}

	public void setGenericSupplierSummaries(
			List<ApiGenericSupplierSummary> genericSupplierSummaries) {
		this.genericSupplierSummaries = genericSupplierSummaries;
	}

	public List<ApiGenericSupplier> getGenericSupplier() {
		return genericSuppliers;
	}

	public void setGenericSuppliers(List<ApiGenericSupplier> genericSupplier) {
		this.genericSuppliers = genericSupplier;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder(200);
		builder.append("TotalCount: ").append(getTotalCount());
		return builder.toString();
	}
}
