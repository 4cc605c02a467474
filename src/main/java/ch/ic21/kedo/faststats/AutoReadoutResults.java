package ch.ic21.kedo.faststats;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Filled by StatsCollector.buildResults; values are keyed by strings such as
 * "data.used.perDay.MB".
 */
public class AutoReadoutResults implements Serializable {
	
	private static final long serialVersionUID = 6485897180898254206L;

	/**
	 * Set values are 0 (all ok), 1 (data usage not ok), 2 (call data not ok), -1 (both not ok) and
	 * -2 (no telephony). Until setStatus runs it stays 0, so isComplete reports true.
	 */
	private int status;
	
	private final Set<String> invalidNumbers = new HashSet<String>();
	
	private final Set<String> shortNumbers = new HashSet<String>();
	
	private final Map<String, Double> values = new HashMap<String, Double>();

	private int logLengthVoice;

	private int logLengthData;
	
	/**
	 * The status of the readout
	 * @return an int from -2 to 2
	 */
	protected int getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setLogLengthVoice(int length) {
		this.logLengthVoice = length;
	}
	
	public void setLogLengthData(int length) {
		this.logLengthData = length;
	}
	
	/**
	 * Returns the live map, not a copy; callers add entries to it directly.
	 */
	public Map<String, Double> getValues() {
		return values;
	}

	/**
	 * Flags whether the readout has been completed without error
	 * @return true if the status is equivalent to ok
	 */
	public boolean isComplete() {
		return getStatus() == 0;
	}
	
	/**
	 * Flags whether the readout has had an error with the data log only
	 * @return true if the status is equivalent to data-log error only
	 */
	public boolean isPartial() {
		return getStatus() == 1;
	}
	
	/**
	 * Flags whether the readout has had an error with the call log only
	 * @return true if the status is equivalent to call-log error only
	 */
	public boolean isSkipped() {
		return getStatus() == 2;
	}
	
	/**
	 * Flags whether the readout has failed
	 * @return true if the status is equivalent to failure
	 */
	public boolean isFailed() {
		return getStatus() < 0;
	}
	
	/**
	 * Live set; duplicates collapse because it is a HashSet.
	 */
	public Set<String> getInvalidNumbers() {
		return invalidNumbers;
	}

	/**
	 * Passing null throws NullPointerException from addAll.
	 */
	public void addInvalidNumbers(Collection<String> numbers) {
		invalidNumbers.addAll(numbers);
	}
	
	public Set<String> getShortNumbers() {
		return shortNumbers;
	}
	
	public void addShortNumbers(Collection<String> numbers) {
		shortNumbers.addAll(numbers);
	}
}
