/*
 * Holds one mobile deal as a plain data carrier: its rank position, tariff id, display names, cost
 * and saving text, links, included-usage entries, data speed, contract lengths and a deal filter.
 * Values come in through setters and go out through getters, with two helpers that scan the
 * included-usage list by action name. The IApiMobileDeal age and usage methods are not stored here
 * but forwarded to dealFilter, so a filter must be set before any of them is called. toString
 * gives a one-line summary of position, monthly cost and saving.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

import java.util.List;

public class ApiMobileDealSummary implements ApiData, IApiMobileDeal {

	private static final long serialVersionUID = 3909591188659537961L;

	private int position;
	private long tariffId;
	/**
	 * cost and saving12mth are kept as ready-made strings, so nothing here can compute with them
	 * or reformat them.
	 */
	private String name, nameMain, nameSub, supplierName, imageId, cost, saving12mth, deviceLink, contractLink, purchaseLink;
	private boolean prepaid;
	private boolean optionsIncluded;
	private boolean errorsExist;
	private List<ApiIncludedUsageInfoSummary> includedUsage;
	private ApiDataspeedSummary dataspeed;
	private int tariffContractLength, deviceContractLength;
	private int periodCount;
	private ApiMobileDealFilter dealFilter;
	/**
	 * Stays null until setSimilarDeals is called, so callers of getSimilarDeals must handle null.
	 */
	private List<ApiSimilarMobileDealSummary> similarDeals = null;

	public void setPosition(int position){
		this.position=position;
	}
	public int getPosition(){
		return position;
	}
	public long getTariffId() {
		return tariffId;
	}
	public void setTariffId(long tariffId) {
		this.tariffId = tariffId;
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
	 * Joins supplier name and name with one space, e.g. "Alpha" and "Max 20" give "Alpha Max 20";
	 * a null part is written as the text "null" by Java string concatenation.
	 */
	public String getFullName(){
		return getSupplierName()+" "+getName();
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
	public List<ApiIncludedUsageInfoSummary> getIncludedUsage() {
		return includedUsage;
	}
	public void setIncludedUsage(List<ApiIncludedUsageInfoSummary> includedUsage) {
		this.includedUsage = includedUsage;
	}
	/**
	 * Returns the first entry whose action equals the argument, or null if none does;
	 * includedUsage must be set first, since iterating a null list throws NullPointerException.
	 */
	public ApiIncludedUsageInfoSummary getIncludedUsageSummary(String action){
		for (ApiIncludedUsageInfoSummary us:includedUsage){
			if (us.getAction().equals(action))
				return us;
		}
		return null;
	}
	/**
	 * Counts every entry with a matching action and reports true only for two or more, e.g.
	 * actions [call, call, sms] with "call" give count 2, so true; a single match gives false.
	 */
	public boolean isIncludedUsageSummaryComplex(String action){
		int count = 0;
		for (ApiIncludedUsageInfoSummary us:includedUsage){
			count = us.getAction().equals(action) ? count + 1 : count; 
		}
		return (count > 1);
	}
	public ApiDataspeedSummary getDataspeed(){
		return dataspeed;
	}
	public void setDataspeed(ApiDataspeedSummary dataspeed){
		this.dataspeed = dataspeed;
	}
	public boolean isOptionsIncluded() {
		return optionsIncluded;
	}
	public void setOptionsIncluded(boolean optionsIncluded) {
		this.optionsIncluded = optionsIncluded;
	}
	public String getCost() {
		return cost;
	}
	public void setCost(String cost) {
		this.cost = cost;
	}
	public int getPeriodCount() {
		return periodCount;
	}
	public void setPeriodCount(int periodCount) {
		this.periodCount=periodCount;
	}
	public String getSaving12mth() {
		return saving12mth;
	}
	public void setSaving12mth(String saving12mth) {
		this.saving12mth = saving12mth;
	}
	public void setPrepaid(boolean prepaid) {
		this.prepaid = prepaid;
	}
	public boolean isPrepaid() {
		return prepaid;
	}
	public int getTariffContractLength() {
		return tariffContractLength;
	}
	public void setTariffContractLength(int tariffContractLength) {
		this.tariffContractLength = tariffContractLength;
	}
	public int getDeviceContractLength() {
		return deviceContractLength;
	}
	public void setDeviceContractLength(int deviceContractLength) {
		this.deviceContractLength = deviceContractLength;
	}
	public boolean isErrorsExist() {
		return errorsExist;
	}
	public void setErrorsExist(boolean errorsExist) {
		this.errorsExist = errorsExist;
	}
	public String getDeviceLink() {
		return deviceLink;
	}
	public void setDeviceLink(String deviceLink) {
		this.deviceLink = deviceLink;
	}
	public String getContractLink() {
		return contractLink;
	}
	public void setContractLink(String contractLink) {
		this.contractLink = contractLink;
	}
	public String getPurchaseLink() {
		return purchaseLink;
	}
	public void setPurchaseLink(String purchaseLink) {
		this.purchaseLink = purchaseLink;
	}
	public ApiMobileDealFilter getDealFilter() {
		return dealFilter;
	}
	public void setDealFilter(ApiMobileDealFilter dealFilter) {
		this.dealFilter = dealFilter;
	}
	/**
	 * This and the next five overrides read straight from dealFilter, so each throws
	 * NullPointerException while dealFilter is unset.
	 */
	@Override
	public Integer getAgeLimitUnder() {
		return dealFilter.getAgeLimitUnder();
	}
	@Override
	public Integer getAgeLimitEqualOrOver() {
		return dealFilter.getAgeLimitEqualOrOver();
	}
	@Override
	public int getDataRequirementLevel() {
		return dealFilter.getDataRequirementLevel();
	}
	@Override
	public int getLocalMinutesIncluded() {
		return dealFilter.getLocalMinutesIncluded();
	}
	@Override
	public int getIntlUsageIncluded() {
		return dealFilter.getIntlUsageIncluded();
	}
	@Override
	public int getRoamingUsageIncluded() {
		return dealFilter.getRoamingUsageIncluded();
	}
	public List<ApiSimilarMobileDealSummary> getSimilarDeals() {
		return similarDeals;
	}
	public void setSimilarDeals(List<ApiSimilarMobileDealSummary> similarDeals) {
		this.similarDeals = similarDeals;
	}
	/**
	 * E.g. position 3, cost "29.90", saving "120" give "3:29.90 / mth, you save: 120" followed by
	 * a newline.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getPosition());
		sb.append(":").append(getCost()).append(" / mth, you save: ").append(getSaving12mth()).append("\n");
		return sb.toString();
	}
}
