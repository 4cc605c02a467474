/*
 * Bundles a client's reference data: a string config map, tariff suppliers, usage profiles and
 * filter definitions, mobile devices with their own filter definitions, a key translation map and
 * a data version number. Both constructors store what they receive by reference, with no copying
 * or checks, and every getter returns the stored object itself. getCacheKey supplies one fixed key
 * for the type that does not depend on any instance's contents.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

import java.util.List;
import java.util.Map;

public class ApiConfiguration implements ApiData {

	private static final long serialVersionUID = -4500925313432866096L;
	
	private Map<String, String> config;
	
	private List<ApiProductSupplier> mobileTariffSuppliers;
	private List<ApiUsageProfile> mobileTariffUsageProfiles;
	private List<ApiFilterDefinition> mobileTariffFilterDefs;
	
	private List<ApiMobileDevice> mobileDevices;
	private List<ApiFilterDefinition> mobileDeviceFilterDefs;
	
	private Map<String, String> keyTranslations;
	
	private int lastDataVersion;
	
	
	
	/**
	 * Leaves all references null and lastDataVersion at 0, to be filled through the setters.
	 */
	public ApiConfiguration() {
		// default constructor
	}
	
	

	/**
	 * The last map argument is not used.
	 */
	public ApiConfiguration(Map<String, String> config, List<ApiProductSupplier> mobileTariffSuppliers,
			List<ApiUsageProfile> mobileTariffUsageProfiles, List<ApiFilterDefinition> mobileTariffFilterDefs,
			List<ApiMobileDevice> mobileDevices, List<ApiFilterDefinition> mobileDeviceFilterDefs,
			Map<String, String> keyTranslations, Map<String, String> map) {
		
		// Each argument is kept as given, so later changes the caller makes to those maps or lists
		// show through this object, and null arguments stay null.
		this.config = config;
		
		this.mobileTariffSuppliers = mobileTariffSuppliers;
		this.mobileTariffUsageProfiles = mobileTariffUsageProfiles;
		this.mobileTariffFilterDefs = mobileTariffFilterDefs;
		
		this.mobileDevices = mobileDevices;
		this.mobileDeviceFilterDefs = mobileDeviceFilterDefs;
		
		this.keyTranslations = keyTranslations;
		
		// Set explicitly to 0, the same as the int default; setLastDataVersion is the only way to
		// change it afterwards.
		this.lastDataVersion = 0;
		
	}

	
	
	/**
	 * Static and built from the class's simple name, so it yields "ApiConfiguration" regardless of
	 * any instance; renaming the class changes the key.
	 */
	public static String getCacheKey() {
		return ApiConfiguration.class.getSimpleName();
	}



	public Map<String, String> getConfig() {
		return config;
	}


	
	public void setConfig(Map<String, String> config) {
		this.config = config;
	}


	
	public List<ApiProductSupplier> getMobileTariffSuppliers() {
		return mobileTariffSuppliers;
	}


	
	public void setMobileTariffSuppliers(List<ApiProductSupplier> mobileTariffSuppliers) {
		this.mobileTariffSuppliers = mobileTariffSuppliers;
	}


	
	public List<ApiUsageProfile> getMobileTariffUsageProfiles() {
		return mobileTariffUsageProfiles;
	}


	
	public void setMobileTariffUsageProfiles(List<ApiUsageProfile> mobileTariffUsageProfiles) {
		this.mobileTariffUsageProfiles = mobileTariffUsageProfiles;
	}


	
	public List<ApiFilterDefinition> getMobileTariffFilterDefs() {
		return mobileTariffFilterDefs;
	}


	
	public void setMobileTariffFilterDefs(List<ApiFilterDefinition> mobileTariffFilterDefs) {
		this.mobileTariffFilterDefs = mobileTariffFilterDefs;
	}


	
	public List<ApiMobileDevice> getMobileDevices() {
		return mobileDevices;
	}


	
	public void setMobileDevices(List<ApiMobileDevice> mobileDevices) {
		this.mobileDevices = mobileDevices;
	}


	
	public List<ApiFilterDefinition> getMobileDeviceFilterDefs() {
		return mobileDeviceFilterDefs;
	}


	
	public void setMobileDeviceFilterDefs(List<ApiFilterDefinition> mobileDeviceFilterDefs) {
		this.mobileDeviceFilterDefs = mobileDeviceFilterDefs;
	}


	
	public Map<String, String> getKeyTranslations() {
		return keyTranslations;
	}


	
	public void setKeyTranslations(Map<String, String> keyTranslations) {
		this.keyTranslations = keyTranslations;
	}



	public int getLastDataVersion() {
		return lastDataVersion;
	}



	public void setLastDataVersion(int lastDataVersion) {
		this.lastDataVersion = lastDataVersion;
	}



	@Override
	public String toString() {
		// ApiConfiguration extends only Object, so this returns Object's form: the class name, "@"
		// and a hex hash code, without any field contents.
		return super.toString();
	}

}
