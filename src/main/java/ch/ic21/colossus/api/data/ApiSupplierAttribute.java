/*
 * Models a supplier attribute: a typed key/value pair with optional text, nested sub-attributes,
 * and availability and discontinuation flags with dates. Both public constructors go through one
 * shared initialiser. It fills type, key and value, sets the id only when one is given, and
 * creates an empty sub-attribute list. Two string forms exist: a compact one that includes the
 * flags, and a longer labelled one with type, key and value.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.enums.ApiSupplierAttributeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ApiSupplierAttribute implements ApiData {
	private static final long serialVersionUID = 2849875827134694224L;

	public static enum Conversion {
		FOR_CREATE_OR_UPDATE,
		FULL, 
		NO_SUB_ATTRIBUTES;
	}

	private long id;

	private ApiSupplierAttributeType type;
	private String key;
	private String value;
	private String text;
	private List<ApiSupplierAttribute> subAttributes;

	/**
	 * Primitive flags, so both default to false. Unlike the supplier's availability, an attribute
	 * not yet marked available reads as unavailable.
	 */
	private boolean discontinued;
	private Date discontinuedDate;

	private boolean available;
	private Date availableDate;

	// Translation info
	private transient String translationKey;

	// Constructor
	protected ApiSupplierAttribute() {

	}

	public ApiSupplierAttribute(ApiSupplierAttributeType type, String key,
			String value, Long id) {
		commonConstructor(type, key, value, id);
	}

	public ApiSupplierAttribute(ApiSupplierAttributeType type, String key,
			String value) {
		commonConstructor(type, key, value, null);
	}

	private void commonConstructor(ApiSupplierAttributeType type, String key,
			String value, Long id) {
		this.type = type;
		this.key = key;
		this.value = value;
		// A null id leaves the field at its default of 0, so an attribute built without an id
		// reports getId() == 0 until setId is called.
		if (id != null)
			this.id = id;

		subAttributes = new ArrayList<ApiSupplierAttribute>();
	}

	// Getter and setters
	public long getId() {
		return id;
	}

	
	public void setId(long id) {
		this.id = id;
	}

	public ApiSupplierAttributeType getType() {
		return type;
	}

	public void setType(ApiSupplierAttributeType type) {
		this.type = type;
	}

	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<ApiSupplierAttribute> getSubAttributes() {
		// Returns a read-only view over the stored list, which must be non-null. The public
		// constructors supply one, but the protected no-argument constructor does not, which
		// leaves setSubAttributes to provide it.
		return Collections.unmodifiableList(subAttributes);
	}

	public void setSubAttributes(List<ApiSupplierAttribute> subAttributes) {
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
		return translationKey;
	}

	
	public void setTranslationKey(String translationKey) {
		this.translationKey = translationKey;
	}


	// Alt toString

	public String toStringShort() {
		StringBuilder sb = new StringBuilder(100);
		sb.append(getType()).append("[" + getId() + "]" + "(");
		sb.append(getKey());
		sb.append(":");
		// An empty or null value or text prints as "_", so the colon-separated fields keep their
		// positions. Longer strings are cut by StringUtils.abbreviate to at most 100 characters,
		// ending in "...".
		if (getValue() != null && getValue().length() > 0)
			sb.append(StringUtils.abbreviate(getValue(), 100));
		else
			sb.append("_");
		sb.append(":");
		if (getText() != null && getText().length() > 0)
			sb.append(StringUtils.abbreviate(getText(), 100));
		else
			sb.append("_");
		// Both markers use O for the favourable state: available prints O and unavailable X, while
		// discontinued prints X and still-active O. For example, type null, id 3, key "k", no
		// value, text "t", unavailable and not discontinued gives "null[3](k:_:t:X:O)".
		sb.append(":").append(this.available ? "O" : "X");
		sb.append(":").append(this.discontinued ? "X" : "O");
		sb.append(")");
		return sb.toString();
	}

	@Override
	public String toString() {
		return new StringBuilder(200).append("Type: ").append(getType())
				.append(", Key: ").append(getKey()).append(", Value: ")
				.append(getValue()).toString();
	}

}
