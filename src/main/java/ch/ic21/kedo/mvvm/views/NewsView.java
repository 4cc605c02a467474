package ch.ic21.kedo.mvvm.views;

import ch.ic21.kedo.mvvm.base.StateListener;
import ch.ic21.kedo.mvvm.model.state.News_State;

/**
 * Declares nothing of its own; all updates come through StateListener with News_State.
 */
public interface NewsView extends StateListener<News_State> {
}
