package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiComparisonResult.Conversion;
import ch.ic21.colossus.api.data.ApiPageSort;

/**
 * Request for the result of a comparison, identified either by the
 * comparison ID or by the comparison result ID.
 */
public class ApiGetComparisonResultRequest implements ApiData {

	private static final long serialVersionUID = -697837006043284758L;
	
	private Long comparisonId;
	private String comparisonResultId;
	private Conversion conversion;
	
	private ApiPageSort fullResultPaging;
	private ApiPageSort listResultPaging;
	
	/**
	 * Only this constructor defaults conversion to FULL_EXCEPT_RENDERED_BILLS. The public
	 * constructors store whatever is passed, including null.
	 */
	@SuppressWarnings("unused")
	protected ApiGetComparisonResultRequest() {
		// hide default implementation
		setConversion(Conversion.FULL_EXCEPT_RENDERED_BILLS);
	}
	
	/**
	 * Construct a new ApiGetComparisonResultRequest object specifying the 
	 * comparison ID for which the results shall be fetched.
	 * @param comparisonId The comparison ID 
	 * @param conversion The conversion scheme used for processing
	 */
	public ApiGetComparisonResultRequest(long comparisonId, Conversion conversion) {
		// Leaves both paging options null.
		this(comparisonId, conversion, null, null);
	}
	
	/**
	 * Construct a new ApiGetComparisonResultRequest object specifying the 
	 * comparison ID for which the results shall be fetched.
	 * @param comparisonId The comparison ID 
	 * @param conversion The conversion scheme used for processing
	 * @param fullResultPaging Optional paging and sorting parameters. Can be used in order to limit the length of the returned lists. 
	 */
	public ApiGetComparisonResultRequest(long comparisonId, Conversion conversion, ApiPageSort fullResultPaging) {
		this(comparisonId, conversion, fullResultPaging, null);
	}

	/**
	 * Construct a new ApiGetComparisonResultRequest object specifying the 
	 * comparison ID for which the results shall be fetched.
	 * @param comparisonId The comparison ID 
	 * @param conversion The conversion scheme used for processing
	 * @param fullResultPaging Optional paging and sorting parameters. Can be used in order to limit the length of the returned lists.
	 * @param listResultPaging Optional paging and sorting parameters. Can be used in order to limit the length and sorting of the list containing the counts. 
	 */
	public ApiGetComparisonResultRequest(long comparisonId, Conversion conversion, 
			ApiPageSort fullResultPaging, ApiPageSort listResultPaging) {
		// Identified by comparison ID; comparisonResultId stays null. The long argument is boxed,
		// so getComparisonId is never null on this path.
		this.comparisonId = comparisonId;
		setConversion(conversion);
		this.fullResultPaging = fullResultPaging;
		setListResultPaging(listResultPaging);
	}
	
	/**
	 * Construct a new ApiGetComparisonResultRequest object specifying the 
	 * comparison result ID for which the results shall be fetched.
	 * @param comparisonResultId The comparison result ID 
	 * @param conversion The conversion scheme used for processing
	 */
	public ApiGetComparisonResultRequest(String comparisonResultId, Conversion conversion) {
		this(comparisonResultId, conversion, null, null);
	}
	
	/**
	 * Construct a new ApiGetComparisonResultRequest object specifying the 
	 * comparison result ID for which the results shall be fetched.
	 * @param comparisonResultId The comparison result ID 
	 * @param conversion The conversion scheme used for processing
	 * @param fullResultPaging Optional paging and sorting parameters. Can be used in order to limit the length of the returned lists. 
	 */
	public ApiGetComparisonResultRequest(String comparisonResultId, Conversion conversion, ApiPageSort fullResultPaging) {
		this(comparisonResultId, conversion, fullResultPaging, null);
	}

	/**
	 * Construct a new ApiGetComparisonResultRequest object specifying the 
	 * comparison result ID for which the results shall be fetched.
	 * @param comparisonResultId The comparison result ID 
	 * @param conversion The conversion scheme used for processing
	 * @param fullResultPaging Optional paging and sorting parameters. Can be used in order to limit the length of the returned lists.
	 * @param listResultPaging Optional paging and sorting parameters. Can be used in order to limit the length and sorting of the list containing the counts. 
	 */
	public ApiGetComparisonResultRequest(String comparisonResultId, Conversion conversion, 
			ApiPageSort fullResultPaging, ApiPageSort listResultPaging) {
		// Identified by result ID; comparisonId stays null. It has no setter, so it cannot be
		// added later.
		this.comparisonResultId = comparisonResultId;
		// Assigned directly rather than through setConversion, so logic added to that setter would
		// not run on this path.
		this.conversion = conversion;
		this.fullResultPaging = fullResultPaging;
		setListResultPaging(listResultPaging);
	}
	
	public Long getComparisonId() {
		return comparisonId;
	}
	
	public String getComparisonResultId() {
		return comparisonResultId;
	}

	public void setComparisonResultId(String comparisonResultId) {
		this.comparisonResultId = comparisonResultId;
	}

	public Conversion getConversion() {
		return conversion;
	}

	public void setConversion(Conversion conversion) {
		this.conversion = conversion;
	}

	public ApiPageSort getFullResultPaging() {
		return fullResultPaging;
	}
	
	public void setFullResultPaging(ApiPageSort fullResultPaging) {
		this.fullResultPaging = fullResultPaging;
	}
	
	public ApiPageSort getListResultPaging() {
		return listResultPaging;
	}

	public void setListResultPaging(ApiPageSort listResultPaging) {
		this.listResultPaging = listResultPaging;
	}

	/**
	 * conversion is not included in the output.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(200);
		builder.append("Comparison Id: ").append(getComparisonId());
		builder.append(", Comparison Result Id: ").append(getComparisonResultId());
		builder.append(", Full result paging/sorting: ").append(getFullResultPaging());
		builder.append(", List result paging/sorting: ").append(getListResultPaging());
		return builder.toString();
	}
}
