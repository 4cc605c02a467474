package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiMobileDealIdentifier;

import java.util.List;

/**
 * Request for the result of a mobile comparison, identified by the
 * comparison ID and/or the comparison result ID.
 */
public class ApiGetMobileComparisonResultRequest implements ApiData {

	private static final long serialVersionUID = 5467372093584003615L;
	
	private Long comparisonId;
	private String comparisonResultId;
	private List<ApiMobileDealIdentifier> dealIds;
	
	/**
	 * Does nothing. Every public constructor calls it, so all fields start null.
	 */
	@SuppressWarnings("unused")
	protected ApiGetMobileComparisonResultRequest() {
		// hide default implementation
	}
	
	/**
	 * Construct a new ApiGetMobileComparisonResultRequest object specifying the 
	 * comparison ID for which the results shall be fetched.
	 * @param comparisonId The comparison ID 
	 */
	public ApiGetMobileComparisonResultRequest(long comparisonId) {
		this();
		this.comparisonId = comparisonId;
		// Only the comparison ID is set; the result ID is null.
		this.comparisonResultId = null;
	}
	
	/**
	 * Construct a new ApiGetMobileComparisonResultRequest object specifying the 
	 * comparisonResultId for which the results shall be fetched.
	 * @param comparisonResultId The comparisonResultId
	 */
	public ApiGetMobileComparisonResultRequest(String comparisonResultId){
		this();
		this.comparisonId = null;
		this.comparisonResultId = comparisonResultId;
	}
	
	/**
	 * Construct a new ApiGetMobileComparisonResultRequest object specifying the 
	 * comparison ID or comparison result ID for which the results shall be fetched.
	 * @param comparisonId The comparison ID (can be null)
	 * @param comparisonResultId The comparisonResultId (can be null)
	 */
	public ApiGetMobileComparisonResultRequest(Long comparisonId, String comparisonResultId) {
		// Either or both may be null; nothing checks that at least one is set.
		this();
		this.comparisonId = comparisonId;
		this.comparisonResultId = comparisonResultId;
	}
	
	/**
	 * Construct a new ApiGetMobileComparisonResultRequest object specifying the 
	 * comparison ID and ApiMobileDealIdentifiers for which the results shall be fetched.
	 * @param comparisonId The comparison ID 
	 * @param dealIds The MobileDealIdentifiers 
	 */
	public ApiGetMobileComparisonResultRequest(long comparisonId, List<ApiMobileDealIdentifier> dealIds) {
		this(comparisonId);
		// dealIds is kept by reference, not copied. It stays null unless passed in or set later.
		this.dealIds = dealIds;
	}
	
	/**
	 * Construct a new ApiGetMobileComparisonResultRequest object specifying the 
	 * comparisonResultId and ApiMobileDealIdentifiers for which the results shall be fetched.
	 * @param comparisonResultId The comparison Result ID 
	 * @param dealIds The MobileDealIdentifiers 
	 */
	public ApiGetMobileComparisonResultRequest(String comparisonResultId, List<ApiMobileDealIdentifier> dealIds) {
		this(comparisonResultId);
		this.dealIds = dealIds;
	}
	
	/**
	 * Construct a new ApiGetMobileComparisonResultRequest object specifying the 
	 * ComparisonId, ComparisonResultId and ApiMobileDealIdentifiers for which the results shall be fetched.
	 * @param comparisonId The comparison ID 
	 * @param comparisonResultId The comparison Result ID 
	 * @param dealIds The MobileDealIdentifiers 
	 */
	public ApiGetMobileComparisonResultRequest(Long comparisonId, String comparisonResultId, List<ApiMobileDealIdentifier> dealIds) {
		this(comparisonId, comparisonResultId);
		this.dealIds = dealIds;
	}
	
	
	/**
	 * There is no setter; comparisonId is set only through a constructor.
	 */
	public Long getComparisonId() {
		return comparisonId;
	}
	
	public String getComparisonResultId() {
		return comparisonResultId;
	}

	public void setComparisonResultId(String comparisonResultId) {
		this.comparisonResultId = comparisonResultId;
	}

	/**
	 * @return the List of ApiMobileDealIdentifiers for which the results shall be fetched.
	 */
	public List<ApiMobileDealIdentifier> getDealIds() {
		return dealIds;
	}

	/**
	 * @param dealIds the List of ApiMobileDealIdentifiers for which the results shall be fetched.
	 */
	public void setDealIds(List<ApiMobileDealIdentifier> dealIds) {
		this.dealIds = dealIds;
	}

	/**
	 * dealIds is left out of the output.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(200);
		builder.append("Comparison Id: ").append(getComparisonId());
		builder.append(", Comparison Result Id: ").append(getComparisonResultId());
		return builder.toString();
	}
}
