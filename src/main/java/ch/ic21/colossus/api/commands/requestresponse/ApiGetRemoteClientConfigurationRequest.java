package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;

public class ApiGetRemoteClientConfigurationRequest implements ApiData {

   private static final long serialVersionUID = 2539469266192876562L;

   /** The requesting app version. **/
   private String appVersion;

   /** The last known configuration data version. **/
   private Integer lastDataVersion;

   // no-args Constructor
   protected ApiGetRemoteClientConfigurationRequest() {
   }

   public ApiGetRemoteClientConfigurationRequest(String appVersion,
         Integer lastDataVersion) {
      super();
      this.appVersion = appVersion;
      this.lastDataVersion = lastDataVersion;
   }

   /**
    * @return the appVersion
    */
   public String getAppVersion() {
      return appVersion;
   }

   /**
    * @param appVersion the appVersion to set
    */
   public void setAppVersion(String appVersion) {
      this.appVersion = appVersion;
   }

   /**
    * @return the lastDataVersion
    */
   public Integer getLastDataVersion() {
      return lastDataVersion;
   }

   /**
    * @param lastDataVersion the lastDataVersion to set
    */
   public void setLastDataVersion(Integer lastDataVersion) {
      this.lastDataVersion = lastDataVersion;
   }

   @Override
   public String toString() {
      final StringBuilder sb = new StringBuilder(40);

      // Each entry ends with a newline, e.g. "appVersion: 1.0\nlastDataVersion: null\n". The
      // capacity of 40 is only a start and grows for longer output.
      sb.append("appVersion: ").append(appVersion).append("\n");
      sb.append("lastDataVersion: ").append(lastDataVersion).append("\n");

      return sb.toString();
   }

}
