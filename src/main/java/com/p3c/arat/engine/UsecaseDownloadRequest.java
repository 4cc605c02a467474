package com.p3c.arat.engine;

import java.io.File;

/**
 * Task describing one file entry. Name, value, path and the required flag are set through
 * package-private setters.
 */
public class UsecaseDownloadRequest extends AbstractTask {
    private String name3 = null;
    private String value = null;
    private String path = null;
    private long fileSize = 0L;
    private long startTime = 0L;
    private long endTime = 0L;
    private boolean required = false;
    private File file = null;
    
    public boolean isRequired() {
    	return required;
    }
    
    void setRequired(boolean required) {
    	this.required = required;
    }
    
    public String getName3() {
    	return name3;
    }
    
    void setName3(String name3) {
    	this.name3 = name3;
    }
    
    public String getValue() {
    	return value;
    }
    
    void setValue(String value) {
    	this.value = value;
    }

    String getPath() {
    	return path;
    }
    
    void setPath(String path) {
    	this.path = path;
    }
}
