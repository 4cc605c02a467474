package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiPageSort;
import ch.ic21.colossus.api.data.ApiProduct;
import ch.ic21.colossus.api.enums.ApiProductType;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ApiGetProductRequest implements ApiData {

   private static final long serialVersionUID = 6096258656091954096L;

   /** A list of optional IDs. **/
   private final List<Long> ids = new LinkedList<>();
   /** A list of optional supplier IDs. */
   private final List<Long> supplierIds = new LinkedList<>();
   /** A map of optional attributes. Used for filtering. **/
   private final Map<String, String> attributes = new HashMap<>();
   /** The paging information. **/
   private ApiPageSort paging = new ApiPageSort();
   /** The conversion information for the return object. **/
   private ApiProduct.Conversion conversion = ApiProduct.Conversion.FULL;
   /** The product type. **/
   private ApiProductType productType;

   // no-args constructor
   protected ApiGetProductRequest() {
   }

   public ApiGetProductRequest(final List<Long> ids) {
      this();
      // The elements are copied, and a null list throws NullPointerException.
      this.ids.addAll(ids);
   }

   public ApiGetProductRequest(final List<Long> ids, final ApiProduct.Conversion retrunType) {
      this(ids);
      this.conversion = retrunType;
   }

   /**
    * Starts with no IDs. addIds can still add them next to the type.
    */
   public ApiGetProductRequest(final ApiProductType productType) {
      this();
      this.productType = productType;
   }

   public ApiGetProductRequest(final ApiProductType productType, final ApiProduct.Conversion retrunType) {
      this(productType);
      this.conversion = retrunType;
   }

   /**
    * Gets an unmodifieable list of optional IDs.
    */
   public List<Long> getIds() {
      // This is a read-only view over the live list. Later adds and removes show through it.
      return Collections.unmodifiableList(ids);
   }

   /** Adds an ID to the request. **/
   public void addId(final Long id) {
      ids.add(id);
   }

   /** Adds a list of ids to the request. **/
   public void addIds(final List<Long> ids) {
      this.ids.addAll(ids);
   }

   /** Remove an ID from the request. **/
   public void removeId(final Long id) {
      // A Long argument selects List.remove(Object), not remove(int index), so only the first
      // equal entry is removed.
      ids.remove(id);
   }

   /**
    * @return the productType
    */
   public ApiProductType getProductType() {
      return productType;
   }

   /**
    * Gets an unmodifieable list of optional supplier IDs.
    */
   public List<Long> getSupplierIds() {
      return Collections.unmodifiableList(supplierIds);
   }

   /** Adds an ID to the request. **/
   public void addSupplierId(final Long supplerId) {
      supplierIds.add(supplerId);
   }

   /** Adds a list of supplier ids to the request. **/
   public void addSupplierIds(final List<Long> supplerIds) {
      supplierIds.addAll(supplerIds);
   }

   /** Remove an supplier ID from the request. **/
   public void removeSupplierId(final Long supplerId) {
      supplierIds.remove(supplerId);
   }

   /**
    * Gets an unmodifieable map of optional attributes.
    */
   public Map<String, String> getAttributes() {
      return Collections.unmodifiableMap(attributes);
   }

   /** Adds an attribute to the request. **/
   public void addAttribute(final String property, final String value) {
      // A repeated property replaces its earlier value.
      attributes.put(property, value);
   }

   /** Adds a list of attributes form a map. **/
   public void addAttributes(final Map<String, String> attributes) {
      this.attributes.putAll(attributes);
   }

   /** Remove an attribute from the map. **/
   public String removeAttribute(final String property) {
      return attributes.remove(property);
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

   /**
    * @return the conversion
    */
   public ApiProduct.Conversion getConversion() {
      return conversion;
   }

   /**
    * @param retrunType the conversion to set
    */
   public void setConversion(final ApiProduct.Conversion retrunType) {
      conversion = retrunType;
   }

   @Override
   public String toString() {
      final StringBuilder sBuilder = new StringBuilder(200);

      // A missing type prints as "Product Type: null". Each ID and supplier ID gets a trailing ",
      // ".
      sBuilder.append("Product Type: ").append(getProductType());
      sBuilder.append("\nIds: ");
      for (final Long id : ids) {
         sBuilder.append(id).append(", ");
      }
      sBuilder.append("\nSupplierIds: ");
      for (final Long id : supplierIds) {
         sBuilder.append(id).append(", ");
      }
      sBuilder.append("\nAttributes:\n").append(attributes);
      return sBuilder.toString();
   }
}
