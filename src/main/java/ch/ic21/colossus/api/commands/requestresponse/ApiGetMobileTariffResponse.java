package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiMobileTariff;
import ch.ic21.colossus.api.data.ApiMobileTariffSummary;

import java.util.List;

public class ApiGetMobileTariffResponse implements ApiData {

   private static final long serialVersionUID = -1807508604071311063L;

   /** A list of matching mobile tariff summaries. **/
   private List<ApiMobileTariffSummary> mobileTariffSummaries;

   /** The total count of mobile tariffs. **/
   private int totalCount;

   /** A list of mobile tariffs. **/
   private List<ApiMobileTariff> mobileTariffs;

   // no-args constructor
   protected ApiGetMobileTariffResponse() {
   }

   /**
    * Fills the summaries and leaves mobileTariffs null.
    */
   public ApiGetMobileTariffResponse(final List<ApiMobileTariffSummary> mobileTariffSummaries, final int totalCount) {
      this.mobileTariffSummaries = mobileTariffSummaries;
      this.totalCount = totalCount;
   }

   /**
    * Both list parameters erase to List, so this overload needs the extra int to differ from the
    * summary constructor. It fills mobileTariffs and leaves the summaries null.
    */
   public ApiGetMobileTariffResponse(final List<ApiMobileTariff> mobileTariffs, final int total,
         final int test) {
      this.mobileTariffs = mobileTariffs;
      totalCount = total;
   }

   /**
    * Returns the list of mobile tariff summaries.
    */
   public List<ApiMobileTariffSummary> getMobileTariffSummaries() {
      return mobileTariffSummaries;
   }

   /**
    * Sets the mobile tariff summaries.
    */
   public void setMobileTariffSummaries(final List<ApiMobileTariffSummary> mobileTariffSummaries) {
      this.mobileTariffSummaries = mobileTariffSummaries;
   }

   /**
    * Returns the list of mobile tariffs.
    */
   public List<ApiMobileTariff> getMobileTariff() {
      // Null unless the three-argument constructor or setMobileTariffs supplied a list.
      return mobileTariffs;
   }

   /**
    * Sets the mobile tariffs.
    */
   public void setMobileTariffs(final List<ApiMobileTariff> mobileTariffs) {
      this.mobileTariffs = mobileTariffs;
   }

   public int getTotalCount() {
      return totalCount;
   }

   public void setTotalCount(final int totalCount) {
      this.totalCount = totalCount;
   }

   @Override
   public String toString() {
      final StringBuilder sBuilder = new StringBuilder(200);

      // Only the count is printed, not the lists.
      sBuilder.append("TotalCount: ").append(getTotalCount());
      return sBuilder.toString();
   }
}
