/*
 * Carries a list of news items back to the caller as serializable API data. The list is set once
 * at construction and read through getNewsItems, which toString also uses.
 */
package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiNewsItem;

import java.util.List;

public class ApiGetNewsFeedResponse implements ApiData {

   private static final long serialVersionUID = 8702674711442110384L;

   /** A list of news items. **/
   private List<ApiNewsItem> newsItems;

   // no-args constructor
   protected ApiGetNewsFeedResponse() {
   }

   /**
    * Keeps the caller's list reference as given, so later changes to that list show through
    * getNewsItems.
    */
   public ApiGetNewsFeedResponse(final List<ApiNewsItem> newsItems) {
      this.newsItems = newsItems;
   }

   public List<ApiNewsItem> getNewsItems() {
      return newsItems;
   }

   @Override
   public String toString() {
      final StringBuilder sBuilder = new StringBuilder(200);

      sBuilder.append("News Items: ").append(getNewsItems());
      return sBuilder.toString();
   }
}
