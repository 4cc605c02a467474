package com.p3c.arat.engine;

import java.util.ArrayList;

/**
 * One metaTag parameter. listElements keeps document order and may hold duplicates.
 */
class MetaTagParameter {
    private String name = "";
    private String value = "";
    private String description = "";
    private String listElement = "";
    private ArrayList<String> listElements = new ArrayList<String>();
    
    MetaTagParameter(String name) {
        this.name = name;
    }
    
    String getValue() {
        return value;
    }
    
    void setValue(String value) {
        this.value = value;
    }
    
    String getDescription() {
        return description;
    }

    void setDescription(String description) {
        this.description = description;
    }
    
    void setListElement(String listElement) {
        this.listElement = listElement;
    }
    
    ArrayList<String> getListElements() {
        return listElements;
    }
    
    void addListElement(String listElement) {
        listElements.add(listElement);
    }
    
    
    
    /**
     * Prints a header line with the four text fields, then each list element on its own line.
     */
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("MetaTagParameter: ");
        buffer.append(name);
        buffer.append(", ");
        buffer.append(value);
        buffer.append(", ");
        buffer.append(description);
        buffer.append(", ");
        buffer.append(listElement);
        buffer.append("\n");
        if (listElements != null) {
            for (String element: listElements) {
                buffer.append(element);
                buffer.append("\n");
            }
        }
        return buffer.toString();
    }
    
    
}
