package ch.ic21.colossus.api.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides a generic definition of a supplier, which maintains the database level detail
 * of thosee entities. This supplier implements all supplier levels at once in one object and
 * is at the same time used for rendering CRUD forms and list the supplier information in UIs.
 */
public class ApiGenericSupplier extends ApiGenericSupplierSummary {
	
	private static final long serialVersionUID = -5746232003921748399L;
	
	/**
	 * Text description of the supplier.
	 */
	private String description;
	
	/**
	 * Extended, supplier-type specific features. In this map, resolved key-value pairs of the specific features
	 * of a supplier type are held.
	 */
	private Map<String, String> extendedFeatures;
	
	/**
	 * Unlike the public constructor, this leaves extendedFeatures and description null, so
	 * getExtendedFeatures returns null on such an instance.
	 */
	protected ApiGenericSupplier() {
	}

	/**
	 * Primary constructor
	 * @param id Globally unique identifier of the entity
	 * @param key Internally referenced key of the entity
	 */
	public ApiGenericSupplier(long id, String key) {
		super(id, key);
		// A HashMap keeps no iteration order, so features may be listed in any order.
		this.extendedFeatures = new HashMap<String, String>();
	}

	/**
	 * Returns the text descriptioin string of the supplier.
	 * @return Description of the supplier
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the text descriptioin string of the supplier.
	 * @param description Description of the supplier
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Returns the extended features that are specifically defined for this type of supplier
	 * in a key-value type map.
	 * @return Map containing extended features, with feature keys and their values.
	 */
	public Map<String, String> getExtendedFeatures() {
		return extendedFeatures;
	}

	/**
	 * Sets the extended features map, defining the supplier-type specific features for this supplier
	 * @param extendedFeatures Map containing key-value pairs for the supplier
	 */
	public void setExtendedFeatures(Map<String, String> extendedFeatures) {
		// Stores the given map itself, not a copy. Later changes by the caller show through, and
		// passing null makes getExtendedFeatures return null.
		this.extendedFeatures = extendedFeatures;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(60);
		
		// Only id and key are printed; description and extended features are left out.
		sb.append(getId()).append(": ").append(getKey());
		
		return sb.toString();
	}

}
