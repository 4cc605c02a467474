package com.p3c.arat.engine;

import java.util.ArrayList;

/**
 * A parsed metaTag element whose parameter groups are kept in document order.
 */
class MetaTag {
    private String name = "";
    private String description = "";
    private String type = "";
    private ArrayList<MetaTagParameterGroup> parameterGroups = new ArrayList<MetaTagParameterGroup>();
    
    MetaTag(String name) {
        this.name = name;
    }
    
    void setDescription(String description) {
        this.description = description;
    }
    
    void setType(String type) {
        this.type = type;
    }
    
    void addParameterGroup(MetaTagParameterGroup parameterGroup) {
        parameterGroups.add(parameterGroup);
    }
    
    
    
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("MetaTag: ");
        buffer.append(name);
        buffer.append(", ");
        buffer.append(description);
        buffer.append(", ");
        buffer.append(type);
        buffer.append("\n");
        if (parameterGroups != null) {
            for (MetaTagParameterGroup parameterGroup : parameterGroups) {
                buffer.append(parameterGroup.toString());
            }
        }
        return buffer.toString();
    }
    
    /**
     * Flattens every parameter of every group into one MetaTagValues, named after the parameter's
     * value. Parameters without list elements produce nothing. An item equal to the parameter's
     * description is preselected, and if several items match, the last one wins.
     */
    ArrayList<MetaTagValues> toMetaTagValues() {
        ArrayList<MetaTagValues> values = new ArrayList<MetaTagValues>();
        for (MetaTagParameterGroup group: parameterGroups) {
            for (MetaTagParameter parameter : group.getParameters()) {
                MetaTagValues value = new MetaTagValues();
                value.setName(parameter.getValue());
                if (!parameter.getListElements().isEmpty()) {
                    for(String item : parameter.getListElements()) {
                        value.addItem(item);
                        if (parameter.getDescription().equals(item)) {
                            value.setSelectedIndex(value.getItems().size()-1);
                        }
                    }
                    values.add(value);
                }
            }
        }
        return values;
    }
}
