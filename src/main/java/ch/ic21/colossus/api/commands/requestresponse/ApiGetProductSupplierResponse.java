/*
 * Returns matching suppliers with a total count. The one-argument constructor derives the count
 * from the list size. The two-argument constructor chains to it and then overwrites the count with
 * the caller's total.
 */
package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiProductSupplier;

import java.util.List;

public class ApiGetProductSupplierResponse implements ApiData {

   private static final long serialVersionUID = -5505360445409960950L;

   /** The total number of suppliers. **/
   private int totalSupplierCount;

   /** A list of matching plan suppliers. **/
   private List<ApiProductSupplier> suppliers;

   // no-args constructor
   protected ApiGetProductSupplierResponse() {
   }

   public ApiGetProductSupplierResponse(final List<ApiProductSupplier> suppliers) {
      super();
      this.suppliers = suppliers;
      // Calls size() on the argument, so a null list throws NullPointerException here, also when
      // reached through the two-argument constructor.
      totalSupplierCount = suppliers.size();
   }

   public ApiGetProductSupplierResponse(final List<ApiProductSupplier> suppliers, final int totalPlans) {
      this(suppliers);
      // Runs after the chained constructor, so for 10 suppliers and totalPlans 42 the count ends
      // as 42, not 10.
      totalSupplierCount = totalPlans;
   }

   /**
    * Returns the list of suppliers.
    */
   public List<ApiProductSupplier> getSuppliers() {
      return suppliers;
   }

   public int getTotalSupplierCount() {
      return totalSupplierCount;
   }

   @Override
   public String toString() {
      final StringBuilder sBuilder = new StringBuilder(200);

      sBuilder.append("Plan suppliers: ").append(getSuppliers()).append(", totalSupplierCount: ")
            .append(getTotalSupplierCount());
      return sBuilder.toString();
   }
}
