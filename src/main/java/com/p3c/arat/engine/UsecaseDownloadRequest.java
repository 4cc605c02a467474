package com.p3c.arat.engine;

import java.io.File;

/**
 * Task describing one use-case download. URL, user, password and the with-update flag are set
 * through package-private setters.
 */
public class UsecaseDownloadRequest extends AbstractTask {
    private String url = null;
    private String user = null;
    private String password = null;
    private long fileSize = 0L;
    private long startTime = 0L;
    private long endTime = 0L;
    private boolean withUpdate = false;
    private File file = null;
    
    public boolean isWithUpdate() {
    	return withUpdate;
    }
    
    void setWithUpdate(boolean withUpdate) {
    	this.withUpdate = withUpdate;
    }
    
    public String getUrl() {
    	return url;
    }
    
    void setUrl(String url) {
    	this.url = url;
    }
    
    public String getUser() {
    	return user;
    }
    
    void setUser(String user) {
    	this.user = user;
    }

    String getPassword() {
    	return password;
    }
    
    void setPassword(String password) {
    	this.password = password;
    }
}
