/*
 * String names of the API commands, one constant per command; ApiEncoder keys its static command
 * map on these values to find the request and response data classes for each command, so a new
 * command needs a constant here and an entry in that map.
 */
package ch.ic21.colossus.api;

public interface ApiCommands
{
   public static final String VERSION = "version";

   public static final String AUTHENTICATE = "authenticate";

   public static final String GET_ACCOUNT_DETAIL = "getAccountDetail";

   public static final String UPDATE_ACCOUNT_DETAIL = "updateAccountDetail";

   public static final String GET_PRODUCT_SUPPLIER = "getProductSupplier";

   public static final String GET_COMPARISON = "getComparison";

   public static final String GET_PRODUCT = "getProduct";

   public static final String RUN_COMPARISON = "runComparison";

   public static final String GET_COMPARISON_RESULT = "getComparisonResult";

   public static final String GET_MOBILE_COMPARISON_RESULT = "getMobileComparisonResult";

   public static final String GET_NEWS = "getNews";

   public static final String GET_REMOTE_CLIENT_CONFIGURATION = "getRemoteClientConfiguration";

   public static final String ISSUE_VOUCHER = "issueVoucher";
}
