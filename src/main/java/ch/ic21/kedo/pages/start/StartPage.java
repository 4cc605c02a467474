/*
 * Provides the start screen as a stateful page bound to a `StartViewModel`, reporting itself as
 * the START page. Creating the view model registers the page as its listener, so state updates
 * arrive in `onStateChanged`; `onDestroy` unregisters it. The hosting activity is cast to
 * `StartHost` both on attach and on start. On each start it is asked to prepare the page and is
 * then told the page is shown, before the base class's `onStart` runs. Incoming states are cast to
 * `Start_State` and handed to `applyStartState`.
 */
package ch.ic21.kedo.pages.start;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.ic21.kedo.mvvm.base.StateModel;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.Start_State;
import ch.ic21.kedo.mvvm.views.ListView2;
import ch.ic21.kedo.mvvm.viewmodel.StartViewModel;
import ch.ic21.kedo.navigation.BaseFragment;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.navigation.StatefulActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartPage extends StatefulActivity<Start_State> implements ListView2 {

    private static final Logger LOG = LoggerFactory.getLogger(StartPage.class.getSimpleName());
    private StartViewModel viewModel;
    private StartHost host;

    /**
     * The hosting activity must implement this, or the casts in `onAttach` and `onStart` throw
     * `ClassCastException`.
     */
    public interface StartHost extends BaseFragment.NavigationCallbacks {

        void prepareStartPage();

        void onStartPageShown();

    }

    public StartPage() {
        super(Start_State.class);
    }

    @Override
    public FragmentPageEnum getPage() {
        return FragmentPageEnum.START;
    }

    @Override
    protected StateViewModel<?, ?> createViewModel(Start_State state) {

        // The field keeps the view model so that `onDestroy` can remove this listener again.
        viewModel = new StartViewModel(getActivity(), state);

        viewModel.addListener(this);
        return viewModel;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast is read from `getActivity()` before `super.onAttach`, and the host is read
        // again in `onStart`.
        host = (StartHost) getActivity();
        super.onAttach(activity);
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
    public void onStart() {
        // The host is re-read because `getActivity()` is null once detached, and the null check
        // skips both host calls then. `prepareStartPage` runs before `onStartPageShown`, and both
        // run before `super.onStart()`.
        host = (StartHost) getActivity();
        if (host != null) {
            host.prepareStartPage();
            host.onStartPageShown();
        }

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
    public void onDestroy() {
        super.onDestroy();
        // This relies on `createViewModel` having run; otherwise `viewModel` is still null here.
        viewModel.removeListener(this);
    }

    @Override
    public void onStateChanged(StateModel newState) {
        // The cast assumes the view model only publishes `Start_State`; any other `StateModel`
        // throws `ClassCastException`.
        Start_State start_state = (Start_State) newState;
        applyStartState(start_state);
    }

    public void applyStartState(Start_State newState) {
        // Start-specific state handling if needed
    }

}
