/*
 * Holds a summary of one mobile tariff as a mutable bean. The public constructor fixes id,
 * supplierId and key, which have no setters. Names, supplier data, image, prices, flags,
 * included-usage summaries, standard features, data speed and dates are filled in later through
 * setters. The public constructor creates an empty price holder, flag list and feature map so
 * callers can add to them at once. The included-usage list, dataspeed summary and both dates stay
 * null until set.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiMobileTariffSummary implements ApiData, IApiMobileTariff {
    private static final long serialVersionUID = 974801433968476710L;

    private long supplierId;
    private String supplierKey;
    private long id;

    private String key;

    private String name;

    private String nameMain;
    private String nameSub;

    private String supplierName;

    // image
    private String imageId;

    // prices
    private ApiBestMobileTariffPrices bestPrices;
    private List<String> flags;

    private List<ApiIncludedUsageInfoSummary> includedItemsSummaries;
    
    // standard features
    private Map<String, String> standardFeatures;
    
    // dataspeed
    private ApiDataspeedSummary dataspeedSummary;

    // dates
    private Date discontinuedDate;
    private Date availableDate;

    /**
     * Leaves every field at its default: unlike the public constructor it creates no price holder,
     * list or map, so bestPrices, flags and standardFeatures read as null.
     */
    protected ApiMobileTariffSummary() {
        super();
    }

    public ApiMobileTariffSummary(long id, long supplierId, String key) {
        this.id = id;
        this.supplierId = supplierId;
        this.key = key;

        // Creating these here lets callers add to getFlags() and getStandardFeatures() without a
        // null check; includedItemsSummaries is not created and reads null until
        // setIncludedItemsSummaries is called.
        this.bestPrices = new ApiBestMobileTariffPrices();
        this.flags = new ArrayList<String>();
        this.imageId = null;
        this.standardFeatures = new HashMap<String, String>();
    }

    public long getId() {
        return this.id;
    }

    public long getSupplierId() {
        return this.supplierId;
    }

    public String getKey() {
        return this.key;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameMain() {
        return this.nameMain;
    }

    public void setNameMain(String nameMain) {
        this.nameMain = nameMain;
    }

    public String getNameSub() {
        return this.nameSub;
    }

    public void setNameSub(String nameSub) {
        this.nameSub = nameSub;
    }

    /**
     * Joins supplier name and tariff name with one space; an unset part appears as the text null
     * through string concatenation, e.g. supplierName unset and name "Basic" gives "null Basic".
     */
    public String getFullName() {
        return getSupplierName() + " " + getName();
    }

    public String getSupplierKey() {
        return this.supplierKey;
    }

    public void setSupplierKey(String supplierKey) {
        this.supplierKey = supplierKey;
    }

    public String getSupplierName() {
        return this.supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getImageId() {
        return this.imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public ApiBestMobileTariffPrices getBestPrices() {
        return this.bestPrices;
    }

    public void setBestPrices(ApiBestMobileTariffPrices bestPrices) {
        this.bestPrices = bestPrices;
    }

    /**
     * Returns the stored list itself, so changes made through it change this summary.
     */
    public List<String> getFlags() {
        return this.flags;
    }

    public void setFlags(List<String> flags) {
        this.flags = flags;
    }
    
    public Map<String, String> getStandardFeatures() {
        return this.standardFeatures;
    }

    public void setStandardFeatures(Map<String, String> standardFeatures) {
        this.standardFeatures = standardFeatures;
    }
    
    public List<ApiIncludedUsageInfoSummary> getIncludedItemsSummaries() {
        return this.includedItemsSummaries;
    }

    public void setIncludedItemsSummaries(List<ApiIncludedUsageInfoSummary> includedItemsSummaries) {
        this.includedItemsSummaries = includedItemsSummaries;
    }
    
    public ApiDataspeedSummary getDataspeedSummary() {
        return this.dataspeedSummary;
    }

    public void setDataspeedSummary(ApiDataspeedSummary dataspeedSummary) {
        this.dataspeedSummary = dataspeedSummary;
    }

    public Date getDiscontinuedDate() {
        return this.discontinuedDate;
    }

    public void setDiscontinuedDate(Date discontinuedDate) {
        this.discontinuedDate = discontinuedDate;
    }

    public Date getAvailableDate() {
        return this.availableDate;
    }

    public void setAvailableDate(Date availableDate) {
        this.availableDate = availableDate;
    }

    @Override
    public String toString() {
        // Writes only id, key and supplier id, e.g. id 12, key "abc", supplierId 3 gives "12: abc,
        // SupplierId: 3"; 60 is only the builder's starting capacity and it grows as needed.
        StringBuilder builder = new StringBuilder(60);
        builder.append(getId());
        builder.append(": ");
        builder.append(getKey());
        builder.append(", SupplierId: ");
        builder.append(getSupplierId());
        return builder.toString();
    }

}
