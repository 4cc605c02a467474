/*
 * Holds a filter's type, key and its list of selectable elements, and derives the keys of enabled
 * and disabled elements from that list. Both derived lists are rebuilt on each call by scanning
 * the elements in order, so they follow any list set later through setElements.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.enums.ApiFilterType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An instance of this class defines a filter which may be available for user-configuration.
 * A definition basically contains all configurable options for a filter, no user selections whatsoever.
 */
public class ApiFilterDefinition implements ApiData {
	
	private static final long serialVersionUID = 1670281677185877874L;

	private final ApiFilterType type;
	
	private final String key;
	
	private List<ApiFilterDefinitionElement> elements;
	
	protected ApiFilterDefinition() {
		// Type and key are null here, but elements still starts as an empty list.
		this(null, null);
	}
	
	public ApiFilterDefinition(ApiFilterType type, String key) {
		this.type = type;
		this.key = key;
		this.elements = new ArrayList<>(0);
	}
	
	public ApiFilterType getType() {
		return type;
	}

	public String getKey() {
		return key;
	}

	public List<ApiFilterDefinitionElement> getElements() {
		return this.elements;
	}
	
	public void setElements(List<ApiFilterDefinitionElement> elements) {
		this.elements = elements;
	}
	
	public List<String> getEnabledElements() {
		List<String> elementKeys = new ArrayList<>();
		for (ApiFilterDefinitionElement fe : this.elements) {
			if (fe.isEnabled()) {
				elementKeys.add(fe.getKey());
			}
		}
		// Wrapping a fresh local list means callers cannot change it and later changes to elements
		// do not show in it.
		return Collections.unmodifiableList(elementKeys);
	}
	
	/**
	 * An element whose enabled flag is null counts as disabled, because isEnabled returns false
	 * for null.
	 */
	public List<String> getDisabledElements() {
		List<String> elementKeys = new ArrayList<>();
		for (ApiFilterDefinitionElement fe : this.elements) {
			if (!fe.isEnabled()) {
				elementKeys.add(fe.getKey());
			}
		}
		return Collections.unmodifiableList(elementKeys);		
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(60);
		
		sb.append(getType());
		sb.append(":").append(getKey());
		
		// Values
		sb.append(", Elements:");
		for (ApiFilterDefinitionElement fe : getElements()) {
			// Each element adds " key:id:name-filterKey:enabled" through its own toString.
			sb.append(" ").append(fe);
		}
		
		return sb.toString();
	}
	
}
