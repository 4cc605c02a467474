/*
 * Holds one list of news items, which stays null until setNewsList runs.
 */
package ch.ic21.kedo.mvvm.model.state;

import ch.ic21.colossus.api.data.ApiNewsItem;
import ch.ic21.kedo.mvvm.base.StateModel;

import java.util.List;

public class News_State extends StateModel {
    /**
     * The field has package access, so classes in this package can read or write it without the
     * accessors.
     */
    List<ApiNewsItem> newsList;

    public void setNewsList(List<ApiNewsItem> newsList){
        this.newsList = newsList;
    }
    
    public List<ApiNewsItem> getNewsList() {
        return newsList;
    }

}
