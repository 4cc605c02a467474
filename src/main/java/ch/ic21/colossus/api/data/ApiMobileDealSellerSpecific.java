/*
 * Describes one seller's version of a deal: seller identity and contact, offer availability,
 * contract lengths and period count, special offer ids and discounts, device and SIM card costs,
 * totals and savings, and device, contract and purchase links. Every value is stored exactly as
 * set; nothing here computes a total, a per-month figure or a saving from the other fields. The
 * constructor starts the discount list empty, while the special offer id list and every other
 * reference field stay null until set.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.enums.ApiSpecialOfferAvailability;

import java.util.ArrayList;
import java.util.List;

public class ApiMobileDealSellerSpecific implements ApiData {

    private static final long serialVersionUID = -2778948303420854941L;

    private long sellerId;
    private String sellerName;
    private String sellerImageKey;
    private String sellerSalesPhoneNumber;
    /**
     * Null until set; the constructor gives it no default.
     */
    private ApiSpecialOfferAvailability availability;

    /**
     * Contract lengths and the period count are plain ints that default to 0 and have no range
     * check, and nothing here ties the period count to either length.
     */
    private int tariffContractLength;
    private int deviceContractLength;
    private int periodCount;
    /**
     * Null until setSpecialOfferIds runs, unlike the discount list below, which starts empty.
     */
    private List<Long> specialOfferIds;
    /**
     * Starts empty from the constructor; the getter returns this same list, so callers may add
     * discounts to it directly.
     */
    private List<ApiSpecialOfferDiscount> specialOfferDiscounts;

    /**
     * Each cost is held as text. A one-off cost and its per-month form are separate fields, so
     * setting deviceOneOffCost leaves deviceOneOffCostPerMonth as it was.
     */
    private String deviceFeePerMonth;
    private String deviceOneOffCost;
    private String deviceOneOffCostPerMonth;
    private String simcardOneOffCost;
    private String simcardOneOffCostPerMonth;
    /**
     * The totals are set independently; totalMonthlyCostsPerMonth is not derived here from the
     * fixed, one-off and usage totals, so callers must keep them consistent.
     */
    private String totalFixedCostsPerMonth;    
    private String totalOneOffCostsPerMonth;
    private String totalUsageCostsPerMonth;
    private String totalMonthlyCostsPerMonth;
    private String totalOneOffCosts;
    private String totalDiscounts;
    /**
     * cost and saving12mth are stored as given, with no arithmetic in this class.
     */
    private String cost;
    private String saving12mth;
    
    /**
     * Links are stored as plain strings with no format check.
     */
    private String deviceLink;
    private String contractLink;
    private String purchaseLink;
    
    /**
     * Only the discount list gets a value here; a later null passed to setSpecialOfferDiscounts
     * replaces it, and the getter then returns null.
     */
    public ApiMobileDealSellerSpecific() {
        specialOfferDiscounts = new ArrayList<>();
    }

    public ApiSpecialOfferAvailability getAvailability() {
        return availability;
    }

    public void setAvailability(ApiSpecialOfferAvailability availability) {
        this.availability = availability;
    }

    public int getPeriodCount() {
        return periodCount;
    }

    public void setPeriodCount(int periodCount) {
        this.periodCount = periodCount;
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

    public long getSellerId() {
        return sellerId;
    }

    public void setSellerId(long sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerImageKey() {
        return sellerImageKey;
    }

    public void setSellerImageKey(String sellerImageKey) {
        this.sellerImageKey = sellerImageKey;
    }

    public String getSellerSalesPhoneNumber() {
        return sellerSalesPhoneNumber;
    }

    public void setSellerSalesPhoneNumber(String sellerSalesPhoneNumber) {
        this.sellerSalesPhoneNumber = sellerSalesPhoneNumber;
    }

    /**
     * Returns the stored list itself, or null; no copy is made.
     */
    public List<Long> getSpecialOfferIds() {
        return specialOfferIds;
    }

    public void setSpecialOfferIds(List<Long> specialOfferIds) {
        this.specialOfferIds = specialOfferIds;
    }

    public List<ApiSpecialOfferDiscount> getSpecialOfferDiscounts() {
        return specialOfferDiscounts;
    }

    public void setSpecialOfferDiscounts(List<ApiSpecialOfferDiscount> specialOfferDiscounts) {
        this.specialOfferDiscounts = specialOfferDiscounts;
    }

    public String getDeviceFeePerMonth() {
        return deviceFeePerMonth;
    }

    public void setDeviceFeePerMonth(String deviceFeePerMonth) {
        this.deviceFeePerMonth = deviceFeePerMonth;
    }

    public String getDeviceOneOffCost() {
        return deviceOneOffCost;
    }

    public void setDeviceOneOffCost(String deviceOneOffCost) {
        this.deviceOneOffCost = deviceOneOffCost;
    }

    public String getDeviceOneOffCostPerMonth() {
        return deviceOneOffCostPerMonth;
    }

    public void setDeviceOneOffCostPerMonth(String deviceOneOffCostPerMonth) {
        this.deviceOneOffCostPerMonth = deviceOneOffCostPerMonth;
    }

    public String getSimcardOneOffCost() {
        return simcardOneOffCost;
    }

    public void setSimcardOneOffCost(String simcardOneOffCost) {
        this.simcardOneOffCost = simcardOneOffCost;
    }

    public String getSimcardOneOffCostPerMonth() {
        return simcardOneOffCostPerMonth;
    }

    public void setSimcardOneOffCostPerMonth(String simcardOneOffCostPerMonth) {
        this.simcardOneOffCostPerMonth = simcardOneOffCostPerMonth;
    }

    public String getTotalFixedCostsPerMonth() {
        return totalFixedCostsPerMonth;
    }

    public void setTotalFixedCostsPerMonth(String totalFixedCostsPerMonth) {
        this.totalFixedCostsPerMonth = totalFixedCostsPerMonth;
    }

    public String getTotalOneOffCostsPerMonth() {
        return totalOneOffCostsPerMonth;
    }

    public void setTotalOneOffCostsPerMonth(String totalOneOffCostsPerMonth) {
        this.totalOneOffCostsPerMonth = totalOneOffCostsPerMonth;
    }

    public String getTotalUsageCostsPerMonth() {
        return totalUsageCostsPerMonth;
    }

    public void setTotalUsageCostsPerMonth(String totalUsageCostsPerMonth) {
        this.totalUsageCostsPerMonth = totalUsageCostsPerMonth;
    }

    public String getTotalMonthlyCostsPerMonth() {
        return totalMonthlyCostsPerMonth;
    }

    public void setTotalMonthlyCostsPerMonth(String totalMonthlyCostsPerMonth) {
        this.totalMonthlyCostsPerMonth = totalMonthlyCostsPerMonth;
    }

    public String getTotalOneOffCosts() {
        return totalOneOffCosts;
    }

    public void setTotalOneOffCosts(String totalOneOffCosts) {
        this.totalOneOffCosts = totalOneOffCosts;
    }

    public String getTotalDiscounts() {
        return totalDiscounts;
    }

    /**
     * Stores the discount total as given; it is not summed from specialOfferDiscounts.
     */
    public void setTotalDiscounts(String totalDiscounts) {
        this.totalDiscounts = totalDiscounts;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getSaving12mth() {
        return saving12mth;
    }

    public void setSaving12mth(String saving12mth) {
        this.saving12mth = saving12mth;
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
}
