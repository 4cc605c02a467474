/*
 * Carries the result of a run-comparison request back to the caller as one ApiComparisonResult.
 * The public constructor sets it, and afterwards it is only read, since no setter exists.
 */
package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiComparisonResult;

/**
 * This represents a response to an {@link ApiRunComparisonRequest}.
 */
public class ApiRunComparisonResponse implements ApiData
    {
		private static final long serialVersionUID = 93878737030688230L;

        private ApiComparisonResult comparisonResult;

	    /**
	     * For (de)serialization only.
	     */
	    protected ApiRunComparisonResponse()
	    {
	    }

        public ApiRunComparisonResponse(ApiComparisonResult comparisonResult)
        {
            this.comparisonResult = comparisonResult;
        }

        public ApiComparisonResult getComparisonResult() {
			return comparisonResult;
		}
        
	    @Override
	    public String toString()
	    {
	    	// A null result is printed as "Result: null", because StringBuilder.append writes null
	    	// as that text.
	    	return new StringBuilder(60).append("Result: ").append(getComparisonResult()).toString();
	    }
	}
