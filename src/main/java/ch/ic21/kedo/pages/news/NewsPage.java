/*
 * Fragment page that lists news items and opens a tapped item's link in a browser. createLoadTask
 * takes the news list from the session cache when present; otherwise it returns a task that asks
 * NewsListService for items, and the reply comes back in onRequestSuccess. Both paths pass the
 * items to NewsViewModel, which this page listens to. onStateChanged then renders each News_State
 * by setting a fresh NewsListAdapter. createLoadTask uses the view model directly, so
 * createViewModel must have run before it.
 */
package ch.ic21.kedo.pages.news;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import ch.ic21.colossus.api.data.ApiNewsItem;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.service.NewsListService;
import ch.ic21.kedo.api.service.results.GetNewsListResult;
import ch.ic21.kedo.callbacks.IntTask;
import ch.ic21.kedo.mvvm.base.StateModel;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.News_State;
import ch.ic21.kedo.mvvm.views.NewsView;
import ch.ic21.kedo.mvvm.viewmodel.NewsViewModel;
import ch.ic21.kedo.navigation.BaseFragment;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.navigation.StatefulActivity;

public class NewsPage extends StatefulActivity implements AdapterView.OnItemClickListener, NewsView {

  private ListView listView;

  private NewsPageListener callbacks;
  private NewsListService newsService;
  private GetNewsListResult newsResult;
  private NewsViewModel viewModel;

  @Override public void onStateChanged(StateModel state) {
    showNews((News_State) state);
  }

  @Override
  protected StateViewModel<?, ?> createViewModel(StateModel state) {
    return createViewModel((News_State) state);
  }

  public static NewsPage newInstance() {
    NewsPage fragment = new NewsPage();
    return fragment;
  }

  public NewsPage() {
    super(News_State.class);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // In the fragment lifecycle onAttach runs before onCreate, so the service receives the host
    // activity as its listener rather than null.
    this.newsService = new NewsListService(getActivity(), callbacks);
  }

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    // The host activity must implement NewsPageListener, or this cast throws ClassCastException.
    callbacks = (NewsPageListener) activity;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.news_page, container, false);
    listView = (ListView) view.findViewById(R.id.list);
    View emptyView = view.findViewById(R.id.empty);
    // The ListView shows this view instead of rows while the adapter has no items.
    listView.setEmptyView(emptyView);
    listView.setOnItemClickListener(this);
    return view;
  }

  @Override public FragmentPageEnum getPage() {
    return FragmentPageEnum.NEWS;
  }

  protected StateViewModel<?, ?> createViewModel(News_State state) {
    this.viewModel = new NewsViewModel(getActivity(), state);
    viewModel.addListener(this);
    return viewModel;
  }

  public void showNews(News_State news) {
    // A new adapter is built for every state. The layout id 0 is never used for rows, because
    // NewsListAdapter.getView inflates news_listitem itself.
    final NewsListAdapter adapter = new NewsListAdapter(getActivity(), 0, news.getNewsList());
    listView.setAdapter(adapter);
  }

  @Override
  public IntTask createLoadTask() {

    // On a session cache hit, the cached items go straight to the view model and the base task is
    // returned. On a miss, the returned task asks for 10 news items under the given request id,
    // and the reply arrives in onRequestSuccess.
    this.newsResult = (GetNewsListResult) KedoApplication.getInstance().getSessionCache()
        .get(GetNewsListResult.getCacheKey());
    IntTask task = null;
    if (newsResult == null) {
      task = new IntTask() {

        @Override public void execute(final int requestId) {
          newsService.loadNews(requestId, 10);
        }
      };
    } else {
      // The cached items are pushed to the view model right away, so the list is filled before any
      // task runs.
      viewModel.updateNews(this.newsResult.newsItems);
      task = super.createLoadTask();
    }
    return task;
  }

  @Override
  public void cancelLoading() {
    // The service request is cancelled before the base class ends its own loading state.
    newsService.cancel();
    super.cancelLoading();
  }

  @Override
  public void onRequestSuccess(int requestId, ApiActions action, Object result, boolean immediateResult) {

    switch (action) {
      case GET_NEWS_LIST:
        // This local shadows the field; the reply is only forwarded to the view model and the
        // field keeps what createLoadTask read from the cache.
        final GetNewsListResult newsResult = (GetNewsListResult) result;
        viewModel.updateNews(newsResult.newsItems);
        break;
      default:
        // Actions other than the news list are left to the base page.
        super.onRequestSuccess(requestId, action, result, immediateResult);
        break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The tapped item comes from the current adapter, and its link is parsed into the VIEW
    // intent's data. startActivity throws ActivityNotFoundException if no installed app can handle
    // the URI.
    String link = ((ApiNewsItem) parent.getAdapter().getItem(position)).getLink();
    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
    browserIntent.setData(Uri.parse(link));
    startActivity(browserIntent);
  }

  /**
   * Declares no methods of its own. It gives onAttach the type that the host activity must
   * implement.
   */
  public interface NewsPageListener extends BaseFragment.NavigationCallbacks {

  }
}
