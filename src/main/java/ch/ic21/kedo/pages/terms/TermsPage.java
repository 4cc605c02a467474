/*
 * Shows the terms page as a `BasePage` typed by `Terms_State`, `TermsViewModel` and `TermsHost`,
 * reporting itself as the TERMS page. `createViewModel` builds the view model and registers the
 * page as its listener, so state updates reach `onStateChanged`, which casts them and passes them
 * to `applyTermsState`. On attach the activity is cast to `TermsHost`. Content is shown by loading
 * the terms URL from `AssetUrls` into the supplied `WebView`. Creating the load task and
 * cancelling loading are both passed straight to the base page.
 */
package ch.ic21.kedo.pages.terms;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import ch.ic21.kedo.callbacks.IntTask;
import ch.ic21.kedo.config.AssetUrls;
import ch.ic21.kedo.mvvm.base.StateModel;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.Terms_State;
import ch.ic21.kedo.mvvm.views.DialogView;
import ch.ic21.kedo.mvvm.viewmodel.TermsViewModel;
import ch.ic21.kedo.navigation.BaseFragment;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.pages.BasePage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TermsPage extends BasePage<Terms_State, TermsViewModel, TermsPage.TermsHost> implements DialogView {

    private static final Logger LOG = LoggerFactory.getLogger(TermsPage.class.getSimpleName());
    private TermsViewModel viewModel;
    private TermsHost host;

    /**
     * Adds nothing beyond the navigation callbacks, but the hosting activity must implement it for
     * the cast in `onAttach` to succeed.
     */
    public interface TermsHost extends BaseFragment.NavigationCallbacks {
    }

    public TermsPage() {
        super(Terms_State.class);
    }

    @Override
    public FragmentPageEnum getPage() {
        return FragmentPageEnum.TERMS;
    }

    @Override
    protected StateViewModel<?, ?> createViewModel(Terms_State state) {
        // Registering the page as listener is what routes view-model state changes into
        // `onStateChanged`.
        viewModel = new TermsViewModel(getActivity(), state);
        viewModel.addListener(this);

        return viewModel;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast happens after `super.onAttach` and uses the activity parameter; an activity
        // that does not implement `TermsHost` throws `ClassCastException`.
        host = (TermsHost) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void loadContent(WebView view) {
        // The URL is resolved from the current activity on every call, so each load asks
        // `AssetUrls` afresh.
        view.loadUrl(AssetUrls.getTermsUrl(getActivity()));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStateChanged(StateModel newState) {
        // The cast assumes only `Terms_State` instances are published; any other `StateModel`
        // throws `ClassCastException`.
        Terms_State termsState = (Terms_State) newState;
        applyTermsState(termsState);
    }

    public void applyTermsState(Terms_State newState) {
        // Terms-specific state handling if needed
    }

    @Override
    public IntTask createLoadTask() {
        // Returns the base page's task unchanged.
        return super.createLoadTask();
    }

    @Override
    public void cancelLoading() {
        super.cancelLoading();
    }

}
