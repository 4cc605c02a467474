package com.p3c.arat.engine;

import java.util.ArrayList;

/**
 * Named group of metaTag parameters, kept in document order.
 */
class MetaTagParameterGroup {
    private String name = "";
    private String description = "";
    private ArrayList<MetaTagParameter> parameters = new ArrayList<MetaTagParameter>();
    
    MetaTagParameterGroup(String name) {
        this.name = name;
    }
    
    void setDescription(String description) {
        this.description = description;
    }
    
    ArrayList<MetaTagParameter> getParameters() {
        return parameters;
    }
        
    void addParameter(MetaTagParameter parameter) {
        parameters.add(parameter);
    }
    
   
    
    
    /**
     * Prints the group's name line, then each parameter's own toString output in order.
     */
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("MetaTagParameterGroup: ");
        buffer.append(name);
        buffer.append(", ");
        buffer.append(description);
        buffer.append("\n");
        if (parameters != null) {
            for (MetaTagParameter parameter : parameters) {
                buffer.append(parameter.toString());
            }
        }
        return buffer.toString();
    }
}
