package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiComparisonResult;
import ch.ic21.colossus.api.data.ApiPageSort;
import ch.ic21.colossus.api.data.ApiSelectedProduct;

import java.util.List;
import java.util.Map;

/**
 * This represents the request to perform {@link ch.ic21.colossus.api.commands.ApiCommandId#RUN_COMPARISON}.
 */
public class ApiRunComparisonRequest implements ApiData
    {

		private static final long serialVersionUID = 7263134228577142963L;
		private Long comparisonId;
	    private Long usageProfileId;
	    private List<ApiSelectedProduct> selectedProducts;
	    private Map<String,Double> usageKeys;
	    private Map<String,Double> usageKeyOverrides;
	    private ApiComparisonResult.Conversion conversion;
	    private ApiPageSort fullResultPaging;
	    private ApiPageSort listResultPaging;
	    
	    /**
	     * For (de)serialization only.
	     */
	    protected ApiRunComparisonRequest()
	    {
	    	// Deserialized requests keep this conversion unless the data supplies one. The public
	    	// constructors store whatever conversion is passed, null included.
	    	this.conversion = ApiComparisonResult.Conversion.FULL_EXCEPT_RENDERED_BILLS;
	    }
	    
	    /**
	     * Run the comparison defined for the "current user", using the comparison id provided.
	     * @param comparisonId The comparison id to run.
	     * @param fullResultPaging The paging and sorting to apply to {@link ch.ic21.colossus.api.data.ApiComparisonResult#getFullResult()}.
	     * @param listResultPaging The paging and sorting to apply to {@link ch.ic21.colossus.api.data.ApiComparisonResult#getListResult()}.
	     */
	    public ApiRunComparisonRequest(long comparisonId, ApiComparisonResult.Conversion conversion, ApiPageSort fullResultPaging, ApiPageSort listResultPaging)
	    {
	    	// Comparison-id mode leaves usageProfileId, selectedProducts and both key maps null,
	    	// so only the comparison id identifies what to run.
	    	this(Long.valueOf(comparisonId), null, null, null,null, conversion, fullResultPaging, listResultPaging);
	    }
	    
	    /**
	     * Run a comparison for the usage profile with the provided id, defined by the remaining parameters.
	     * @param usageProfileId The usage profile id.
	     * @param selectedProducts List of products the user has selected.
	     * @param usageKeys The usage keys to use with the usage profile.
	     * @param fullResultPaging The paging and sorting to apply to {@link ch.ic21.colossus.api.data.ApiComparisonResult#getFullResult()}.
	     * @param listResultPaging The paging and sorting to apply to {@link ch.ic21.colossus.api.data.ApiComparisonResult#getListResult()}.
	     */
	    public ApiRunComparisonRequest(long usageProfileId, List<ApiSelectedProduct> selectedProducts, Map<String,Double> usageKeys,  Map<String,Double> usageKeyOverrides, ApiComparisonResult.Conversion conversion, ApiPageSort fullResultPaging, ApiPageSort listResultPaging)
	    {
	    	// Usage-profile mode leaves comparisonId null, so a reader can tell the two modes
	    	// apart by which id is non-null.
	    	this(null, Long.valueOf(usageProfileId), selectedProducts, usageKeys, usageKeyOverrides, conversion, fullResultPaging, listResultPaging);
	    }
	    
	    /**
	     * Both ids are boxed so either can be null. Nothing here checks that exactly one is set or
	     * that the list and maps are non-null. The list and maps are kept by reference, not
	     * copied, so later changes by the caller show through.
	     */
	    public ApiRunComparisonRequest(Long comparisonId, Long usageProfileId, List<ApiSelectedProduct> selectedProducts, Map<String,Double> usageKeys, Map<String,Double> usageKeyOverrides,  ApiComparisonResult.Conversion conversion, ApiPageSort fullResultPaging, ApiPageSort listResultPaging)
	    {
	    	this.comparisonId = comparisonId;
	    	this.usageProfileId = usageProfileId;
	    	this.selectedProducts = selectedProducts;
	    	this.usageKeys = usageKeys;
	    	this.usageKeyOverrides = usageKeyOverrides;
	    	this.conversion = conversion;
	    	this.fullResultPaging = fullResultPaging;
	    	this.listResultPaging = listResultPaging;
	    }
	    
	    /**
	     * Null when the request was built in usage-profile mode.
	     */
	    public Long getComparisonId()
	    {
	    	return comparisonId;
	    }
	    
	    /**
	     * Null when the request was built in comparison-id mode.
	     */
	    public Long getUsageProfileId()
	    {
	        return usageProfileId;
	    }
	    
	    public void setUsageProfileId(Long usageProfileId) {
			this.usageProfileId = usageProfileId;
		}

	    /**
	     * The list of selected products.
	     */
	    public List<ApiSelectedProduct> getSelectedProducts()
	    {
	        return selectedProducts;
	    }

	    /**
	     * Replaces the list by reference and accepts null.
	     */
	    public void setSelectedProducts(List<ApiSelectedProduct> selectedProducts) {
			this.selectedProducts = selectedProducts;
		}

	    public Map<String,Double> getUsageKeys()
	    {
	        return usageKeys;
	    }
	    
	    public void setUsageKeys(Map<String, Double> usageKeys) {
			this.usageKeys = usageKeys;
		}

	    /**
	     * Override of the usage keys that if set gets taken in preference to the ones in the selected usage
	     */
	    public Map<String,Double> getUsageKeyOverrides()
	    {
	        return usageKeyOverrides;
	    } 

		public void setUsageKeyOverrides(Map<String, Double> usageKeyOverrides) {
			this.usageKeyOverrides = usageKeyOverrides;
		}

		/**
		 * 
		 * @return the paging/sorting to apply to {@link ch.ic21.colossus.api.data.ApiComparisonResult#getFullResult()}.
         * <br>This is independent of the {@link #getListResultPaging()}.
		 */
		public ApiPageSort getFullResultPaging() {
			return fullResultPaging;
		}
		
		public void setFullResultPaging(ApiPageSort fullResultPaging) {
			this.fullResultPaging = fullResultPaging;
		}
		
	    /**
		 * 
		 * @return the paging/sorting to apply to {@link ch.ic21.colossus.api.data.ApiComparisonResult#getListResult()}.
		 */
		public ApiPageSort getListResultPaging() {
			return listResultPaging;
		}

		public void setListResultPaging(ApiPageSort listResultPaging) {
			this.listResultPaging = listResultPaging;
		}
	    
	    public ApiComparisonResult.Conversion getConversion() {
    	
    		return conversion;
    	}
    
        public void setConversion(ApiComparisonResult.Conversion conversion) {
    
    		this.conversion = conversion;
    	}

	    @Override
	    public String toString()
	    {
	    	// 200 is only the initial capacity; the builder grows as the key map requires.
	    	StringBuilder sb = new StringBuilder(200);
	    	sb.append("Comparison Id: ");
	    	sb.append(this.getComparisonId());
	        sb.append("Usage Profile Id: ");
	        sb.append(this.getUsageProfileId());
	        sb.append("\nNew usage Keys: \n");
	        
	        // usageKeys is null in comparison-id mode. Selected products and usage key overrides
	        // are never printed here.
	        if(this.usageKeys != null)
				{
	        		// Map iteration order is whatever the passed map gives, so line order can
	        		// differ between runs.
	        		for(String key : usageKeys.keySet())
	        			sb.append(key + ":" + usageKeys.get(key) + "\n");
				}
	        
	        sb.append("Full result paging/sorting: ");
	        sb.append(this.getFullResultPaging());
	        sb.append("List result paging/sorting: ");
	        sb.append(this.getListResultPaging());
	        
	    	return sb.toString();
	    }
	}
