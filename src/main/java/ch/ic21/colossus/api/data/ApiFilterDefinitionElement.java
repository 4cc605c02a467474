package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

/**
 * Represents an element that defines one possible, selectable filter option within a filter group
 */
public class ApiFilterDefinitionElement implements ApiData {

	private static final long serialVersionUID = -2561708211647003766L;
	
	/**
	 * ID of the element, referencing the resource which this filter represents 
	 * (all resources in the system must refer to a unique global ID).
	 */
	private final long id;
	
	/**
	 * Key of the element at hand (key in filter scope)
	 */
	private final String key;
	
	/** 
	 * Scope ID of filter which this element belongs to.
	 */
	private final String filterKey;
	
	/**
	 * Filter element name for display.
	 */
	private final String name;
	
	/**
	 * First optional free text descriptioin (can be null, which should be treated as empty string).
	 */
	private final String desc1;
	
	/**
	 * Second optional free text descriptioin (can be null, which should be treated as empty string).
	 */
	private final String desc2;
	
	/**
	 * Flag indicating if this element is enabled for user-selection in the evaluation case at hand
	 */
	private final Boolean enabled;
	
	/** 
	 * Flag indicating if this filter elements holds a selection.
	 */
	private Boolean selected;
	
	/**
	 * Flag indicating if a filter shall be handled as an image filter mechanism.
	 */
	private Boolean image;
	
	/**
	 * Flag to indicate if this element shall be hidden from UI rendering.
	 * This is typically the case if it is static within the filter.
	 */
	private Boolean hidden;

	/**
	 * id 0 and every other field null. The boolean getters still return false, because they map
	 * null to false.
	 */
	protected ApiFilterDefinitionElement() {
		this(0L, null, null, null, null, null);
	}
	
	/**
	 * Descriptions and selected stay null; isSelected reports false for that.
	 */
	public ApiFilterDefinitionElement(long id, String key, String filterKey, String name, Boolean enabled) {
		this(id, key, filterKey, name, enabled, null);
	}
	
	public ApiFilterDefinitionElement(long id, String key, String filterKey, String name, Boolean enabled, Boolean selected) {
		this(id, key, filterKey, name, null, null, enabled, selected);
	}
	
	/**
	 * image and hidden always start null and can only be changed through their setters.
	 */
	public ApiFilterDefinitionElement(long id, String key, String filterKey, String name, String desc1, String desc2, Boolean enabled, Boolean selected) {
		this.id = id;
		this.key = key;
		this.filterKey = filterKey;
		this.name = name;
		this.desc1 = desc1;
		this.desc2 = desc2;
		this.enabled = enabled;
		this.selected = selected;
		this.image = null;
		this.hidden = null;
	}

	/**
	 * Returns the ID of the element, referencing the globally unique resource which it represents.
	 * @return Long reference ID of the element
	 */
	public long getId() {
		return id;
	}

	/**
	 * Returns the internally used key which globally identifies the filter element.
	 * @return Key of the element as a string
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Returns the scope ID of filter which this element belongs to.
	 * @return Scope ID of filter as a string
	 */
	public String getFilterKey() {
		return filterKey;
	}

	/**
	 * Returns name of the filter element for display.
	 * @return Name as string.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns first optional free text descriptioin (can be null, which should be treated as empty string).
	 * @return First free text description if available as string, null otherwise
	 */
	public String getDesc1() {
		return desc1;
	}

	/**
	 * Returns second optional free text descriptioin (can be null, which should be treated as empty string).
	 * @return Second free text description if available as string, null otherwise 
	 */
	public String getDesc2() {
		return desc2;
	}

	/**
	 * Flag indicating if this element is enabled for user-selection
	 * @return Enabled flag as boolean, false if not available.
	 */
	public boolean isEnabled() {
		// The null check comes before unboxing, so a null Boolean yields false instead of throwing
		// NullPointerException. The same rule applies to isSelected, isImage and isHidden.
		return enabled != null ? enabled : false;
	}

	/**
	 * Returns flag indicating if this filter elements holds a selection.
	 * @return Selection flag as boolean, false if not available.
	 */
	public boolean isSelected() {
		return selected != null ? selected : false;
	}

	/**
	 * Sets flag indicating if this filter elements holds a selection.
	 * @param selected Selection flag as boolean
	 */
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	/**
	 * Returns flag indicating if a filter shall be handled as an image filter mechanism.
	 * @return Image flag as boolean, false if not availabale.
	 */
	public boolean isImage() {
		return image != null ? image : false;
	}

	/**
	 * Sets flag indicating if a filter shall be handled as an image filter mechanism.
	 * @param image Image flag as boolean
	 */
	public void setImage(Boolean image) {
		this.image = image;
	}

	/**
	 * Returns  flag to indicate if this element shall be hidden from UI rendering.
	 * This is typically the case if it is static within the filter.
	 * @return Hidden flag as boolean
	 */
	public boolean isHidden() {
		return hidden != null ? hidden : false;
	}

	/**
	 * Sets flag to indicate if this element shall be hidden from UI rendering.
	 * This is typically the case if it is static within the filter.
	 * @param hidden Hidden flag as boolean
	 */
	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(60);
		
		// Prints the resolved enabled flag, never null. Example: key "k", id 5, name "N", filter
		// key "f", enabled null gives "k:5:N-f:false".
		sb.append(getKey()).append(":").append(getId()).append(":").append(getName());
		sb.append("-").append(getFilterKey()).append(":").append(isEnabled());
		
		return sb.toString();
	}

}
