package com.p3c.arat.engine;

import java.util.ArrayList;

class ParameterGroup {
    private String name = "";
    private ArrayList<Parameter> parameters = new ArrayList<Parameter>();

    ParameterGroup(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }
    
    /**
     * Linear search that returns the first parameter with this name, or null if there is none.
     */
    Parameter getParameter(String name) {
        for(Parameter p : parameters) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null; 
    }
    
    /**
     * Throws NullPointerException when no parameter has the name.
     */
    String getValue(String name) throws NullPointerException {
        return getParameter(name).getValue();
    }
    
    /**
     * Integer.valueOf throws NumberFormatException on non-numeric text, including an empty value.
     */
    int getInt(String name) throws NumberFormatException, NullPointerException {
        return Integer.valueOf(getParameter(name).getValue());
    }
    
    long getLong(String name) throws NumberFormatException, NullPointerException {
        return Long.valueOf(getParameter(name).getValue());
    }
    
    /**
     * Accepts "true" or "false" in any letter case, or "1" or "0". Anything else, including an
     * empty value, throws NumberFormatException.
     */
    boolean getBoolean(String name) throws NumberFormatException, NullPointerException {
        boolean result = true;
        String value = getValue(name);
        if (value.equalsIgnoreCase("true") 
        		|| value.equals("1"))
            result = true;
        else if (value.equalsIgnoreCase("false") 
        		|| value.equals("0"))
            result = false;
        else
            throw new NumberFormatException();
        return result;
    }
    
    void addParameter(Parameter parameter) {
        parameters.add(parameter);
    }
    
    
    
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("ParameterGroup: ");
        buffer.append(name);
        buffer.append("\n");
        if (parameters != null) {
            for (Parameter parameter : parameters) {
                buffer.append(parameter.toString());
            }
        }
        return buffer.toString();
    }
    
}
