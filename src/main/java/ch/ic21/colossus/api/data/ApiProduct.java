/*
 * Represents one supplier product as a mutable bean. The public constructor sets id, supplier,
 * type and keys. Names, description, attributes, mobile-tariff data, flags, prices and dates are
 * added through setters. Prices come in two forms: a single bestPrice string and a map of price
 * strings keyed by integer index, which the public constructor creates empty so addBestPrice can
 * fill it. Attributes are exposed only as a read-only view, and translationKey is transient, so it
 * is left out when the object is serialized.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.enums.ApiProductType;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiProduct implements ApiData {
	private static final long serialVersionUID = 6991549998552292362L;

	public static enum Conversion {
		FOR_CREATE_OR_UPDATE, FULL, FULL_PLUS_MOBILE_TARIFF_DATA, 
		LISTING, LISTING_PLUS_TARIFF_DATA, 
		DATATABLES_DEVICE, V2_MOBILE_MOBILE_DEVICE_LISTING 
	}

	// ---- Properties ----
	private long id;
	private long supplierId;
	private ApiProductType productType;

	private String key;
	private String supplierKey;

	private String urlName;
	private String name;

	private String supplierName;
	private String productName;
	private String productNameMain;
	private String productNameSub;

	private String description;

	private ApiRankingInfo rankingInfo;

	private List<ApiProductAttribute> attributes;

	private int calculationOrder;

	private ApiMobileTariffData mobileTariffData;

	/**
	 * isPrepaid and isAbo are two separate flags; nothing here keeps them exclusive.
	 */
	private boolean isPrepaid;
	private boolean isAbo;

	private String bestPrice;
	private Map<Integer, String> bestPrices;

	private boolean discontinued;
	private Date discontinuedDate;
	private boolean available;
	private Date availableDate;

	private Date createdDate;

	/**
	 * transient: skipped by Java serialization, so it reads null after deserializing.
	 */
	private transient String translationKey;

	/**
	 * Leaves every field at its default; unlike the public constructor it creates neither the
	 * ranking info nor the price map, so rankingInfo and bestPrices stay null.
	 */
	protected ApiProduct() {
		super();
	}

	public ApiProduct(long id, long supplierId, ApiProductType productType, String productKey, String supplierKey) {
		this.id = id;
		this.supplierId = supplierId;
		this.productType = productType;

		this.key = productKey;
		this.supplierKey = supplierKey;

		// Ranking info has no setter, so callers change it through the object getRankingInfo
		// returns.
		this.rankingInfo = new ApiRankingInfo();

		// Created empty so addBestPrice and getBestPrice(Integer) can be used right after
		// construction.
		this.bestPrices = new HashMap<Integer, String>();
	}

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getSupplierId() {
		return this.supplierId;
	}

	public ApiProductType getProductType() {
		return this.productType;
	}

	public String getKey() {
		return this.key;
	}

	public String getSupplierKey() {
		return this.supplierKey;
	}

	public String getUrlName() {
		return this.urlName;
	}

	public void setUrlName(String urlName) {
		this.urlName = urlName;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSupplierName() {
		return this.supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getProductName() {
		return this.productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductNameMain() {
		return this.productNameMain;
	}

	public void setProductNameMain(String productNameMain) {
		this.productNameMain = productNameMain;
	}

	public String getProductNameSub() {
		return this.productNameSub;
	}

	public void setProductNameSub(String productNameSub) {
		this.productNameSub = productNameSub;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getCalculationOrder() {
		return this.calculationOrder;
	}

	public void setCalculationOrder(int calculationOrder) {
		this.calculationOrder = calculationOrder;
	}

	// ---- attributes methods ----

	public List<ApiProductAttribute> getAttributes() {
		// return always a read-only list; an unset list reads as empty
		if (this.attributes == null) {
			return Collections.emptyList();
		}
		// Writes through the returned view throw UnsupportedOperationException; attributes are
		// replaced only through setAttributes.
		return Collections.unmodifiableList(this.attributes);
	}

	/**
	 * Stores the caller's list. getAttributes wraps it in a read-only view that follows later
	 * changes to this list. Until attributes are set, getAttributes returns an empty list.
	 */
	public void setAttributes(List<ApiProductAttribute> attributes) {
		this.attributes = attributes;
	}

	// ---- other methods ----

	public ApiRankingInfo getRankingInfo() {
		return this.rankingInfo;
	}

	public ApiMobileTariffData getMobileTariffData() {
		return this.mobileTariffData;
	}

	public void setMobileTariffData(ApiMobileTariffData mobileTariffData) {
		this.mobileTariffData = mobileTariffData;
	}

	public boolean isPrepaid() {
		return this.isPrepaid;
	}

	public void setPrepaid(boolean isPrepaid) {
		this.isPrepaid = isPrepaid;
	}

	public boolean isAbo() {
		return this.isAbo;
	}

	public void setAbo(boolean isAbo) {
		this.isAbo = isAbo;
	}

	public String getBestPrice() {
		return this.bestPrice;
	}

	public void setBestPrice(String value) {
		this.bestPrice = value;
	}

	/**
	 * An index never added gives null, the same as an index stored with a null price;
	 * getBestPrices().containsKey tells the two apart.
	 */
	public String getBestPrice(Integer indexKey) {
		return this.bestPrices.get(indexKey);
	}

	/**
	 * Returns the live map, so entries put through it are seen by getBestPrice(Integer).
	 */
	public Map<Integer, String> getBestPrices() {
		return this.bestPrices;
	}

	/**
	 * Putting an index again replaces its price, e.g. addBestPrice(1, "10") then addBestPrice(1,
	 * "12") leaves only "12" under 1.
	 */
	public void addBestPrice(Integer indexKey, String value) {
		this.bestPrices.put(indexKey, value);
	}

	/**
	 * The discontinued and available flags are independent of their dates; setting one does not
	 * change the other.
	 */
	public boolean isDiscontinued() {
		return this.discontinued;
	}

	public void setDiscontinued(boolean discontinued) {
		this.discontinued = discontinued;
	}

	public Date getDiscontinuedDate() {
		return this.discontinuedDate;
	}

	public void setDiscontinuedDate(Date discontinuedDate) {
		this.discontinuedDate = discontinuedDate;
	}

	public boolean isAvailable() {
		return this.available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public Date getAvailableDate() {
		return this.availableDate;
	}

	public void setAvailableDate(Date availableDate) {
		this.availableDate = availableDate;
	}

	public Date getCreatedDate() {
		return this.createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public String getTranslationKey() {
		return this.translationKey;
	}

	public void setTranslationKey(String translationKey) {
		this.translationKey = translationKey;
	}

	// ---- basic functionality ----

	@Override
	public String toString() {
		// Prints identity and the two status flags, e.g. "5: k1, SupplierId: 2, Available: true,
		// Discontinued: false".
		StringBuilder builder = new StringBuilder(60);
		builder.append(getId());
		builder.append(": ");
		builder.append(getKey());
		builder.append(", SupplierId: ");
		builder.append(getSupplierId());
		builder.append(", Available: ").append(this.available);
		builder.append(", Discontinued: ").append(this.discontinued);
		return builder.toString();
	}
}
