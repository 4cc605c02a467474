package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.enums.ApiGeneralSatisfactionType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * User detail as set by the customer themself.
 */
public class ApiAccountDetail implements ApiData
    {
        private static final long serialVersionUID = -8870750311156197072L;
        /**
         * Final, so the account key cannot change once the object is built.
         */
        private final long userId;
        
        //detail
        private ApiAddress address;

        /**
         * See {@link ApiUserProfile#getGender()}.
         */
        private int gender;

        /**
         * See {@link ApiUserProfile#getAgeGroupMin()}.
         */
        private int ageGroupMin;

        /**
         * See {@link ApiUserProfile#getAgeGroupMax()}.
         */
        private int ageGroupMax;

        //current mobile contract
        private ApiSelectedProduct mobileContract;

        private long mobileProviderId;

        private String mobileSimOperator;

        private String mobileSimOperatorName;

        private long mobileContractLength;

        private double mobileContractCost;

        private Date mobileContractExpiryDate;


        /**
         * See {@link ApiUserProfile#getInstalledMobileDevice()}.
         */
        private ApiSelectedProduct mobilePhone;

        private int comparisonsPerformed;

        private int comparisonsRemaining;

        /**
         * The level of satisfaction of the current user
         * with the {@link ch.ic21.colossus.api.commands.ApiCommandId#CUSTOMER_UPDATE} command,
         * or {@link ch.ic21.colossus.api.enums.ApiGeneralSatisfactionType#NOT_SET} if the user didn't answer this.
         */
        private ApiGeneralSatisfactionType satisfaction;

        private List<Long> selectedItems;

	    /**
	     * For (de)serialization only.
	     */
	    protected ApiAccountDetail()
	    {
            // Every constructor must assign the final userId. This one uses 0, and the other
            // fields keep Java defaults, so gender is 0 here rather than -1, and satisfaction and
            // selectedItems are null.
            this.userId = 0L;
	    }

        /**
         * @param userId The user id of the customer, normally either {@link ch.ic21.colossus.api.server.AccountSummary#getUserId()}
         * or {@link ch.ic21.colossus.api.server.CreateAccountResult#getUserId()},
         * or the {@link ApiUserProfile}'s userId. A user id is required.
	     */
	    public ApiAccountDetail(final long userId)
        {
            this.userId = userId;
            // The public constructor starts gender at -1, satisfaction at NOT_SET and
            // selectedItems as an empty list, so none of these starts null or 0 on this path.
            this.gender = -1;
            this.satisfaction = ApiGeneralSatisfactionType.NOT_SET;
            // Capacity 0 means the list allocates storage only when the first id is added.
            this.selectedItems = new ArrayList<Long>(0);
        }
        
        public long getUserId() {
			return userId;
		}

        /**
         * See {@link ApiUserProfile#getAddress()}.
         */
        public ApiAddress getAddress() {
			return this.address;
		}

        public void setAddress(ApiAddress address) {
			this.address = address;
		}

        /**
         * -1 after the public constructor until setGender is called.
         */
        public int getGender() {
			return gender;
		}

        public void setGender(int gender) {
			this.gender = gender;
		}

        /**
         * See {@link ApiUserProfile#getAgeGroupMin()}.
         */
        public int getAgeGroupMin() {
			return ageGroupMin;
		}

        /**
         * See {@link ApiUserProfile#getAgeGroupMax()}.
        */
        public int getAgeGroupMax() {
			return ageGroupMax;
		}

        /**
         * If a value is provided greater than 100, it is normalized to 100.
         * @param ageGroupMin See {@link ApiUserProfile#getAgeGroupMin()}.
         * @param ageGroupMax See {@link ApiUserProfile#getAgeGroupMax()}.
         */
        public void setAgeGroup(int ageGroupMin, int ageGroupMax) {
            // Only the upper end is capped: setAgeGroup(18, 120) stores 18 and 100. Negative
            // values, and a minimum above the maximum, are stored unchanged.
            this.ageGroupMin = Math.min(ageGroupMin, 100);
            this.ageGroupMax = Math.min(ageGroupMax, 100);
		}

        /**
         * The current mobile contract specified the customer.
         */
        public ApiSelectedProduct getMobileContract() {
			return mobileContract;
		}

        public void setMobileContract(ApiSelectedProduct mobileContract) {
			this.mobileContract = mobileContract;
		}

        public long getMobileProviderId() {
			return mobileProviderId;
		}


        public void setMobileProviderId(long mobileProviderId) {
			this.mobileProviderId = mobileProviderId;
		}


        /** 
         * This is the MCC and MNC codes for the operator information.
        */
        public String getMobileSimOperator() {
			return mobileSimOperator;
		}

        public void setMobileSimOperator(String mobileSimOperator) {
			this.mobileSimOperator = mobileSimOperator;
		}

        /** 
         * This is the name of the operator passed in by client.
        */
        public String getMobileSimOperatorName() {
			return mobileSimOperatorName;
		}

        public void setMobileSimOperatorName(String mobileSimOperatorName) {
			this.mobileSimOperatorName = mobileSimOperatorName;
		}
        
        public long getMobileContractLength() {
			return mobileContractLength;
		}

        public void setMobileContractLength(long mobileContractLength) {
			this.mobileContractLength = mobileContractLength;
		}

        public double getMobileContractCost() {
			return mobileContractCost;
		}

        /**
         * Stored as a raw double with no rounding.
         */
        public void setMobileContractCost(double mobileContractCost) {
			this.mobileContractCost = mobileContractCost;
		}
        
        /**
         * Date is mutable, and the getter and setter share the same instance with the caller.
         */
        public Date getMobileContractExpiryDate() {
			return mobileContractExpiryDate;
		}

        public void setMobileContractExpiryDate(Date mobileContractExpiryDate) {
			this.mobileContractExpiryDate = mobileContractExpiryDate;
		}

        /**
         * See {@link ApiUserProfile#getInstalledMobileDevice()}.
         */
        public ApiSelectedProduct getMobilePhone()
        {
            return this.mobilePhone;
        }

        public void setMobilePhone(ApiSelectedProduct mobilePhone)
        {
            this.mobilePhone = mobilePhone;
        }

		public int getComparisonsPerformed() {
			return comparisonsPerformed;
		}

        /**
         * Sets {@link #getComparisonsPerformed()}.
         */
		public void __setComparisonsPerformed(int comparisonsPerformed) {
			// No range check; a negative count is stored as given.
			this.comparisonsPerformed = comparisonsPerformed;
		}

		public int getComparisonsRemaining() {
			return comparisonsRemaining;
		}

        /**
         * Sets {@link #getComparisonsRemaining()}.
         */
		public void __setComparisonsRemaining(int comparisonsRemaining) {
			// No range check; a negative count is stored as given.
			this.comparisonsRemaining = comparisonsRemaining;
		}


        /**
         * The level of satisfaction of the current user
         * with the {@link ch.ic21.colossus.api.commands.ApiCommandId#CUSTOMER_UPDATE} command,
         * or {@link ch.ic21.colossus.api.enums.ApiGeneralSatisfactionType#NOT_SET} if the user didn't answer this.
         */
        public ApiGeneralSatisfactionType getSatisfaction() {
            return satisfaction;
        }

        public void setSatisfaction(ApiGeneralSatisfactionType satisfaction) {
            this.satisfaction = satisfaction;
        }

        public List<Long> getSelectedItems() {
            return selectedItems;
        }

        /**
         * Replaces the list by reference. Null is accepted, so getSelectedItems can return null
         * after this.
         */
        public void setSelectedItems(List<Long> selectedItems) {
            this.selectedItems = selectedItems;
        }

	    @Override
	    public String toString()
	    {
	    	// Address, gender, SIM operator, contract cost and satisfaction are not included in
	    	// this text.
	    	StringBuilder sb = new StringBuilder(200);
	    	
	    	sb.append("[").append(this.getUserId()).append("] ");
	    	sb.append("Age group: ").append(this.getAgeGroupMin()).append("-").append(this.getAgeGroupMax());
	    	sb.append(", Mobile Contract: ").append(this.getMobileContract());
	    	sb.append(", Mobile Phone: ").append(this.getMobilePhone());
	    	sb.append(", Comparisons performed: ").append(this.getComparisonsPerformed());
	    	sb.append(", Comparisons remaining: ").append(this.getComparisonsRemaining());
	    	return sb.toString();
	    }
	}
