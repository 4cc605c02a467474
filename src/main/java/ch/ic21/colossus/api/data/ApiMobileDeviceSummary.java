/*
 * Holds the summary data of a mobile device: fixed identity (id, supplier id, key), display names,
 * supplier details, image and colour, best prices, supplier ids, flags, standard features and two
 * dates. The public constructor fills every collection and sets defaults, while the protected
 * no-argument one leaves them null. hashCode mixes all fields of this class in a fixed order.
 * toString shows only the identity fields.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.ApiDataEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiMobileDeviceSummary extends ApiDataEntity implements ApiData, IApiMobileDevice {

	private static final long serialVersionUID = -6610325932680667204L;
	
	/**
	 * id, supplierId and key have no setters; only the public constructor gives them values.
	 */
	private long id, supplierId;
	private String key, name, nameMain, nameSub, supplierKey, supplierName, imageId, colourCode;
	private Date discontinuedDate, availableDate;
	
	private ApiBestMobileDevicePrices bestPrices;
	private List<Long> availableSupplierIds;
	private List<String> flags;
	
	private Map<String, String> standardFeatures;
	
	/**
	 * Leaves every field at its default, so the lists, map and bestPrices are null and colourCode
	 * is null rather than the "#111111" default.
	 */
	protected ApiMobileDeviceSummary() {
		super();
	}

	/**
	 * Starts with an empty price holder, empty lists and map, no image and colour code "#111111".
	 */
	public ApiMobileDeviceSummary(long id, long supplierId, String key){
		this.id = id;
		this.supplierId = supplierId;
		this.key = key;
		
		bestPrices = new ApiBestMobileDevicePrices();
		availableSupplierIds = new ArrayList<Long>();
		flags = new ArrayList<String>();
		
		imageId = null;
		colourCode = "#111111";
		
		standardFeatures = new HashMap<String, String>();
	}

	public long getId() {
		return id;
	}
	public long getSupplierId() {
		return supplierId;
	}
	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNameMain() {
		return nameMain;
	}
	public void setNameMain(String nameMain) {
		this.nameMain = nameMain;
	}
	public String getNameSub() {
		return nameSub;
	}
	public void setNameSub(String nameSub) {
		this.nameSub = nameSub;
	}
	/**
	 * Supplier name and name joined by one space; a null part appears as the text "null".
	 */
	public String getFullName(){
		return getSupplierName()+" "+getName();
	}

	public String getSupplierKey() {
		return supplierKey;
	}
	public void setSupplierKey(String supplierKey) {
		this.supplierKey = supplierKey;
	}

	public String getSupplierName() {
		return supplierName;
	}
	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getImageId() {
		return imageId;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getColourCode() {
		return colourCode;
	}
	public void setColourCode(String colourCode) {
		this.colourCode = colourCode;
	}

	public ApiBestMobileDevicePrices getBestPrices() {
		return bestPrices;
	}
	public void setBestPrices(ApiBestMobileDevicePrices bestPrices) {
		this.bestPrices = bestPrices;
	}
	public List<Long> getAvailableSupplierIds() {
		return availableSupplierIds;
	}
	public void setAvailableSupplierIds(List<Long> availableSupplierIds) {
		this.availableSupplierIds = availableSupplierIds;
	}
	public List<String> getFlags() {
		return flags;
	}
	public void setFlags(List<String> flags) {
		this.flags = flags;
	}
	public Map<String, String> getStandardFeatures() {
		return standardFeatures;
	}
	public void setStandardFeatures(Map<String, String> standardFeatures) {
		this.standardFeatures = standardFeatures;
	}
	
	public Date getDiscontinuedDate(){
		return discontinuedDate;
	}
	public void setDiscontinuedDate(Date discontinuedDate){
		this.discontinuedDate = discontinuedDate;
	}
	
	public Date getAvailableDate(){
		return availableDate;
	}
	public void setAvailableDate(Date availableDate){
		this.availableDate = availableDate;
	}
	
	/**
	 * E.g. id 42, key "k1", supplierId 7 give "42: k1, SupplierId: 7".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(60);
		sb.append(getId()).append(": ")
			.append(getKey()).append(", SupplierId: ")
			.append(getSupplierId());
		return sb.toString();
	}

	/**
	 * Each step multiplies by 31 and adds the next field's hash, with 0 for null; e.g. with
	 * availableDate null the first step gives 31 * 1 + 0 = 31. Field order matters, since swapping
	 * two lines changes the result.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int hash = 1;
		hash = prime * hash + ((availableDate == null) ? 0 : availableDate.hashCode());
		hash = prime * hash + ((availableSupplierIds == null) ? 0 : availableSupplierIds.hashCode());
		hash = prime * hash + ((bestPrices == null) ? 0 : bestPrices.hashCode());
		hash = prime * hash + ((colourCode == null) ? 0 : colourCode.hashCode());
		hash = prime * hash + ((discontinuedDate == null) ? 0 : discontinuedDate.hashCode());
		hash = prime * hash + ((flags == null) ? 0 : flags.hashCode());
		// Folds the 64-bit id into an int by XOR of its high and low halves; e.g. id 5 has no high
		// bits and gives 5.
		hash = prime * hash + (int) (id ^ (id >>> 32));
		hash = prime * hash + ((imageId == null) ? 0 : imageId.hashCode());
		hash = prime * hash + ((key == null) ? 0 : key.hashCode());
		hash = prime * hash + ((name == null) ? 0 : name.hashCode());
		hash = prime * hash + ((nameMain == null) ? 0 : nameMain.hashCode());
		hash = prime * hash + ((nameSub == null) ? 0 : nameSub.hashCode());
		hash = prime * hash + ((standardFeatures == null) ? 0 : standardFeatures.hashCode());
		hash = prime * hash + (int) (supplierId ^ (supplierId >>> 32));
		hash = prime * hash + ((supplierKey == null) ? 0 : supplierKey.hashCode());
		hash = prime * hash + ((supplierName == null) ? 0 : supplierName.hashCode());
		return hash;
	}
}
