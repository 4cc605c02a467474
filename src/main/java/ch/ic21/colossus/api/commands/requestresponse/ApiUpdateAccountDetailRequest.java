/*
 * Wraps the ApiAccountDetail that a user account update should store. The public constructor sets
 * it, no setter changes it afterwards, and toString uses the detail's own text.
 */
package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiAccountDetail;

/**
 * This represents the request to perform user account update.
 */
public class ApiUpdateAccountDetailRequest implements ApiData
    {

		private static final long serialVersionUID = -3120216394508032442L;

        private ApiAccountDetail accountDetail;

	    /**
	     * For (de)serialization only.
	     */
        protected ApiUpdateAccountDetailRequest()
	    {
	    }
	    
	    /**
	     * Update the customer to this.
	     */
	    public ApiUpdateAccountDetailRequest(ApiAccountDetail accountDetail)
        {
            this.accountDetail = accountDetail;
        }

        public ApiAccountDetail getAccountDetail() {
			return accountDetail;
		}
        
	    @Override
	    public String toString()
	    {
	    	// The capacity of 200 is only a starting size; the builder grows if the account
	    	// detail's text is longer.
	    	return new StringBuilder(200).append("Account detail: ").append(getAccountDetail()).toString();
	    }
	}
