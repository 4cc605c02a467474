/*
 * Serves the help page as a BasePage fragment: loadContent puts the help URL, resolved for the
 * current activity, into the WebView it is handed. The base class is constructed with the
 * Unused_State class and calls createViewModel, which hands off to initViewModel; that method
 * builds an UnusedViewModel and registers this fragment as its listener. State changes then come
 * back through onStateChanged, which casts them and forwards them to onState. onAttach stores the
 * parent activity as the HelpHost. The lifecycle and loading overrides only call their super
 * implementations.
 */
package ch.ic21.kedo.pages.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import ch.ic21.kedo.R;
import ch.ic21.kedo.callbacks.IntTask;
import ch.ic21.kedo.config.AssetUrls;
import ch.ic21.kedo.layout.Labeled;
import ch.ic21.kedo.layout.Marker;
import ch.ic21.kedo.mvvm.base.StateModel;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.Unused_State;
import ch.ic21.kedo.mvvm.views.SettingsView;
import ch.ic21.kedo.mvvm.viewmodel.UnusedViewModel;
import ch.ic21.kedo.navigation.BaseFragment;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.pages.BasePage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Help page
 */
public class HelpFragment extends BasePage
        implements Marker, Labeled, SettingsView {
    /**
     * Logger named after the simple class name rather than the fully qualified one.
     */
    private static final Logger LOG = LoggerFactory.getLogger(HelpFragment.class
            .getSimpleName());
    /**
     * Created in initViewModel with this fragment as listener, so its notifications arrive in
     * onStateChanged.
     */
    private UnusedViewModel viewModel;

    /**
     * Declares no methods beyond the navigation callbacks; any activity hosting this page must
     * implement it, or onAttach fails.
     */
    public interface HelpHost extends BaseFragment.NavigationCallbacks {}

    /**
     * Set in onAttach; null before the fragment is attached.
     */
    private HelpHost host;

    @Override
    public void onStateChanged(StateModel state) {
        // Expects the Unused_State type given to the base constructor; any other state type throws
        // ClassCastException here.
        onState((Unused_State) state);
    }

    @Override
    protected StateViewModel<?, ?> createViewModel(StateModel viewState) {
        // The base class builds the view model through this method; it gets the initial state
        // already cast to Unused_State.
        return (StateViewModel<?, ?>) initViewModel((Unused_State)viewState);
    }

    /**
     * Constructor, passing the Type to the base class
     */
    public HelpFragment() {
        // Passes the state class to the base page, which uses it as the state type for this page.
        super(Unused_State.class);
    }

    @Override
    public FragmentPageEnum getPage() {
        return FragmentPageEnum.HELP;
    }


    protected StateViewModel<?, ?> initViewModel(Unused_State viewState) {
        // Needs the fragment to be attached, because getActivity() returns null otherwise.
        viewModel = new UnusedViewModel(getActivity(), viewState);
        viewModel.addListener(this);
        return viewModel;
    }


    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Gets the host. Note that this will throw a ClassCastException if the requested host
        // interface (in this case HelpHost) is not implemented by the parent activity.
        host = (HelpHost) activity;
    }

    /*
     * Fragment lifecycle
     */

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){
        return super.onCreateView(inflater, container, savedInstance);
    }

    @Override
    public void loadContent(WebView helpView) {
        // The URL comes from AssetUrls for the current activity; the fragment must be attached for
        // getActivity() to return non-null.
        helpView.loadUrl(AssetUrls.getHelpUrl(getActivity()));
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
    public void onDestroyView(){
        super.onDestroyView();
    }

    /**
     * State change.
     */
    public void onState(final Unused_State state) {

    }


    @Override
    public CharSequence getLabel() {
        // Title text comes from a string resource; getString needs the fragment attached to a
        // context.
        return getString(R.string.tBarTrans_help);
    }

    @Override
    public IntTask createLoadTask(){
        return super.createLoadTask();
    }

    @Override
    public void cancelLoading(){
        super.cancelLoading();
    }

}
