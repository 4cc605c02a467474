/*
 * Holds the server's answer to a version command: the server version, a challenge code and the
 * client's compatibility rating. All three are set at construction and then exposed only through
 * getters.
 */
package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiVersion;
import ch.ic21.colossus.api.enums.ApiClientCompatibility;

/**
 * This represents a response to an {@link ch.ic21.colossus.api.commands.ApiRunCommandRequest} to {@link ch.ic21.colossus.api.commands.ApiCommandId#VERSION}.
 */
public class ApiVersionResponse implements ApiData
    {
        private static final long serialVersionUID = -2927282097501635821L;

        private ApiVersion version;
        
        private String challengeCode;
        
        private ApiClientCompatibility compatibility;
	    
	    /**
	     * For (de)serialization only.
	     */
	    protected ApiVersionResponse()
	    {
	    }
	    
        /**
         * Each argument is stored as given, with no null check.
         */
        public ApiVersionResponse(ApiVersion version, String challengeCode, ApiClientCompatibility compatibility)
        {
            this.version = version;
            this.challengeCode = challengeCode;
            this.compatibility = compatibility;
        }

		public ApiVersion getVersion() {
			return version;
		}

	    public String getChallengeCode() {
            return challengeCode;
        }

		public ApiClientCompatibility getCompatibility() {
			return compatibility;
		}

		@Override
	    public String toString()
	    {
	    	// Only the version appears in the text form. The challenge code and the compatibility
	    	// are left out, so any output built from toString never shows them.
	    	return new StringBuilder(200).append("Server Version: ").append(this.getVersion()).toString();
	    }
	}
