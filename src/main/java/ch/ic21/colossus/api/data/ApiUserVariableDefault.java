/*
 * Describes the default for one variable key. The key is final and fixed at construction, while
 * defaultValue, valueRatio and name are plain strings set later. Values stay as text;
 * ApiUsageProfile parses defaultValue as a double only when pruning.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

public class ApiUserVariableDefault implements ApiData {
    
	private static final long serialVersionUID = 5041654688340802051L;
	
	public enum Conversion {
        FOR_CREATE_OR_UPDATE,
        FULL,
        V2_LISTING
    }

    private final String key;
    private String defaultValue;
    private String valueRatio;
    private String name;

    /**
     * A final field must be assigned in every constructor, so this one sets key to null.
     */
    protected ApiUserVariableDefault() {
        this.key = null;
    }

    public ApiUserVariableDefault(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getValueRatio() {
        return valueRatio;
    }

    public void setValueRatio(String valueRatio) {
        this.valueRatio = valueRatio;
    }
    
    /**
     * Leaves name out; only key, default value and ratio are printed, with "null" for unset ones.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(60);
        sb.append("Key: ").append(getKey())
         .append(", def: ").append(getDefaultValue())
         .append(", ratio: ").append(getValueRatio());
        return sb.toString();
    }

}
