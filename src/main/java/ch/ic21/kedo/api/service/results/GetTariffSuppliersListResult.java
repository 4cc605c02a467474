/*
 * Supplier list taken from a remote configuration, cached under the fixed key
 * GetTariffSuppliersListResult.
 */
package ch.ic21.kedo.api.service.results;

import ch.ic21.colossus.api.data.ApiConfiguration;
import ch.ic21.colossus.api.data.ApiProductSupplier;

import java.io.Serializable;
import java.util.List;

public class GetTariffSuppliersListResult implements Serializable {
	private static final long serialVersionUID = -671876870418527964L;

	public static String getCacheKey() {
		return GetTariffSuppliersListResult.class.getSimpleName();
	}
	
	/**
	 * Reads only the mobile tariff suppliers from config. A null config throws
	 * NullPointerException, and a null supplier list is stored as null.
	 */
	public static GetTariffSuppliersListResult extractResult(ApiConfiguration config) {
		GetTariffSuppliersListResult result = new GetTariffSuppliersListResult();
		
		// extract data from configuration
		
		result.suppliers = config.getMobileTariffSuppliers();
		
		return result;
	}
	
	public List<ApiProductSupplier> suppliers;
}
