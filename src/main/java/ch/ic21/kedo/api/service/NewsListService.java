package ch.ic21.kedo.api.service;

import android.content.Context;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetNewsFeedResponse;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiRequests;
import ch.ic21.kedo.api.service.results.GetNewsListResult;
import ch.ic21.kedo.utils.KedoTimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retrieve the list of news items from the server.
 */
public class NewsListService extends ApiService {
	
	private static final Logger logger = LoggerFactory.getLogger(NewsListService.class.getSimpleName());

    private int count;

    /**
     * Constructor.
     * 
     * @param context
     *            the app context
     * @param serviceCallback
     *            the callback
     */
    public NewsListService(Context context, ServiceCallback serviceCallback) {
        // Passes 2 HOURS, where the comparison services pass 365 DAYS.
        super(GetNewsListResult.class, 2, KedoTimeUnit.HOURS, true, context, serviceCallback);
    }

    @Override
    protected ApiActions getActions() {
        return ApiActions.GET_NEWS_LIST;
    }

    /**
     * count is read by createTask, so it is set before loadData. The key does not include count,
     * so loads with different counts use the same key.
     */
    public void loadNews(int id, int count) {
        this.count = count;
        String key = GetNewsListResult.getCacheKey();
        loadData(id, key);
    }

    @Override
    protected ApiRequests.ApiRequest createTask(int id) {
        return this.apiClient.getNewsList(id, this, 0, count);
    }

    /**
     * Extract the news feed from the server.
     * 
     * @param result
     *            the api news feed result
     * @return the news feed
     */
    protected GetNewsListResult mapResult(ApiData result) {
        GetNewsListResult newsListResult = new GetNewsListResult();
        // The list from the response is stored as is, with no conversion or null check.
        newsListResult.newsItems = ((ApiGetNewsFeedResponse) result).getNewsItems();

        return newsListResult;
    }

    @Override
    protected Object parseData(ApiData rawResult) throws ClientApiException {
        return mapResult(rawResult);
    }
}
