/*
 * Keeps the news list in state and pushes it to every attached view. A null state is replaced by a
 * new one.
 */
package ch.ic21.kedo.mvvm.viewmodel;

import android.content.Context;

import ch.ic21.colossus.api.data.ApiNewsItem;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.News_State;
import ch.ic21.kedo.mvvm.views.NewsView;

import java.util.List;

public class NewsViewModel extends StateViewModel<NewsView, News_State> {

    public NewsViewModel(Context context, News_State state) {
        super(context, state != null ? state : new News_State());
    }

    /**
     * Views receive the whole state object rather than the list, so they read the news from it
     * themselves. Null is stored as given.
     */
    public void updateNews(List<ApiNewsItem> news) {
        state.setNewsList(news);
        for (NewsView view : this) {
            view.showNews(state);
        }
    }
}
