/*
 * Carries two server version strings, a short and a full form, each set and read on its own; both
 * start null.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

public class ApiVersion implements ApiData {

    private static final long serialVersionUID = -2873221200036961820L;
    private String serverVersion;
    private String serverVersionFull;
    
    public String getServerVersionFull() {
        return serverVersionFull;
    }

    public void setServerVersionFull(String serverVersionFull) {
        this.serverVersionFull = serverVersionFull;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    /**
     * The parts are appended with no separator, so "1" and "1.0" give "Server Version: 1Server
     * Version Full: 1.0".
     */
    public @Override String toString() {
        StringBuilder sb = new StringBuilder(200);
        sb.append("Server Version: ").append(getServerVersion());
        sb.append("Server Version Full: ").append(getServerVersionFull());
        return sb.toString();
    }

}
