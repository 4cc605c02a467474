package ch.ic21.kedo.dataholder.ui;

import ch.ic21.colossus.api.enums.ApiGeneralSatisfactionType;

import java.io.Serializable;
import java.util.Calendar;

/**
 * This model represents the current provider information.
 * 
 */
public class CurrentProviderInfo implements Serializable {

	/**
	 * Fixed id for serialization. Changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -2618837285365028543L;

	/** Miminum age of user */
	public int ageGroupMin;

	/** Maximum age of user */
	public int ageGroupMax;

	/** id of mobile provider */
	public long mobileProviderId;

	/**
	 * Get the Contract Length in months
	 */
	public int contractLength;

	/**
	 * Get the average monthly cost
	 */
	public int avgMonthlyCost;

	/**
	 * Get the contract Expiring.
	 */
	public Calendar contractExpires;

	/**
	 * Gender
	 */
	public int gender;

	/**
	 * Additional Info: Satisfaction
	 */
	public ApiGeneralSatisfactionType satisfaction;

	/**
	 * The Image of the current Provider
	 */
	public String providerImageId;
}
