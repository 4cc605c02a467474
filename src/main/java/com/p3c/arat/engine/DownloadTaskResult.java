package com.p3c.arat.engine;

import java.util.List;

/**
 * Progress update that carries the download and required file lists; both are null until set.
 */
public class DownloadTaskResult extends ProgressUpdate {
    protected List<UsecaseDownloadFile> downloadFiles = null;
    protected List<UsecaseDownloadFile> requiredFiles = null;
    
    void setDownloadFiles(List<UsecaseDownloadFile> downloadFiles) {
    	this.downloadFiles = downloadFiles;
    }
    
    void setRequiredFiles(List<UsecaseDownloadFile> requiredFiles) {
    	this.requiredFiles = requiredFiles;
    }
}
