/*
 * Carries the voucher produced by an issue request. It can be supplied at construction or replaced
 * later through setVoucher, and toString shows it through the voucher's own text form.
 */
package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiVoucher;

public class ApiIssueVoucherResponse implements ApiData {

   private static final long serialVersionUID = 4679982121896883573L;

   /** The issued voucher. **/
   private ApiVoucher voucher;

   // no-args constructor
   protected ApiIssueVoucherResponse() {
   }

   public ApiIssueVoucherResponse(ApiVoucher voucher) {
      super();
      this.voucher = voucher;
   }

   /**
    * @return the voucher
    */
   public ApiVoucher getVoucher() {
      return voucher;
   }

   /**
    * @param voucher the voucher to set
    */
   public void setVoucher(ApiVoucher voucher) {
      this.voucher = voucher;
   }

   @Override
   public String toString() {
      final StringBuilder sBuilder = new StringBuilder(200);

      // Appending through getVoucher means a null voucher prints as "null" instead of throwing.
      sBuilder.append("Voucher: ").append(getVoucher());
      return sBuilder.toString();
   }
}
