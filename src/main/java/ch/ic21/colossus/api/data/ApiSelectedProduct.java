/*
 * Records one product a customer selected, with its product and supplier ids, purchase and expiry
 * dates, and three id lists for sellers, variant values and options. The constructor creates each
 * list empty, and add, remove and has methods then manage it. The add methods skip ids already
 * present, so the lists behave as insertion-ordered sets. Getters hand out read-only views that
 * still reflect later changes, while setters replace a list with the caller's own object.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ApiSelectedProduct implements ApiData {

	private static final long serialVersionUID = 1166493813681819757L;

	// ID and associated information
	private long id;

	private long productId;
	private long supplierId;
	private List<Long> sellerIds;

	// Variant value ids associated with this product
	private List<Long> variantValueIds;

	// Options associated with this product
	private List<Long> optionIds;

	// Date info
	private Date purchaseDate;

	private Date expiryDate;

	// Constructors
	@SuppressWarnings("unused")
	protected ApiSelectedProduct() {
		// Delegates so that the three lists are created, with productId set to 0.
		this(0);
	}

	public ApiSelectedProduct(long productId) {
		this.productId = productId;

		this.variantValueIds = new LinkedList<Long>();
		this.optionIds = new LinkedList<Long>();
		this.sellerIds = new LinkedList<Long>();
	}

	// Getters and setters
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public long getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(long supplierId) {
		this.supplierId = supplierId;
	}
	
	public void addSellerId(Long sellerId) {
		// The duplicate check compares Long values with equals, so two separately boxed equal ids
		// count as the same. The scan is linear in the list length.
		if (!this.sellerIds.contains(sellerId)) {
			this.sellerIds.add(sellerId);
		}
	}

	public void removeSellerId(Long sellerId) {
		// The parameter is a Long, so this resolves to List.remove(Object) and deletes by value,
		// not by index. An absent id leaves the list unchanged.
		this.sellerIds.remove(sellerId);
	}

	public boolean hasSellerId(Long sellerId) {
		return this.sellerIds.contains(sellerId);
	}

	public List<Long> getSellerIds() {
		return Collections.unmodifiableList(sellerIds);
	}

	public void setSellerIds(List<Long> sellerIds) {
		// Stores the given list itself, so later add and remove calls change that list. It must be
		// non-null and modifiable for those calls to work.
		this.sellerIds = sellerIds;
	}

	public void addVariantValueId(Long variantValueId) {
		if (!this.variantValueIds.contains(variantValueId)) {
			this.variantValueIds.add(variantValueId);
		}
	}

	public void addVariantValueIds(List<Long> ids) {
		// Goes through addVariantValueId for each entry, so duplicates inside the argument are
		// dropped too: adding [5, 5, 7] to an empty list leaves [5, 7].
		for (Long id : ids) {
			this.addVariantValueId(id);
		}
	}

	public void removeVariantValueId(Long variantValueId) {
		this.variantValueIds.remove(variantValueId);
	}

	public boolean hasVariantValueId(Long variantValueId) {
		return this.variantValueIds.contains(variantValueId);
	}

	public List<Long> getVariantValueIds() {
		return Collections.unmodifiableList(variantValueIds);
	}

	public void setVariantValueIds(List<Long> variantValueIds) {
		this.variantValueIds = variantValueIds;
	}
	
	public void addOptionId(Long optionId) {
		if (!this.optionIds.contains(optionId)) {
			this.optionIds.add(optionId);
		}
	}

	public void removeOptionId(Long optionId) {
		this.optionIds.remove(optionId);
	}

	public boolean hasOptionId(Long optionId) {
		return this.optionIds.contains(optionId);
	}

	public List<Long> getOptionIds() {
		return Collections.unmodifiableList(optionIds);
	}

	public void setOptionIds(List<Long> optionIds) {
		this.optionIds = optionIds;
	}

	public Date getPurchaseDate() {
		return purchaseDate;
	}

	public void setPurchaseDate(Date purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	@Override
	public String toString() {
		return new StringBuilder(60).append(getId()).append(": ")
				.append(getProductId()).append(", Seller Ids: ")
				.append(getSellerIds()).append(", Variant Value Ids: ")
				.append(getVariantValueIds()).append(", Option Ids: ")
				.append(optionIds).toString();
	}

}
