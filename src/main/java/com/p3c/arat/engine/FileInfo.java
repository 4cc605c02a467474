package com.p3c.arat.engine;

/**
 * Header values from the fileInfo element. Every field starts empty, so an unset field prints as
 * nothing rather than null.
 */
class FileInfo {
    private String applicationName = "";
    private String versionMajorNumber = "";
    private String versionMinorNumber = "";
    private String databaseBuild = "";
    
    void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }
    
    void setVersionMajorNumber(String versionMajorNumber) {
        this.versionMajorNumber = versionMajorNumber;
    }

    void setVersionMinorNumber(String versionMinorNumber) {
        this.versionMinorNumber = versionMinorNumber;
    }
    
    void setDatabaseBuild(String databaseBuild) {
        this.databaseBuild = databaseBuild;
    }
    
    
    
    /**
     * One line with comma-separated fields and a trailing newline, e.g. "FileInfo: app, 1, 2,
     * 7\n".
     */
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("FileInfo: ");
        buffer.append(applicationName);
        buffer.append(", ");
        buffer.append(versionMajorNumber);
        buffer.append(", ");
        buffer.append(versionMinorNumber);
        buffer.append(", ");
        buffer.append(databaseBuild);
        buffer.append("\n");
        return buffer.toString();
    }
}
