/*
 * Holds one value for a variable key within a comparison. comparisonId and key are set only by the
 * constructor, and value starts null and is the only field that can change afterwards.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

public class ApiUserVariable implements ApiData {

	private static final long serialVersionUID = -6057046628193103290L;

	private long comparisonId;
    private String key;
    private String value;

    protected ApiUserVariable() { }

    public ApiUserVariable(long comparisonId, String key) {
        this.comparisonId = comparisonId;
        this.key = key;
    }

    public long getComparisonId() {
        return comparisonId;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Renders all three fields and prints "null" for a value never set.
     */
    public @Override String toString() {
        StringBuilder sb = new StringBuilder(60);
        sb.append("Key: ").append(getKey())
          .append(", ComparisonId: ").append(getComparisonId())
          .append(", Value: ").append(getValue());
        return sb.toString();
    }

}
