/*
 * Holds a usage profile for one product type: an id, product type and key set by the constructor,
 * an editable name, description and hidden flag, a flat list of variable defaults, and two
 * three-level maps of defaults, international and roaming. The add methods fill these and create
 * nested map levels as needed, while the getters hand out unmodifiable views. stripEmptyDefaults
 * prunes both maps in place, so call it after the defaults have been added.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.enums.ApiProductType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiUsageProfile implements ApiData {

    private static final long serialVersionUID = 5684081933595140958L;

    public enum Conversion {
        FOR_CREATE_OR_UPDATE,
        FULL,
        V2_MOBILE_LISTING,
    }

    private String key;
    private String name;
    private String description;
    private boolean hidden = false;

    private long id;

    private ApiProductType productType;

    private List<ApiUserVariableDefault> defaults;

    private Map<String, Map<String, Map<String, ApiUserVariableDefault>>> internationalDefaults;
    private Map<String, Map<String, Map<String, ApiUserVariableDefault>>> roamingDefaults;

    /**
     * Leaves the list and both maps null. toString tolerates that, but the add methods and
     * collection getters throw NullPointerException while they stay null.
     */
    protected ApiUsageProfile() {
    }

    public ApiUsageProfile(long id, ApiProductType productType, String key) {
        this.id = id;
        this.productType = productType;
        this.key = key;
        this.defaults = new ArrayList<ApiUserVariableDefault>();
        this.internationalDefaults = new HashMap<String, Map<String, Map<String, ApiUserVariableDefault>>>();
        this.roamingDefaults = new HashMap<String, Map<String, Map<String, ApiUserVariableDefault>>>();
    }

    public long getId() {
        return id;
    }

    public ApiProductType getProductType() {
        return productType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void addDefault(ApiUserVariableDefault d) {
        this.defaults.add(d);
    }

    /**
     * A read-only view of the live list, so later addDefault calls show through it.
     */
    public List<ApiUserVariableDefault> getDefaults() {
        return Collections.unmodifiableList(this.defaults);
    }

    public void addInternationalDefault(String carrierZone, String countryCode, String zone, ApiUserVariableDefault d) {
        addDefault(this.internationalDefaults, carrierZone, countryCode, zone, d);
    }

    /**
     * Only the outer map is wrapped; the country and zone maps reached through it are the live,
     * modifiable HashMaps.
     */
    public Map<String, Map<String, Map<String, ApiUserVariableDefault>>> getInternationalDefaults() {
        return Collections.unmodifiableMap(this.internationalDefaults);
    }

    public void addRoamingDefault(String carrierZone, String countryCode, String zone, ApiUserVariableDefault d) {
        addDefault(this.roamingDefaults, carrierZone, countryCode, zone, d);

    }

    public Map<String, Map<String, Map<String, ApiUserVariableDefault>>> getRoamingDefaults() {
        return Collections.unmodifiableMap(this.roamingDefaults);
    }

    public void stripEmptyDefaults() {
        stripEmptyDefaults(this.internationalDefaults);
        stripEmptyDefaults(this.roamingDefaults);
    }

    /**
     * Walks carrierZone, then countryCode, creating any missing level as an empty HashMap, and
     * stores d under zone. A repeat call with the same three keys replaces the earlier default.
     */
    private void addDefault(Map<String, Map<String, Map<String, ApiUserVariableDefault>>> dests, String carrierZone, String countryCode, String zone,
            ApiUserVariableDefault d) {

        Map<String, Map<String, ApiUserVariableDefault>> countries = dests.get(carrierZone);
        if (countries == null) {
            countries = new HashMap<String, Map<String, ApiUserVariableDefault>>();
            dests.put(carrierZone, countries);
        }

        Map<String, ApiUserVariableDefault> countryCodes = countries.get(countryCode);
        if (countryCodes == null) {
            countryCodes = new HashMap<String, ApiUserVariableDefault>();
            countries.put(countryCode, countryCodes);
        }

        countryCodes.put(zone, d);
    }

    // Removes country entries whose defaults are all zero or not numeric, then carrier zones left empty.
    private void stripEmptyDefaults(Map<String, Map<String, Map<String, ApiUserVariableDefault>>> dests) {
        // Keys are iterated on copies so entries can be removed mid-loop without
        // ConcurrentModificationException. The copies are shallow, so countryCodes below is the
        // inner map held in dests, and removing from it changes the profile.
        Map<String, Map<String, Map<String, ApiUserVariableDefault>>> destsCopy = new HashMap<>(dests);
        for (String carriersZone : destsCopy.keySet()) {

            Map<String, Map<String, ApiUserVariableDefault>> countryCodes = destsCopy.get(carriersZone);
            Map<String, Map<String, ApiUserVariableDefault>> countryCodesCopy = new HashMap<String, Map<String, ApiUserVariableDefault>>(countryCodes);

            for (String countryCode : countryCodesCopy.keySet()) {
                Map<String, ApiUserVariableDefault> zones = countryCodes.get(countryCode);

                boolean foundNonZeroEntry = false;
                for (String zone : zones.keySet()) {
                    ApiUserVariableDefault def = zones.get(zone);

                    // Null, unparsable and zero values all count as empty: zones {A: "0", B:
                    // "abc"} drop the country, while {A: "0", B: "-0.5"} keep it. A zone map with
                    // no entries also drops it. Only NumberFormatException is caught, so a null
                    // default object raises NullPointerException.
                    Double value = null;
                    try {
                        if (def.getDefaultValue() != null) {
                            value = Double.valueOf(def.getDefaultValue());
                        }
                    } catch (NumberFormatException e) {
                        // Don't log; this is okay.
                    }

                    if (value != null && value.doubleValue() != 0.0) {
                        foundNonZeroEntry = true;
                        break;
                    }
                }
                if (!foundNonZeroEntry) {
                    countryCodes.remove(countryCode);
                }
            }

            // Checked after the country loop, so a carrier zone goes only when every country under
            // it was removed.
            if (countryCodes.size() == 0) {
                dests.remove(carriersZone);
            }
        }
    }

    @Override
    public String toString() {
        // Prints "id: key" and then one line per flat default; the international and roaming maps
        // are left out.
        StringBuilder sb = new StringBuilder(60);
        sb.append(getId()).append(": ").append(getKey());

        if (defaults != null) {
            for (ApiUserVariableDefault d : defaults) {
                sb.append("\n").append(d.toString());
            }
        }

        return sb.toString();
    }

}
