package ch.ic21.kedo.mvvm.views;

import ch.ic21.kedo.mvvm.base.StateListener;
import ch.ic21.kedo.mvvm.model.state.News_State;

/**
 * Gets the news list to show.
 */
public interface NewsView extends StateListener<News_State> {

    void showNews(News_State news);
}
