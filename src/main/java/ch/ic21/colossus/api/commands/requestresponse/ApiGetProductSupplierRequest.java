package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiPageSort;
import ch.ic21.colossus.api.data.ApiProductSupplier;
import ch.ic21.colossus.api.enums.ApiProductType;
import ch.ic21.colossus.api.enums.ApiSupplierType;

public class ApiGetProductSupplierRequest implements ApiData {

   private static final long serialVersionUID = 1113289046496512872L;

   /** The paging information. **/
   private ApiPageSort paging = new ApiPageSort();

   /** The supplier type; if not set only suppliers, ALL for no filter. **/
   private ApiSupplierType supplierType;

   /** The product type. **/
   private ApiProductType productType;

   /** The supplier conversion. **/
   private ApiProductSupplier.Conversion conversion = ApiProductSupplier.Conversion.LISTING;

   // no-args constructor
   protected ApiGetProductSupplierRequest() {
   }

   public ApiGetProductSupplierRequest(final ApiSupplierType supplierType,
         final ApiProductType productType, final ApiProductSupplier.Conversion conversion) {
      this();
      this.supplierType = supplierType;
      this.productType = productType;
      this.conversion = conversion;
   }

   /**
    * @return the supplierType
    */
   public ApiSupplierType getSupplierType() {
      // The stored value is mapped on read: null becomes SUPPLIER, ALL becomes null, and any other
      // type passes through. A null result therefore means no filter, not an unset value.
      ApiSupplierType xSupplierType = supplierType;
      
      if (supplierType != null) {
         if (ApiSupplierType.ALL.equals(supplierType)) {
            xSupplierType = null;
         }
      } else {
         // The default is suppliers only.
         xSupplierType = ApiSupplierType.SUPPLIER;
      }
      return xSupplierType;
   }

   /**
    * @param supplierType the supplierType to set
    */
   public void setSupplierType(ApiSupplierType supplierType) {
      // The raw value is kept and mapped only by the getter, so setting null brings back the
      // SUPPLIER default.
      this.supplierType = supplierType;
   }

   /**
    * @return the productType
    */
   public ApiProductType getProductType() {
      return productType;
   }

   /**
    * @return the conversion
    */
   public ApiProductSupplier.Conversion getConversion() {
      return conversion;
   }

   /**
    * @param retrunType the conversion to set
    */
   public void setConversion(final ApiProductSupplier.Conversion retrunType) {
      conversion = retrunType;
   }

   /**
    * Returns the paging.
    */
   public ApiPageSort getPaging() {
      return paging;
   }

   /** sets the paging setup. **/
   public void setPaging(final ApiPageSort paging) {
      this.paging = paging;
   }

   @Override
   public String toString() {
      final StringBuilder sBuilder = new StringBuilder(200);

      // Only the product type is printed.
      sBuilder.append("Product Type: ").append(getProductType());
      return sBuilder.toString();
   }
}
