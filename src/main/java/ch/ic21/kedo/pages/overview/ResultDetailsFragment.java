/*
 * Shows the tariffs of one comparison as ViewPager pages and loads their data. onCreate rebuilds
 * the selected tariff identifier from the arguments or saved state, onCreateView fills the pager
 * and selects that tariff, and onActivityCreated creates the three services with the host kept
 * from onAttach. createLoadTask returns a task for the first piece missing from the session cache
 * (last comparison input, then full result, then detailed result of the selected tariff), and
 * onRequestSuccess runs the later steps in that order. Pages get their details through
 * loadTariffDetails, which answers from the cache or requests them and parks the page in a weak
 * map meanwhile.
 */
package ch.ic21.kedo.pages.overview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.ic21.colossus.api.data.ApiMobileDealIdentifier;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.PromotionRepository;
import ch.ic21.kedo.R;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.service.DetailedMobileComparisonService;
import ch.ic21.kedo.api.service.FullMobileComparisonService;
import ch.ic21.kedo.api.service.LastComparisonService;
import ch.ic21.kedo.api.service.SessionCache;
import ch.ic21.kedo.api.service.results.DetailedMobileComparisonResult;
import ch.ic21.kedo.api.service.results.FullMobileComparisonResult;
import ch.ic21.kedo.api.service.results.GetAccountDetailsResult;
import ch.ic21.kedo.api.service.results.GetLastComparisonInputResult;
import ch.ic21.kedo.callbacks.IntTask;
import ch.ic21.kedo.dataholder.FilteredResult;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.PromotionSummary;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.layout.Labeled;
import ch.ic21.kedo.layout.Marker;
import ch.ic21.kedo.mvvm.base.StateModel;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.ResultDetails_State;
import ch.ic21.kedo.mvvm.viewmodel.ResultDetailsViewModel;
import ch.ic21.kedo.mvvm.views.ContentView;
import ch.ic21.kedo.navigation.BaseFragment;
import ch.ic21.kedo.navigation.FragmentNavigator;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.navigation.StatefulActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ResultDetailsFragment extends StatefulActivity implements ViewPager.OnPageChangeListener, Marker, Labeled, ContentView, TariffPageFragment.DetailsProvider, ResultOverviewAdapter.OverviewListener{

    private static final String TAG = ResultDetailsFragment.class.getSimpleName();
    private static final Logger LOG = LoggerFactory.getLogger(TAG);

    private ViewPager pager;
    /**
     * Suggestions shown as pager pages; the pager's current index is an index into this list. It
     * is either the shared FilteredResult list or, when the fragment was opened with isSimilar, a
     * one-entry list built in onCreateView.
     */
    private List<TariffSuggestion> filteredSuggestions;
    private TariffPagerAdapter pagerAdapter;

    /**
     * Created in createViewModel with this fragment registered as listener; onDestroy removes that
     * listener again.
     */
    private ResultDetailsViewModel viewModel10;

    private ResultDetailsHost hostCallback;

    private LastComparisonService lastComparisonService;
    /**
     * Either read from the session cache in createLoadTask or delivered by GET_LAST_COMPARISON;
     * its comparisonId drives the full and detailed requests of the chain.
     */
    private GetLastComparisonInputResult comparisonInput;

    private FullMobileComparisonService fullComparisonService;
    private DetailedMobileComparisonService detailedComparisonService;

    /**
     * Set from the cache or from the GET_FULL_MOBILE_COMPARISON_RESULTS response; applyPromotions
     * reads its suggestions, so it must be set before that call.
     */
    private FullMobileComparisonResult fullComparisonResult;

    // Arguments
    private long comparisonId; // Only from Bundle
    /**
     * Tariff to show and select. It starts from the arguments or saved state, and onPause
     * overwrites it with the visible page's tariff, so a rebuilt view reopens on that page and the
     * detailed request of the chain targets it.
     */
    private ApiMobileDealIdentifier tariffId;

    /**
     * The cast requires the view model to report a ResultDetails_State; any other StateModel
     * throws ClassCastException.
     */
    @Override public void onStateChanged(StateModel state) {
        onDetailsLoaded((ResultDetails_State) state);
    }

    @Override
    protected StateViewModel createViewModel(StateModel state) {
        return  createViewModel((ResultDetails_State) state);
    }

    public ResultDetailsFragment() {
        super(ResultDetails_State.class);
    }

    /**
     * Splits the identifier into a long, an int and a boolean because a Bundle stores primitives;
     * onCreate reads them back under the same keys. With isSimilar true the pager later shows only
     * this tariff instead of the shared filtered list.
     */
    public static ResultDetailsFragment newInstance(long comparisonId, ApiMobileDealIdentifier tariffId, final boolean isSimilar) {
        ResultDetailsFragment f = new ResultDetailsFragment();
        Bundle args = new Bundle();
        args.putLong("comparisonId", comparisonId);
        args.putLong("tariffId", tariffId.getTariffId());
        args.putInt("length", tariffId.getTariffContractLength());
        args.putBoolean("prepaid", tariffId.isPrepaid());
        args.putBoolean("isSimilar", isSimilar);
        f.setArguments(args);
        return f;
    }

    @Override public FragmentPageEnum getPage() { return FragmentPageEnum.RESULT_OVERVIEW; }

    /**
     * Keeps the view model in viewModel10 and registers this fragment on it, so state changes
     * reach onStateChanged.
     */
    protected StateViewModel<?, ?> createViewModel(ResultDetails_State state) {
        viewModel10 = new ResultDetailsViewModel(getActivity(), state);
        viewModel10.addListener(this);
        return viewModel10;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement ResultDetailsHost; the host
        // is later handed to the services and used for navigation and for the promotion and option
        // requests.
        hostCallback = (ResultDetailsHost) activity;
    }

    @Override
    public void onCreate(final Bundle state) {
        super.onCreate(state);

        comparisonId = getArguments().getLong("comparisonId");
        Long tid = getArguments().getLong("tariffId");
        int length = getArguments().getInt("length");
        boolean prepaid = getArguments().getBoolean("prepaid");
        boolean isSimilar = getArguments().getBoolean("isSimilar");

        // Restore the selected tariff after a configuration change
        if(state != null && state.containsKey("tariffId")) {
            // Saved values win over the arguments, so after a configuration change the page the
            // user had swiped to is restored rather than the one first opened.
            tid = state.getLong("tariffId");
            length = state.getInt("length");
            prepaid = state.getBoolean("prepaid");
        }

        // Example: arguments tariffId 5, length 24, prepaid false together with saved state
        // tariffId 7, length 12, prepaid false give the identifier (7, 12, false).
        tariffId = new ApiMobileDealIdentifier(tid,length,prepaid);

        // The non-similar branch shares the static list by reference; a null here is replaced in
        // onCreateView by a one-entry list for tariffId.
        if(isSimilar)
            filteredSuggestions = null;
        else
            filteredSuggestions = FilteredResult.filteredSuggestions;

    }

    @Override public void onPagerReady() {

    }

    @Override
    public void onSaveInstanceState(final Bundle state) {
        try {
            // Reads the tariff of the visible page. While pager or the list is still null the
            // NullPointerException is swallowed and nothing is saved, so onCreate falls back to
            // the arguments.
            ApiMobileDealIdentifier current = filteredSuggestions.get(pager.getCurrentItem()).tariffId;
            state.putLong("tariffId", current.getTariffId());
            state.putInt("length", current.getTariffContractLength());
            state.putBoolean("prepaid", current.isPrepaid());
        }
        catch(NullPointerException e) {
            // The pager may not be ready yet
        }
        super.onSaveInstanceState(state);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedState) {

        View v = inflater.inflate(R.layout.page_comparison_result_pager, parent, false);

        // Initialize pager, set current offer
        pager = (ViewPager) v.findViewById(R.id.root_pager);
        pager.setOnPageChangeListener(this);
        pager.setPageMargin(2);
        pager.setPageMarginDrawable(R.color.transparent);

        // Reached when the fragment was opened with isSimilar: the pager gets a single page whose
        // suggestion carries only tariffId, its other fields left at their defaults.
        if (filteredSuggestions == null) {
            filteredSuggestions = new ArrayList<TariffSuggestion>();
            TariffSuggestion ts = new TariffSuggestion();
            ts.tariffId = tariffId;
            filteredSuggestions.add(ts);
        }

        // Runs only after both pager and filteredSuggestions are set, since setupPager uses both.
        setupPager();

        return v;
    }

    @Override public void onPause() {
        // Keeps the visible page's tariff so setupPager reselects it if the view is rebuilt;
        // relies on onCreateView having set pager and filteredSuggestions.
        tariffId = filteredSuggestions.get(pager.getCurrentItem()).tariffId;
        super.onPause();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Created here because they need the activity and the host from onAttach.
        // createLoadTask, the request callbacks and cancelLoading use them.
        lastComparisonService = new LastComparisonService(activity, hostCallback);
        detailedComparisonService = new DetailedMobileComparisonService(activity, hostCallback);
        fullComparisonService = new FullMobileComparisonService(activity, hostCallback);
        FragmentNavigator nav = hostCallback.getNavigator();


        if(filteredSuggestions == null) {
            nav.goBack();
        }
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Override public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from createViewModel so the view model stops calling back into
        // the destroyed fragment.
        viewModel10.removeListener(this);
    }

    @Override public void onPageSelected(final int position) {

    }

    @Override public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }



    @Override public void onPageScrollStateChanged(final int state) {

    }

    /**
     * Returns 0 for every id after printing the id to standard output.
     */
    @Override
    public int getTariffPosition(int id) {
      System.out.println("its sloow " + id);
      return 0;
    }

    public void onDetailsLoaded(ResultDetails_State state) {

    }


    /* OverviewListener */

    @Override
    public void onPromotionSelected(PromotionSummary summary) {
        // Forwards the tapped promotion to the host activity unchanged.
        hostCallback.onPromotionRequested(summary);
    }

    @Override
    public void onTariffSelected(ApiMobileDealIdentifier id) {
    }

    @Override
    public void onTariffOptionSelected(ApiMobileDealIdentifier tariffId, int optionId) {
        // Adds the comparisonId from the arguments, not the one in comparisonInput, before passing
        // the request to the host.
        hostCallback.onTariffOptionRequested(comparisonId, tariffId, optionId);
    }

    /* Bind data to view */

    protected void setDeviceInfo(DeviceInfo tdi) {
        // Kept for loadTariffDetails, which hands it to each page before its details load; stays
        // null while the comparison input carries none.
        this.deviceInfo = tdi;
    }

    /**
     * Walks fullComparisonResult.tariffSuggestions, the same list the only caller passes, so
     * fullComparisonResult must be set first. Each suggestion's promotionSummaries is replaced by
     * the repository list for the flag computed for that suggestion.
     */
    protected void applyPromotions(List<TariffSuggestion> suggestions) {
        KedoApplication app = KedoApplication.getInstance();
        for (int i = 0; i < fullComparisonResult.tariffSuggestions.size(); i++)
        {
            TariffSuggestion ts = fullComparisonResult.tariffSuggestions.get(i);

            boolean isSwisscom = false;

            // Only while the Swisscom renewal offer is enabled

            if (app.getStartupManager().isSwisscomRenewalEnabled())
            {
                // The account is read from the session cache on every iteration; without a cached
                // account the flag stays false.
                GetAccountDetailsResult account = (GetAccountDetailsResult) app.getSessionCache().get(GetAccountDetailsResult.getCacheKey());
                // The flag is true only while the offer is enabled, with a cached account whose provider id is
                // 9L, and with supplierFilterKey equal to the literal. supplierFilterKey must then
                // be non-null.
                isSwisscom = account!=null && account.accountDetail.getMobileProviderId()==9L? ts.supplierFilterKey.equals("swisscom_ch"): false;
            }
            // Runs for every suggestion, so summaries from an earlier call are overwritten even
            // when the flag is false.
            ts.promotionSummaries = PromotionRepository.getInstance().getPromotions(isSwisscom);
        }

    }

    /**
     * After setupPager this refers to the same list object as filteredSuggestions and backs the
     * pager adapter.
     */
    private List<TariffSuggestion> tariffSuggestions;

    /**
     * Builds a new adapter over the suggestions and selects the first page whose tariffId equals
     * the current tariffId. Example: pages for A, B and C with tariffId B select index 1. Without
     * a match the pager keeps the item it chose on setAdapter; the match depends on
     * ApiMobileDealIdentifier.equals.
     */
    public void setupPager() {

        tariffSuggestions = filteredSuggestions;

        pagerAdapter = new TariffPagerAdapter(getChildFragmentManager(), tariffSuggestions);
        pager.setAdapter(pagerAdapter);
        for (int i = 0; i < tariffSuggestions.size(); i++) {
            if (tariffSuggestions.get(i).tariffId.equals(tariffId)) {
                pager.setCurrentItem(i);
                break;
            }
        }
    }

    private DeviceInfo deviceInfo;

    /**
     * Returns the one next request needed, checking the cache in chain order: last comparison
     * input, then full result, then the detailed result of tariffId. Each returned task starts
     * only one step; onRequestSuccess continues from there with the same attempt.
     */
    @Override public IntTask createLoadTask() {

        super.createLoadTask();

        SessionCache cache = KedoApplication.getInstance().getSessionCache();
        // A cached input lets the chain skip its first request.
        comparisonInput = (GetLastComparisonInputResult) cache.get(GetLastComparisonInputResult.getCacheKey());

        if (comparisonInput == null) {
            return new IntTask() {
                @Override
                public void execute(int attempt) {
                    // Starts the chain from its beginning; the second argument is passed as null.
                    lastComparisonService.loadLast(attempt, null);
                }
            };
        }
        // Device info is taken from the cached input right away, so pages created before the
        // remaining steps finish already receive it.
        if (comparisonInput.deviceInfo != null) {
            setDeviceInfo(comparisonInput.deviceInfo);
        }
        // Without a comparisonId the full and detailed results cannot be asked for, so the method
        // falls through to null.
        if (comparisonInput.comparisonId != null) {

            fullComparisonResult = (FullMobileComparisonResult) cache.get(FullMobileComparisonResult.getCacheKey());
            if (fullComparisonResult == null) {
                return new IntTask() {
                    @Override
                    public void execute(int attempt) {
                        fullComparisonService.loadFull(attempt, comparisonInput.comparisonId);
                    }
                };
            }

            // Detailed results are cached per identifier, so only the selected tariff is checked
            // here.
            TariffSuggestion sugg = findCachedTariff(tariffId);

            if (sugg == null) {
                return new IntTask() {
                    @Override
                    public void execute(int attempt) {
                        detailedComparisonService.loadDetailed(attempt, comparisonInput.comparisonId, tariffId);
                    }
                };
            }
        }
        // No task: either everything for tariffId is cached or the input has no comparisonId.
        return null;
    }

    /**
     * All three services are cancelled because the chain may be in any of its steps when loading
     * stops.
     */
    @Override public void cancelLoading() {
        super.cancelLoading();
        lastComparisonService.cancel();
        fullComparisonService.cancel();
        detailedComparisonService.cancel();
    }

    /**
     * Each step starts the next with the same attempt. finishRequest runs only at the end of the
     * chain, or when there is no comparisonId.
     */
    @Override public void onRequestSuccess(int attempt, ApiActions action, Object data, boolean cancel) {

        super.onRequestSuccess(attempt, action, data, cancel);

        // Actions not listed here are ignored and do not call finishRequest.
        switch (action) {
            case GET_LAST_COMPARISON:
                // After loading this object, all other services can be called.
                comparisonInput = (GetLastComparisonInputResult) data;
                // Same device info handling as createLoadTask applies to a cached input.
                if (comparisonInput.deviceInfo != null) {
                    setDeviceInfo(comparisonInput.deviceInfo);
                }
                if (comparisonInput.comparisonId != null) {
                    // Continues the chain with the same attempt number, so the whole chain counts
                    // as one attempt.
                    fullComparisonService.loadFull(attempt, comparisonInput.comparisonId);
                } else {
                    // Cannot load anything anymore
                    finishRequest(attempt);
                }
                break;

            case GET_FULL_MOBILE_COMPARISON_RESULTS:

                // Loads full result and details...

                fullComparisonResult = (FullMobileComparisonResult) data;
                // Promotions are attached before the details are requested, so suggestions already
                // carry their summaries when pages show them.
                applyPromotions(fullComparisonResult.tariffSuggestions);
                // Requests the details for tariffId, the tariff selected at this moment, under the
                // comparison id from the input.
                detailedComparisonService.loadDetailed(attempt, comparisonInput.comparisonId, tariffId);
                break;

            case GET_DETAILED_MOBILE_COMPARISON_RESULTS:

                // The response data is not read; instead each page waiting in adapters is checked
                // against the cache. Pages whose result is cached receive it and leave the map,
                // the rest keep waiting. Example: pages for A and B waiting with only A cached
                // gives A its suggestion and leaves B in the map.
                SessionCache cache = KedoApplication.getInstance().getSessionCache();
                Iterator<Map.Entry<ApiMobileDealIdentifier, TariffPageFragment>> iter
                        = adapters.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<ApiMobileDealIdentifier, TariffPageFragment> entry = iter.next();
                    DetailedMobileComparisonResult result = (DetailedMobileComparisonResult)
                            cache.get(DetailedMobileComparisonResult.getCacheKey(entry.getKey()));
                    if (result != null) {
                        TariffPageFragment holder = entry.getValue();
                        if (holder != null) {
                            holder.setTariffSuggestion(entry.getKey(), result.tariffSuggestion);
                        }
                        // Removal goes through the iterator; removing from the map directly inside
                        // the loop would throw ConcurrentModificationException.
                        iter.remove();
                    }
                }
                // Ends the attempt even while some pages still wait in adapters.
                finishRequest(attempt);
                break;
        }
    }

    /**
     * A failure at any step ends the attempt; the remaining steps of the chain are not started.
     */
    @Override public void onRequestFailure(int attempt, ApiActions action, Throwable t) {
        super.onRequestFailure(attempt, action, t);
        finishRequest(attempt);
    }

    /**
     * Pages waiting for a detailed result, keyed by identifier. WeakHashMap holds its keys weakly,
     * so an entry can disappear once nothing else references its identifier; the page values are
     * held strongly.
     */
    WeakHashMap<ApiMobileDealIdentifier, TariffPageFragment> adapters = new WeakHashMap<>();

    /**
     * Sends device info to the page first, then its suggestion from the cache when present.
     * Otherwise a request is started and the page is put into adapters only when the task
     * executes, just before loading, so the GET_DETAILED response can deliver it. This path uses
     * comparisonId from the arguments, while the chain uses the input's.
     */
    @Override
    public void loadTariffDetails(final ApiMobileDealIdentifier id, final TariffPageFragment holder) {
        holder.setDeviceInfo(id, deviceInfo);
        TariffSuggestion cached = findCachedTariff(id);

        if (cached == null) {
            startRequest(new IntTask() {
                @Override
                public void execute(int attempt) {
                    adapters.put(id, holder);
                    detailedComparisonService.loadDetailed(attempt,
                            comparisonId,
                            id);
                }
            });
        } else {
            holder.setTariffSuggestion(id, cached);
        }
    }

    @Override public CharSequence getLabel() {
        return getActivity().getString(R.string.title_tariff_overview);
    }

    /**
     * Returns null when the session cache has no detailed result for id.
     */
    private TariffSuggestion findCachedTariff(ApiMobileDealIdentifier id) {
        DetailedMobileComparisonResult result = (DetailedMobileComparisonResult) KedoApplication.getInstance().getSessionCache()
                .get(DetailedMobileComparisonResult.getCacheKey(id));
        return (result != null) ? result.tariffSuggestion : null;

    }


    /**
     * Implemented by the hosting activity, which receives the navigation callbacks plus the option
     * and promotion requests forwarded from this fragment.
     */
    public interface ResultDetailsHost extends BaseFragment.NavigationCallbacks {
        void onTariffOptionRequested(long comparisonId, ApiMobileDealIdentifier tariffId, int tariffOptionId);
        void onPromotionRequested(PromotionSummary summary);
    }
}
