/*
 * Wraps the configuration object sent back for a client configuration request. It is set at
 * construction and only read afterwards; toString prints it through its own text form.
 */
package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiConfiguration;

public class ApiGetRemoteClientConfigurationResponse implements ApiData {

   private static final long serialVersionUID = 7391852270345080683L;

   /** App configuration. **/
   private ApiConfiguration config;

   // no-args Constructor
   protected ApiGetRemoteClientConfigurationResponse() {
   }

   public ApiGetRemoteClientConfigurationResponse(ApiConfiguration config) {
      super();
      this.config = config;
   }

   public ApiConfiguration getConfig() {
      return config;
   }

   @Override
   public String toString() {
      final StringBuilder sBuilder = new StringBuilder(200);

      // StringBuilder appends a null config as the text "null" rather than failing.
      sBuilder.append("Config: ").append(getConfig());
      return sBuilder.toString();
   }
}
