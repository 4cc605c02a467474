/*
 * Represents one product attribute as a node that can carry nested sub-attributes of the same
 * class, with a type, key, value, display text and optional variant index. Both public
 * constructors delegate to commonConstructor, which also creates the empty sub-attribute list;
 * productId and parentId are nullable links set afterwards. toStringShort gives a compact one-line
 * summary, toString a minimal one.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.enums.ApiProductAttributeType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ApiProductAttribute implements ApiData {
	private static final long serialVersionUID = -4316949036466958468L;

	/** Marker for an all-inclusive sub-variant. */
	public static final String ALL_INCLUSIVE_SUB_VARIANT = "*";

	public static enum Conversion {
		FOR_CREATE_OR_UPDATE, FOR_EDIT,  FULL, NO_SUB_ATTRIBUTES, 
		DATATABLES_DEVICE_FEATURE, DATATABLES_INFO_TEXT_ATTRIBUTE,
		DATATABLES_GENERAL_ATTRIBUTE, DATATABLES_CONFIG_ATTRIBUTE, 
		DATATABLES_ONE_OFF_FEE_ATTRIBUTE, DATATABLES_FIXED_FEE_ATTRIBUTE, 
		DATATABLES_DYNAMIC_FEE_ATTRIBUTE, DATATABLES_PRODUCT_LINK_ATTRIBUTE
	}

	private long id;

	/**
	 * Boxed Long, so null stands for no product or no parent set; id itself is a primitive and
	 * defaults to 0.
	 */
	private Long productId;
	private Long parentId;
	private ApiProductAttributeType type;

	private String key;
	private String value;
	private String text;

	/**
	 * Null when built by the three-argument constructor; toStringShort prints it as _.
	 */
	private Long variantIndex;

	private List<ApiProductAttribute> subAttributes;

	private boolean discontinued;
	private Date discontinuedDate;
	private boolean available;
	private Date availableDate;

	/**
	 * transient: skipped by Java serialization and null after deserializing.
	 */
	private transient String translationKey;

	/**
	 * Leaves subAttributes null, unlike both public constructors.
	 */
	protected ApiProductAttribute() {
		super();
	}

	public ApiProductAttribute(ApiProductAttributeType type, String key, String value) {
		commonConstructor(type, key, value, null);
	}

	public ApiProductAttribute(ApiProductAttributeType type, String key, String value, Long variantIndex) {
		commonConstructor(type, key, value, variantIndex);
	}

	/** Commonly share the "constructor" calls. */
	private void commonConstructor(ApiProductAttributeType type, String key, String value, Long variantIndex) {
		this.type = type;
		this.key = key;
		this.value = value;
		this.variantIndex = variantIndex;

		// Each attribute built by a public constructor starts with an empty, mutable sub-attribute
		// list, so getSubAttributes().add works at once.
		this.subAttributes = new ArrayList<ApiProductAttribute>();
	}

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Long getProductId() {
		return this.productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public Long getParentId() {
		return this.parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public ApiProductAttributeType getType() {
		return this.type;
	}

	public void setType(ApiProductAttributeType type) {
		this.type = type;
	}

	public String getKey() {
		return this.key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Long getVariantIndex() {
		return this.variantIndex;
	}

	public void setVariantIndex(Long variantIndex) {
		this.variantIndex = variantIndex;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this attribute's children.
	 */
	public List<ApiProductAttribute> getSubAttributes() {
		return this.subAttributes;
	}

	public void setSubAttributes(List<ApiProductAttribute> subAttributes) {
		this.subAttributes = subAttributes;
	}

	public boolean isDiscontinued() {
		return discontinued;
	}

	public void setDiscontinued(boolean discontinued) {
		this.discontinued = discontinued;
	}

	public Date getDiscontinuedDate() {
		return discontinuedDate;
	}

	public void setDiscontinuedDate(Date discontinuedDate) {
		this.discontinuedDate = discontinuedDate;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public Date getAvailableDate() {
		return availableDate;
	}

	public void setAvailableDate(Date availableDate) {
		this.availableDate = availableDate;
	}

	public String getTranslationKey() {
		return this.translationKey;
	}

	public void setTranslationKey(String translationKey) {
		this.translationKey = translationKey;
	}

	// ---- util methods ----

	public String toStringShort() {
		StringBuilder builder = new StringBuilder(100);
		// Type first, then id in brackets: with key "k", empty value, text "t", no variant index,
		// available and not discontinued, id 7 gives "<type> [7] <k : _ ==> t | _> [O:O] ".
		builder.append(getType()).append(" [").append(getId()).append("]").append(" <");
		builder.append(getKey());
		builder.append(" : ");
		// Null and empty values both print as _, so the two cannot be told apart in this output.
		if (getValue() == null || getValue().length() <= 0) {
			builder.append("_");
		} else {
			// abbreviate keeps values of up to 100 characters and cuts longer ones to 97
			// characters plus "...", 100 in all.
			builder.append(StringUtils.abbreviate(getValue(), 100));
		}
		builder.append(" ==> ");
		if (getText() == null || getText().length() <= 0) {
			builder.append("_");
		} else {
			builder.append(StringUtils.abbreviate(getText(), 100));
		}
		builder.append(" | ");
		if (getVariantIndex() != null) {
			builder.append(getVariantIndex().toString());
		} else {
			builder.append("_");
		}
		builder.append(">");
		// The first mark is O when available and the second O when not discontinued, X otherwise:
		// unavailable and discontinued prints [X:X].
		builder.append(" [").append(this.available ? "O" : "X");
		builder.append(":").append(this.discontinued ? "X" : "O").append("] ");
		return builder.toString();
	}

	@Override
	public String toString() {
		// Only type, key and value; text, ids, variant index and sub-attributes are left out.
		StringBuilder builder = new StringBuilder(200);
		builder.append("Type: ").append(getType());
		builder.append(", Key: ").append(getKey());
		builder.append(", Value: ").append(getValue());
		return builder.toString();
	}
}
