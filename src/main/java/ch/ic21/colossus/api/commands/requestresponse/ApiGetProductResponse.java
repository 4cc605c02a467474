/*
 * Holds one page of product results with a total count, plus a mobile device list that is set
 * separately. The constructor fills only the products and the count, so mobile devices stay null
 * until setMobileDevices is called. toString reports the products and the count but not the
 * devices.
 */
package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiMobileDevice;
import ch.ic21.colossus.api.data.ApiProduct;

import java.util.List;

public class ApiGetProductResponse implements ApiData {

   private static final long serialVersionUID = -2474518884026897840L;

   /** A list of matching products. **/
   private List<ApiProduct> products;

   /** A list of matching mobile devices. **/
   private List<ApiMobileDevice> mobileDevices;

   /** Total count of products. **/
   private int totalProductCount;

   // no-args constructor
   protected ApiGetProductResponse() {
   }

   /**
    * The total is taken from the caller, not from products.size(), so it can exceed the page size,
    * for example 20 products with a total of 135.
    */
   public ApiGetProductResponse(final List<ApiProduct> products, final int totalProductCount) {
      this.products = products;
      this.totalProductCount = totalProductCount;
   }

   public List<ApiProduct> getProducts() {
      return products;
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

   public int getTotalProductCount() {
      return totalProductCount;
   }

   @Override
   public String toString() {
      final StringBuilder sBuilder = new StringBuilder(200);

      sBuilder.append("Products: ").append(getProducts()).append(", totalProductCount: ")
            .append(getTotalProductCount());
      return sBuilder.toString();
   }
}
