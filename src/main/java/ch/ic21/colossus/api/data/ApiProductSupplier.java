/*
 * Holds a product supplier's identity, descriptive text, order-hotline and shop details, and
 * availability state as a plain mutable data object. The id and key are fixed by the public
 * constructor and have no setters, while every other value is filled in later through a setter.
 * The two availability flags are nullable wrappers, so an unset flag can be told apart from one
 * set to false, and their boolean getters turn the unset state into a default.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ApiProductSupplier implements ApiData {
	private static final long serialVersionUID = 4685544145759886617L;

	public static enum Conversion {
		FOR_CREATE_OR_UPDATE,
		FULL, 
		LISTING,
		V2_MOBILE_LISTING;
	}

	// IDs and Keys
	private long id;
	/**
	 * Together with id, this is assigned only by the public constructor, so an instance made
	 * through the protected no-argument constructor keeps id 0 and key null.
	 */
	private String key;

	// Information
	private String name;
	private String description;

	/**
	 * Never assigned in this class; getAttributes() reads null as an empty list.
	 */
	private List<ApiSupplierAttribute> attributes;

	// Supporters
	private Integer customerCount;

	// Hotline and Info
	private String orderHotlineNo;
	private String orderHotlineNoCostPerMinute;
	private String orderHotlineNoOverseas;
	private ApiOpeningHours orderHotlineHoursOfBusiness;
	private String orderHotlineInfo;
	private String storeLocatorUrl;
	private String orderShopInfo;

	// Availability
	private Boolean discontinued; // By default items are not discontinued.
	private Date discontinuedDate;

	private Boolean available; // By default all items are available.
	private Date availableDate;

	// Translation info
	private transient String translationKey;

	// Constructors
	protected ApiProductSupplier() {

	}

	public ApiProductSupplier(long id, String key) {
		this.id = id;
		this.key = key;
	}

	// Getters & setters
	public long getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public List<ApiSupplierAttribute> getAttributes() {
		// Read-only view over the stored list, not a copy. An unset list reads as empty.
		if (attributes == null) {
			return Collections.emptyList();
		}
		return Collections.unmodifiableList(attributes);
	}

	public Integer getCustomerCount() {
		return customerCount;
	}

	public void setCustomerCount(final Integer customerCount) {
		this.customerCount = customerCount;
	}

	public String getOrderHotlineNo() {
		return orderHotlineNo;
	}

	public void setOrderHotlineNo(final String orderHotlineNo) {
		this.orderHotlineNo = orderHotlineNo;
	}

	public String getOrderHotlineNoCostPerMinute() {
		return orderHotlineNoCostPerMinute;
	}

	public void setOrderHotlineNoCostPerMinute(
			final String orderHotlineNoCostPerMinute) {
		this.orderHotlineNoCostPerMinute = orderHotlineNoCostPerMinute;
	}

	public String getOrderHotlineNoOverseas() {
		return orderHotlineNoOverseas;
	}

	public void setOrderHotlineNoOverseas(final String orderHotlineNoOverseas) {
		this.orderHotlineNoOverseas = orderHotlineNoOverseas;
	}

	public ApiOpeningHours getOrderHotlineHoursOfBusiness() {
		return orderHotlineHoursOfBusiness;
	}

	public void setOrderHotlineHoursOfBusiness(
			final ApiOpeningHours orderHotlineHoursOfBusiness) {
		this.orderHotlineHoursOfBusiness = orderHotlineHoursOfBusiness;
	}

	public String getOrderHotlineInfo() {
		return orderHotlineInfo;
	}

	public void setOrderHotlineInfo(final String orderHotlineInfo) {
		this.orderHotlineInfo = orderHotlineInfo;
	}

	public String getStoreLocatorUrl() {
		return storeLocatorUrl;
	}

	public void setStoreLocatorUrl(final String storeLocatorUrl) {
		this.storeLocatorUrl = storeLocatorUrl;
	}

	public String getOrderShopInfo() {
		return orderShopInfo;
	}

	public void setOrderShopInfo(final String orderShopInfo) {
		this.orderShopInfo = orderShopInfo;
	}

	/**
	 * Null means never set, which reads as false. Once setDiscontinued has run, the field cannot
	 * go back to null, because the setter takes a primitive.
	 */
	public boolean isDiscontinued() {
		return this.discontinued != null ? this.discontinued : false;
	}

	public void setDiscontinued(final boolean discontinued) {
		this.discontinued = discontinued;
	}

	public Date getDiscontinuedDate() {
		return discontinuedDate;
	}

	public void setDiscontinuedDate(final Date discontinuedDate) {
		this.discontinuedDate = discontinuedDate;
	}

	/**
	 * Same pattern with the opposite default: an unset flag reads as true, so a freshly built
	 * supplier counts as available until setAvailable(false) is called.
	 */
	public boolean isAvailable() {
		return this.available != null ? this.available : true;
	}

	public void setAvailable(final boolean available) {
		this.available = available;
	}

	public Date getAvailableDate() {
		return availableDate;
	}

	public void setAvailableDate(Date availableDate) {
		this.availableDate = availableDate;
	}

	public String getTranslationKey() {
		return translationKey;
	}

	public void setTranslationKey(String translationKey) {
		this.translationKey = translationKey;
	}

	@Override
	public String toString() {
		// Returns the name as is, so a supplier whose name was never set yields a null reference
		// here and prints as "null" when concatenated.
		return this.name;
	}

	// Helper

	protected long getAvailableDateAsPrimative() {
		// Gives epoch milliseconds, or 0 when no date is set. A date exactly at
		// 1970-01-01T00:00:00Z also gives 0, so the number alone cannot tell the two cases apart.
		return availableDate != null ? availableDate.getTime() : 0;
	}

	protected long getDiscontinuedDateAsPrimative() {
		// Same mapping for the discontinued date: null becomes 0, and any other date becomes its
		// getTime() value.
		return discontinuedDate != null ? discontinuedDate.getTime() : 0;
	}

}
