package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiMobileDevice;
import ch.ic21.colossus.api.data.ApiMobileDeviceSummary;

import java.util.List;

public class ApiGetMobileDeviceResponse implements ApiData {

   private static final long serialVersionUID = 4945788441909935476L;

   /** A list of matching summaries. **/
   private List<ApiMobileDeviceSummary> mobileDeviceSummaries;

   /** A list of matching ids. **/
   private List<Long> ids;

   /** The total count. **/
   private int totalCount;

   /** A list of matching mobile devices. **/
   private List<ApiMobileDevice> mobileDevices;

   // no-args constructor
   protected ApiGetMobileDeviceResponse() {
   }

   /**
    * Fills the summaries and leaves mobileDevices null.
    */
   public ApiGetMobileDeviceResponse(final List<ApiMobileDeviceSummary> mobileDeviceSummaries, final List<Long> ids,
         final int totalCount) {
      this.mobileDeviceSummaries = mobileDeviceSummaries;
      this.ids = ids;
      // The count is set independently of the list sizes, and nothing here makes them agree.
      this.totalCount = totalCount;
   }

   /**
    * Both list parameters erase to List, so this overload needs the extra int to differ from the
    * summary constructor. It fills mobileDevices and leaves the summaries null.
    */
   public ApiGetMobileDeviceResponse(final List<ApiMobileDevice> mobileTariffs, final List<Long> ids,
         final int totalCount, final int test) {
      mobileDevices = mobileTariffs;
      this.ids = ids;
      this.totalCount = totalCount;
   }

   /**
    * Returns the list of mobileDeviceSummaries.
    */
   public List<ApiMobileDeviceSummary> getMobileDeviceSummaries() {
      return mobileDeviceSummaries;
   }

   /**
    * Sets the mobileDeviceSummaries.
    */
   public void setMobileDeviceSummaries(final List<ApiMobileDeviceSummary> mobileDeviceSummaries) {
      this.mobileDeviceSummaries = mobileDeviceSummaries;
   }

   /**
    * Returns the list of mobileDevices.
    */
   public List<ApiMobileDevice> getMobileDevices() {
      return mobileDevices;
   }

   /**
    * Sets the mobile devices.
    */
   public void setMobileDevices(final List<ApiMobileDevice> mobileDevices) {
      this.mobileDevices = mobileDevices;
   }
   /**
    * gets the IDs.
    * 
    * @return the ids
    */
   public List<Long> getIds() {
      return ids;
   }

   /**
    * sets the IDs.
    * 
    * @param ids the ids to set
    */
   public void setIds(final List<Long> ids) {
      this.ids = ids;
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
