/*
 * Holds one variant of a device: its device and variant ids, alternative ids, the variant-value
 * ids that define it, display attributes such as colour, keyboard and memory, best prices,
 * simlock, supplier ids and dates. matchesVariantId decides whether an id names this variant,
 * either directly or through the alternative list, and device lookups depend on it. hashCode mixes
 * all fields in a fixed order, using the simlock's etag in place of its hash.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.enums.ApiSimlock;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ApiMobileDeviceVariant implements ApiData {

	private static final long serialVersionUID = -5357803231903169216L;

	private long deviceId, variantId;
	/**
	 * Further ids that matchesVariantId accepts as naming this variant.
	 */
	private List<Long> alternativeVariantIds;
	
	//Represent the variant-values by their ids
	private List<Long> variantValueIds;
	private String keyboard, colour, memory, memoryUnit, imageId, colourCode;
	private Date discontinuedDate, availableDate;
	
	private ApiBestMobileDevicePrices bestPrices;
	private ApiSimlock simlock;

	private List<Long> availableSupplierIds;

	/**
	 * Leaves the lists null, so matchesVariantId throws NullPointerException for a positive id
	 * other than variantId, since it reaches the contains call on a null list.
	 */
	protected ApiMobileDeviceVariant() {
		super();
	}

	/**
	 * @param deviceId : Device Id
	 * @param variantId : Variant id
	 * @param variantValueIds list of variant-values (represented by ids)
	 */
	public ApiMobileDeviceVariant(long deviceId, long variantId, List<Long> variantValueIds, String imageId, String colourCode, String colour, String keyboard, String memory, String memoryUnit){
		// variantValueIds is kept as the passed list reference; alternative ids and supplier ids
		// start as new empty lists and bestPrices as a new empty holder, while simlock and both
		// dates stay null.
		this.deviceId = deviceId;
		this.variantId = variantId;
		alternativeVariantIds = new ArrayList<Long>();
		this.variantValueIds = variantValueIds;
		
		this.imageId = imageId;
		this.colourCode = colourCode;
		this.colour = colour;
		this.keyboard = keyboard;
		this.memory = memory;
		this.memoryUnit = memoryUnit;
		
		bestPrices = new ApiBestMobileDevicePrices();
		availableSupplierIds = new ArrayList<Long>();
	}
	
	public long getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}
	public long getVariantId() {
		return variantId;
	}
	public void setVariantId(long variantId) {
		this.variantId = variantId;
	}
	public List<Long> getAlternativeVariantIds() {
		return alternativeVariantIds;
	}
	public void setAlternativeVariantIds(List<Long> alternativeVariantIds) {
		this.alternativeVariantIds = alternativeVariantIds;
	}
	public List<Long> getVariantValueIds() {
		return variantValueIds;
	}
	/**
	 * Joins the ids with commas and no spaces, e.g. [3, 8] gives "3,8"; commons-lang returns null
	 * for a null list.
	 */
	public String getVariantValueIdsAsString() {
		return StringUtils.join(variantValueIds, ",");
	}
	
	public String getColour() {
		return colour;
	}
	public String getKeyboard() {
		return keyboard;
	}

	public String getMemory() {
		return memory;
	}
	public String getMemoryUnit() {
		return memoryUnit;
	}
	public void setMemoryUnit(String memoryUnit) {
		this.memoryUnit = memoryUnit;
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

	public ApiSimlock getSimlock() {
		return simlock;
	}
	public void setSimlock(ApiSimlock simlock) {
		this.simlock = simlock;
	}

	public List<Long> getAvailableSupplierIds() {
		return availableSupplierIds;
	}
	public void setAvailableSupplierIds(List<Long> availableSupplierIds) {
		this.availableSupplierIds = availableSupplierIds;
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

	public void getVariantName(Date availableDate){
		this.availableDate = availableDate;
	}
	
	/**
	 * Ids of zero or below never match; otherwise the id must equal variantId or be in the
	 * alternative list, e.g. own id 3 with alternatives [7] accepts 3 and 7 but rejects 5.
	 */
	public boolean matchesVariantId(long variantId){
		if (variantId > 0 && (variantId == getVariantId() || getAlternativeVariantIds().contains(variantId)))
			return true;
		else
			return false;
	}
	

	/**
	 * Prints only the variant-value id list, through that list's own toString.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(60);
		sb.append(getVariantValueIds());
		return sb.toString();
	}

	/**
	 * Uses the same multiply-by-31-and-add scheme as the device summary, with 0 for each null
	 * field; the result is not stored as an etag here.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int hash = 1;
		hash = prime * hash + ((availableDate == null) ? 0 : availableDate.hashCode());
		hash = prime * hash + ((availableSupplierIds == null) ? 0 : availableSupplierIds.hashCode());
		hash = prime * hash + ((bestPrices == null) ? 0 : bestPrices.hashCode());
		hash = prime * hash + ((colour == null) ? 0 : colour.hashCode());
		hash = prime * hash + ((colourCode == null) ? 0 : colourCode.hashCode());
		hash = prime * hash + (int) (deviceId ^ (deviceId >>> 32));
		hash = prime * hash + ((discontinuedDate == null) ? 0 : discontinuedDate.hashCode());
		hash = prime * hash + ((imageId == null) ? 0 : imageId.hashCode());
		hash = prime * hash + ((keyboard == null) ? 0 : keyboard.hashCode());
		hash = prime * hash + ((memory == null) ? 0 : memory.hashCode());
		hash = prime * hash + ((memoryUnit == null) ? 0 : memoryUnit.hashCode());
		// The simlock contributes its generateEtag value rather than its hashCode.
		hash = prime * hash + ((simlock == null) ? 0 : simlock.generateEtag());
		// Folds the 64-bit id into an int by XOR of its high and low halves.
		hash = prime * hash + (int) (variantId ^ (variantId >>> 32));
		hash = prime * hash + ((variantValueIds == null) ? 0 : variantValueIds.hashCode());
		return hash;
	}
}
