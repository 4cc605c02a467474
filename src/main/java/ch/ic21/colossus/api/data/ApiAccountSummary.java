package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

/**
 * Summary of a user account.
 */
public class ApiAccountSummary implements ApiData
    {

		private static final long serialVersionUID = -4235168132246829057L;
		
		/**
		 * Both fields are final, so a summary cannot change once built.
		 */
		private final long userId;
		private final boolean loggedIn;
	    
	    /**
	     * For (de)serialization only.
	     */
	    protected ApiAccountSummary()
	    {
	    	// Final fields need a value in every constructor. This one yields id 0 and logged out.
	    	this.userId = 0L;
	    	this.loggedIn = false;
	    }
	    
	    /**
	     * The user id is not validated; any long, including 0, is accepted.
	     */
	    public ApiAccountSummary(final long userId, final boolean loggedIn)
        {
	    	this.userId = userId;
            this.loggedIn = loggedIn;
        }

        /**
         * The user id is the account's key.
         */
        public long getUserId() {
			return this.userId;
		}
        
        /**
         * <code>true</code> if the {@link #getUserId()} is a id of a customer that is currently logged in.
         */
        public boolean isLoggedIn() {
			return this.loggedIn;
		}

        
	    @Override
	    public String toString()
	    {
	    	StringBuilder sb = new StringBuilder(200);
	    	
	    	sb.append("[").append(this.getUserId()).append("] ");
	    	sb.append("Logged in: ").append(this.isLoggedIn());
	    	
	    	return sb.toString();
	    }
	}
