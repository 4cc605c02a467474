/*
 * Shows promotions in a list and forwards a tapped promotion to the hosting activity.
 * createViewModel builds a PromotionSummaryViewModel for the PromotionSummary_State this page is
 * typed with and registers the page as its listener. onCreateView then pushes the repository's
 * promotions into that view model. Lists reach the adapter through onStateChanged and showState,
 * or through a direct showPromotionSummaries call. Adapter taps come back to onPromotionClicked,
 * which calls the activity's Callbacks.
 */
package ch.ic21.kedo.pages.promotion;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ch.ic21.kedo.PromotionRepository;
import ch.ic21.kedo.R;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.callbacks.IntTask;
import ch.ic21.kedo.dataholder.ui.PromotionSummary;
import ch.ic21.kedo.helpers.ViewFonts;
import ch.ic21.kedo.layout.Labeled;
import ch.ic21.kedo.layout.Marker;
import ch.ic21.kedo.mvvm.base.StateModel;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.PromotionSummary_State;
import ch.ic21.kedo.mvvm.viewmodel.PromotionSummaryViewModel;
import ch.ic21.kedo.mvvm.views.PromotionSummaryView;
import ch.ic21.kedo.navigation.BaseFragment;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.navigation.StatefulActivity;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment to display the promotions.
 */
public class PromotionSummaryFragment extends StatefulActivity
    implements Marker, Labeled, PromotionSummaryView, PromotionSummaryAdapter.OnPromotionClickListener {

    private static final String TAG = PromotionSummaryFragment.class.getSimpleName();
    private static final Logger LOG = LoggerFactory.getLogger(TAG);

    private ListView listView;
    private PromotionSummaryAdapter adapter;
    private PromotionSummaryViewModel viewModel;
    /**
     * Set in onAttach from the host activity and used by onPromotionClicked.
     */
    private Callbacks callbacks;

    public interface Callbacks extends BaseFragment.NavigationCallbacks {

        public void onPromotionSelected(PromotionSummary selection);

    }

    public PromotionSummaryFragment() {
        // Hands the state class this page works with to StatefulActivity.
        super(PromotionSummary_State.class);
    }

    @Override
    public FragmentPageEnum getPage() {
        return FragmentPageEnum.PROMOTION_SUMMARY;
    }

    @Override
    public void onStateChanged(StateModel state) {
        // The cast relies on the state being the PromotionSummary_State this page was created
        // with.
        showState((PromotionSummary_State)state);
    }

    protected StateViewModel<?, ?> createPromotionViewModel(PromotionSummary_State appState) {
        this.viewModel = new PromotionSummaryViewModel(getActivity(), appState);
        // Registered here and removed again in onDestroy.
        this.viewModel.addListener(this);
        return this.viewModel;
    }

    @Override
    protected StateViewModel createViewModel(StateModel appState) {
        return createPromotionViewModel((PromotionSummary_State)appState);
    }

    /**
     * Fragment lifecycle methods:
     */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Callbacks; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        this.callbacks = (Callbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.promotion_summary_page, container, false);
        listView = (ListView) v.findViewById(R.id.promotion_summary_root_list);
        // The adapter is created and attached before the view model is fed, because
        // showPromotionSummaries writes straight into it.
        adapter = new PromotionSummaryAdapter(getActivity(), this);
        listView.setAdapter(adapter);
        // The repository list goes to the view model, not to the adapter, and reaches the list
        // through the view callbacks.
        viewModel.updatePromotionSummaries(PromotionRepository.getInstance().getPromotions(true));
        ViewFonts.applyFont(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the addListener from createPromotionViewModel so the view model stops calling
        // back into this page.
        viewModel.removeListener(this);
    }

    public void showState(PromotionSummary_State state) {
        // A null state is ignored and leaves the current list as it is.
        if (state == null) return;

        showPromotionSummaries(state.getPromotionSummaries());
    }

    /**
     * Implementation of the promotion summary view.
     * @param promotions The list of promotions to show.
     */
    @Override
    public void showPromotionSummaries(List<PromotionSummary> promotions) {
        // The adapter keeps this list object itself; a null list throws in setPromotions.
        adapter.setPromotions(promotions);
    }

    /**
     * Implemented methods for the kedo page definitions.
     */

    @Override
    public CharSequence getLabel() {
        return getString(R.string.title_promotions_page);
    }

    /**
     * Configure the action bar.
     * @return The executor task.
     */
    @Override
    public IntTask createLoadTask() {
        // Adds nothing to the base task.
        return super.createLoadTask();
    }

    @Override
    public void cancelLoading() {
        super.cancelLoading();
    }


    /**
     * service callback methods.
     */

    @Override
    public void onBroadcastResult(int requestId, ApiActions action, Object obj, boolean fromCache) {
        super.onBroadcastResult(requestId, action, obj, fromCache);
        // Every action falls to the empty default, so only the base class acts on broadcast
        // results.
        switch (action) {
            // get according to the requested service methods, specific handling if necessary.
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(int requestId, ApiActions action, Object obj, boolean fromCache) {
        super.onRequestSuccess(requestId, action, obj, fromCache);
        // As with broadcasts, every action reaches the empty default and only the base class
        // handles success.
        switch (action) {
            // get according to the requested service methods, specific handling if necessary.
            default:
                break;
        }
    }

    @Override
    public void onRequestFailure(int requestId, ApiActions action, Throwable ex) {
        super.onRequestFailure(requestId, action, ex);

        // A failure goes to the base class and the request is then closed with finishRequest;
        // nothing is shown on this page.
        finishRequest(requestId);
    }

    /**
     * Handle the user selection of a promotion.
     * @param promotion The selected promotion.
     */
    @Override
    public void onPromotionClicked(PromotionSummary promotion) {
        // Needs onAttach to have set callbacks; the activity decides what a selection leads to.
        this.callbacks.onPromotionSelected(promotion);
    }
}
