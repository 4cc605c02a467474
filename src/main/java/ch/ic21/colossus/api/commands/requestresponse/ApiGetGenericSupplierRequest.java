package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiMobileDeviceSummary;
import ch.ic21.colossus.api.data.ApiPageSort;
import ch.ic21.colossus.api.data.IApiGenericSupplier;
import ch.ic21.colossus.api.enums.ApiProductType;
import ch.ic21.colossus.api.enums.ApiSupplierType;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Request for generic supplier data of a supplier type and product type.
 */
public class ApiGetGenericSupplierRequest implements ApiData {

	private static final long serialVersionUID = 2126829328237240626L;
	
	private ApiSupplierType supplierType;
	private ApiProductType productType;
	private final List<Long> ids;
	private final Map<String,String> attributes;
	private ApiPageSort paging;
	/** Specifies the return type. Must be the simple name of a subclass of {@link IApiGenericSupplier} */
	private String returnType;
	
	/**
	 * Sets the defaults every public constructor starts from: SUPPLIER, SERVICE_MOBILE_PHONE,
	 * empty ids and attributes, a new ApiPageSort, and the simple name of ApiMobileDeviceSummary
	 * as return type.
	 */
	protected ApiGetGenericSupplierRequest(){
		supplierType = ApiSupplierType.SUPPLIER;
		productType = ApiProductType.SERVICE_MOBILE_PHONE;
		ids = new LinkedList<Long>();
		attributes = new HashMap<String, String>();
		paging = new ApiPageSort();
		returnType = ApiMobileDeviceSummary.class.getSimpleName();
	}

	/**
	 * Construct a new ApiGetGenericSupplierRequest object.
	 * @param supplierType The type of supplier for which the supplier data shall be returned
	 * @param productType the type of product for which the supplier data shall be returned
	 */
	public ApiGetGenericSupplierRequest(ApiSupplierType supplierType, ApiProductType productType) {
		// Must run first so the defaults exist before the arguments overwrite them.
		this();
		this.supplierType = supplierType;
		this.productType = productType;
		this.ids.addAll(ids);
	}
	
	/**
	 * Construct a new ApiGetGenericSupplierRequest object.
	 * @param supplierType The type of supplier for which the supplier data shall be returned
	 * @param productType the type of product for which the supplier data shall be returned
	 * @param ids The id list of the objects to be returned
	 */
	public ApiGetGenericSupplierRequest(ApiSupplierType supplierType, ApiProductType productType, List<Long> ids) {
		this(supplierType,productType);
		// Copies the elements of the caller's list, so later changes to that list do not reach the
		// request. A null list throws NullPointerException.
		this.ids.addAll(ids);
	}
	
	/**
	 * Construct a new ApiGetGenericSupplierRequest object.
	 * @param supplierType The type of supplier for which the supplier data shall be returned
	 * @param productType the type of product for which the supplier data shall be returned
	 * @param ids The id list of the objects to be returned
	 * @param returnTypeClass The class of the desired return type. Must be a subclass of {@link IApiGenericSupplier}
	 */
	public ApiGetGenericSupplierRequest(ApiSupplierType supplierType, ApiProductType productType, List<Long> ids, Class<IApiGenericSupplier> returnTypeClass) {
		this(supplierType,productType,ids);
		// Only the simple name is kept, so classes with the same simple name in different packages
		// cannot be told apart.
		this.returnType = returnTypeClass.getSimpleName();
	}

	/**
	 * Construct a new ApiGetGenericSupplierRequest object.
	 * @param supplierType The type of supplier for which the supplier data shall be returned
	 * @param productType the type of product for which the supplier data shall be returned
	 * @param returnType The simple name of the desired return type. Must be a subclass of {@link IApiGenericSupplier}
	 */
	public ApiGetGenericSupplierRequest(ApiSupplierType supplierType, ApiProductType productType, String returnType) {
		this(supplierType, productType);
		// Stored as given, without a check that it names an IApiGenericSupplier subclass.
		this.returnType = returnType;
	}
	public ApiSupplierType getSupplierType() {
		return supplierType;
	}
	public void setSupplierType(ApiSupplierType supplierType) {
		this.supplierType = supplierType;
	}
	public ApiProductType getProductType() {
		return productType;
	}
	public void setProductType(ApiProductType productType) {
		this.productType = productType;
	}
	
	/**
	 * A read-only view of the live list, not a copy.
	 */
	public List<Long> getIds(){
		return Collections.unmodifiableList(ids);
	}
	
	/**
	 * Duplicates are kept; removeId drops only the first match.
	 */
	public void addId(Long id){
		ids.add(id);
	}
	public void addIds(List<Long> ids){
		this.ids.addAll(ids);
	}
	
	public void removeId(Long id){
		ids.remove(id);
	}
	
	public Map<String, String> getAttributes(){
		return Collections.unmodifiableMap(attributes);
	}
	
	/**
	 * An existing key is overwritten. removeAttribute returns the old value, or null if the key
	 * was absent.
	 */
	public void addAttribute(String key, String value){
		attributes.put(key,value);
	}
	
	public void addAttributes(Map<String,String> attrs){
		attributes.putAll(attrs);
	}
	
	public String removeAttribute(String key){
		return attributes.remove(key);
	}

	/**
	 * @return the paging options for this request 
	 */
	public ApiPageSort getPaging() {
		return paging;
	}

	/**
	 * @param paging Paging options for this request
	 */
	public void setPaging(ApiPageSort paging) {
		this.paging = paging;
	}

	/**
	 * @return the return type of this request. By default it is the simple name of {@link ApiMobileDeviceSummary}
	 */
	public String getReturnType() {
		return returnType;
	}

	/**
	 * @param returnTypeClass Must be a subclass of {@link IApiGenericSupplier}
	 */
	public void setReturnType(Class<IApiGenericSupplier> returnTypeClass) {
		this.returnType = returnTypeClass.getSimpleName();
	}
	
	/**
	 * Lists ids and attributes only; types, paging and return type are left out.
	 */
	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder(200);
		builder.append("Ids: ");
		for (Long id : ids) {
			builder.append(id).append(", "); 
		}
		builder.append("\n");
		
		builder.append("Attributes:\n").append(attributes);
		return builder.toString();
	}
}
