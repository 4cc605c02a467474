package com.p3c.arat.engine;

/**
 * Name/value pair from a parameter element. editable and visible are stored as raw text and are
 * only read by toString.
 */
class Parameter {
    private String name = "";
    private String value = "";
    private String editable = "";
    private String visible = "";
    
    Parameter(String name) {
        this.name = name;
    }
    
    String getName() {
        return name;
    }
    
    String getValue() {
        return value;
    }
    
    void setValue(String value) {
        this.value = value;
    }
    
    void setEditable(String editable) {
        this.editable = editable;
    }
    
    void setVisible(String visible) {
        this.visible = visible;
    }
    
    
    
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("Parameter: ");
        buffer.append(name);
        buffer.append(", ");
        buffer.append(value);
        buffer.append(", ");
        buffer.append(editable);
        buffer.append(", ");
        buffer.append(visible);
        buffer.append("\n");
        return buffer.toString();
    }
}
