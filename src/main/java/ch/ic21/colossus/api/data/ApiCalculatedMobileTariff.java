package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.enums.ApiCalculationError;

import java.util.ArrayList;
import java.util.List;

/**
 * A mobile tariff as used by {@link ch.ic21.colossus.api.commands.ApiCommandId#MOBILE_TARIFF_COMPARE}.
 */
public class ApiCalculatedMobileTariff implements ApiData
    {

		private static final long serialVersionUID = 1831842762391964673L;
        
        /**
         * No constructor is declared, so every field starts null or 0 until its setter runs.
         * Position 0 therefore means setPosition was never called, since positions start at 1.
         */
        private String monthlyCost;
		
        private int position;
        
        private int periodCount;
        
        /**
         * The savings over a 12 month period for the calculated tariff.
         */
        private String saving12mth;
        
        /**
         * The table lists are stored by reference and may be null. toString passes costsTable
         * straight to ApiTableRow.renderTable.
         */
        private List<ApiTableRow> costsTable;
        
        private List<ApiTableRow> tariffIncludedTable;
        
        private List<ApiTableRow> tariffDataSpeedTable;
        
        private List<ApiTableRow> tariffLocalTable;

        private List<ApiTableRow> tariffIntlTable;

        /**
         * If present, and {@link #getMonthlyCost()} is <code>null</code>, this is the reason why it is not calculated.
         */
        private List<ApiCalculationError> calculationErrors;



        /**
         * The calculated monthly cost of this tariff.
         */
        public String getMonthlyCost() {
			return monthlyCost;
		}
        
        /**
         * The position of this item in the result list. The first item is position '1'.
         */
        public int getPosition() {
			return position;
		}
        
        /**
         * The position of this item in the result list. The first item is position '1'.
         */
        public void setPosition(int position) {
			// No check that the value is 1 or more.
			this.position = position;
		}
        
        /**
         * The period count that was used to calculate this result.
         */
        public int getPeriodCount() {
			return periodCount;
		}
        
        /**
         * The period count that was used to calculate this result.
         */
        public void setPeriodCount(int periodCount) {
			this.periodCount = periodCount;
		}
        
        

		public void setMonthlyCost(String monthlyCost) {
			this.monthlyCost = monthlyCost;
		}
		
		
        public String getSaving12mth() {
			return saving12mth;
		}
        
        public void setSaving12mth(String saving12mth) {
			this.saving12mth = saving12mth;
		}

		/**
         * The table is composed of rows with the cost values breakdown and their respective descriptions.
         */
        public List<ApiTableRow> getCostsTable() {
			return costsTable;
		}
        
        public void setCostsTable(List<ApiTableRow> costsTable) {
			this.costsTable = costsTable;
		}
        
        /**
         * The table is composed of rows with information about what's included in the selected tariff.
         */
        public List<ApiTableRow> getTariffIncludedTable() {
			return tariffIncludedTable;
		}
        
        public void setTariffIncludedTable(List<ApiTableRow> tariffIncludedTable) {
			this.tariffIncludedTable = tariffIncludedTable;
		}
        
        /**
         * The table is composed of rows with information about the data speed of the selected tariff.
         */
        public List<ApiTableRow> getTariffDataSpeedTable() {
			return tariffDataSpeedTable;
		}
        
        public void setTariffDataSpeedTable(List<ApiTableRow> tariffDataSpeedTable) {
			this.tariffDataSpeedTable = tariffDataSpeedTable;
		}
        
        public List<ApiTableRow> getTariffLocalTable() {
			return tariffLocalTable;
		}
        
        public void setTariffLocalTable(List<ApiTableRow> tariffLocalTable) {
			this.tariffLocalTable = tariffLocalTable;
		}

		
        public List<ApiTableRow> getTariffIntlTable() {
			return tariffIntlTable;
		}
        
        public void setTariffIntlTable(List<ApiTableRow> tariffIntlTable) {
			this.tariffIntlTable = tariffIntlTable;
		}


        @Override
	    public String toString()
	    {
	        StringBuilder sb = new StringBuilder();
	        sb.append(this.getPosition());
	        // Prints "null" for an unset monthly cost or saving.
	        sb.append(":").append(this.monthlyCost).append(" / mth, you save: ").append(this.saving12mth).append("\n");
	        // Only the costs table is rendered here. The other tables and any calculation errors
	        // are left out.
	        sb.append(ApiTableRow.renderTable(this.costsTable, 15));
	        return sb.toString();
	    }

        /**
         * Adds a calculation error to the {@link #getCalculationErrors()} list, creating the list if needed.
         */
        public void addCalculationError(ApiCalculationError calculationError)
        {
            // The list is created on first use, so getCalculationErrors returns null, not an empty
            // list, for a tariff with no errors. Callers must check for null.
            if(this.calculationErrors == null)
            {
                this.calculationErrors = new ArrayList<ApiCalculationError>();
            }
            
            // Duplicates are kept, and errors stay in the order they were added.
            this.calculationErrors.add(calculationError);
        }
        
        /**
         * If present, and {@link #getMonthlyCost()} is <code>null</code>, this is the reason why it is not calculated.
         */
        public List<ApiCalculationError> getCalculationErrors() {
            return calculationErrors;
        }
	}
