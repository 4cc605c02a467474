package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiMobileDeviceSummary;
import ch.ic21.colossus.api.data.ApiPageSort;
import ch.ic21.colossus.api.data.IApiMobileTariff;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ApiGetMobileDeviceRequest implements ApiData {

   private static final long serialVersionUID = 3705400486311393106L;

   /** A list of optional IDs. **/
   private final List<Long> ids = new LinkedList<>();
   /** A list of optional supplier IDs. */
   private final List<Long> supplierIds = new LinkedList<>();
   /** A map of optional attributes. Used for filtering. **/
   private final Map<String, String> attributes = new HashMap<>();
   /** The paging information. **/
   private ApiPageSort paging = new ApiPageSort();
   /** The requested return type name. **/
   private String returnType = ApiMobileDeviceSummary.class.getSimpleName();
   /** The element etags. **/
   private Map<Long, Integer> etags;

   // no-args constructor
   protected ApiGetMobileDeviceRequest() {
   }

   public ApiGetMobileDeviceRequest(final List<Long> ids) {
      this();
      // The elements are copied, so later changes to the caller's list do not reach this request.
      // A null list throws NullPointerException.
      this.ids.addAll(ids);
   }

   @SuppressWarnings("unchecked")
   public ApiGetMobileDeviceRequest(final List<Long> ids, final Class<IApiMobileTariff> returnType) {
      this(ids);
      this.returnType = returnType.getSimpleName();
   }
   
   @SuppressWarnings("unchecked")
   public ApiGetMobileDeviceRequest(final String returnType) {
      this();
      // The name is stored as given and not checked against any class.
      this.returnType = returnType;
   }

   /**
    * Gets an unmodifieable list of optional IDs.
    */
   public List<Long> getIds() {
      // This is a read-only view over the live list. Later adds and removes show through it, but
      // callers cannot change the list through it.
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
      // A Long argument selects List.remove(Object), not remove(int index). Only the first equal
      // entry goes, so an ID added twice stays once.
      ids.remove(id);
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
    * @return the returnType
    */
   public String getReturnType() {
      return returnType;
   }

   /**
    * @param returnType the returnType to set
    */
   public void setReturnType(final Class<IApiMobileTariff> returnType) {
      this.returnType = returnType.getSimpleName();
   }

   /**
    * @return the etags
    */
   public Map<Long, Integer> getEtags() {
      // Null until setEtags is called. The map is held by reference, not copied.
      return etags;
   }

   /**
    * @param etags the etags to set
    */
   public void setEtags(final Map<Long, Integer> etags) {
      this.etags = etags;
   }

   @Override
   public String toString() {
      final StringBuilder sBuilder = new StringBuilder(200);

      sBuilder.append("Ids: ");
      // Every ID gets a trailing separator, so IDs 1 and 2 print as "Ids: 1, 2, ". Paging, return
      // type and etags are not printed.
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
