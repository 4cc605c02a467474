package ch.ic21.kedo.dataholder.ui;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Map;

/**
 * This model represents a usage profile.
 * 
 */
public class UsageProfileInfo implements Serializable {

	/**
	 * Fixed id for serialization. The usageVariables map must be a serializable instance for the
	 * profile to serialize.
	 */
	private static final long serialVersionUID = 3712482265340958530L;

	/** id of the usage profile */
	public long id;

	/** The date when the profile was last updated */
	public Calendar lastUpdated;

	/** The total minutes */
	public int totalMinutes;

	/** The total amount of messages */
	public int totalMessages;

	/** The total data in MB */
	public int dataMB;

	/** The total amount of calls */
	public int totalCalls;

	/**
	 * Usage variables by key
	 */
	public Map<String, Double> usageVariables;

	/** true if the usage profile was read from the device */
	public boolean isReadFromDevice;

	/** Key of the usage profile */
	public String key;

	/** Provided Name for this UsageProfile */
	public String name;
}
