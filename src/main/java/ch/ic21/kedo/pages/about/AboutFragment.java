/*
 * Shows the about page: it inflates the page layout, fills in the installed app version, and wires
 * a button that deletes the app's data and then restarts the app. The base class is given
 * About_State.class and asks createViewModel for a view model. initViewModel builds an
 * AboutViewModel bound to the current activity and registers this fragment as its listener, so
 * state changes come back through onStateChanged into renderState. The hosting activity must
 * implement HostActivity, because onAttach casts to it.
 */
package ch.ic21.kedo.pages.about;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.callbacks.IntTask;
import ch.ic21.kedo.helpers.ViewFonts;
import ch.ic21.kedo.layout.Labeled;
import ch.ic21.kedo.layout.Marker;
import ch.ic21.kedo.mvvm.base.StateModel;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.About_State;
import ch.ic21.kedo.mvvm.viewmodel.AboutViewModel;
import ch.ic21.kedo.mvvm.views.GenericView;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.navigation.StatefulActivity;
import ch.ic21.kedo.navigation.NavigationCallbacks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AboutFragment extends StatefulActivity implements
        Marker, Labeled,GenericView {
    private static final Logger logger = LoggerFactory.getLogger(AboutFragment.class.getSimpleName());
    /**
     * Set only by initViewModel; it refers to the same instance that is handed back to the base
     * class.
     */
    private AboutViewModel viewModel2;
    private HostActivity host;

    public interface HostActivity extends NavigationCallbacks {
    }

    @Override
    public void onStateChanged(StateModel newState) {
        // The cast succeeds only for About_State values; any other StateModel passed here throws
        // ClassCastException.
        renderState((About_State) newState);
    }
    @Override
    protected StateViewModel createViewModel(StateModel initialState) {
        return initViewModel((About_State) initialState);
    }
    public AboutFragment() {
        // Passes the state class to the base class; onStateChanged and createViewModel cast to
        // this same type.
        super(About_State.class);
    }
    @Override
    public FragmentPageEnum getPage() {
        return FragmentPageEnum.ABOUT;
    }

    protected StateViewModel<?,?> initViewModel(About_State initialState) {
        // The view model is built against the current activity, and this fragment subscribes
        // before the model is returned, so the listener is in place before the base class uses it.
        viewModel2 = new AboutViewModel(getActivity(), initialState);
        viewModel2.addListener(this);
        return viewModel2;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the attaching activity does not implement HostActivity.
        host = (HostActivity) activity;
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
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.page_about, container, false);
        // The clear-data button is held in a variable named toTour. Its click deletes the app data
        // first and only then asks the application to restart.
        final Button toTour = (Button) view.findViewById(R.id.clearAllDataButton);
        toTour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KedoApplication.getInstance().deleteAppData();
                KedoApplication.getInstance().restartApp();
            }
        });

        String versionName = getAppVersion();

        TextView textVersion = (TextView) view.findViewById(R.id.textAboutVersion);

        // The version name fills the info_about_version format string; if the lookup failed, an
        // empty string is inserted.
        String aboutVersion = getActivity().getString(R.string.info_about_version, versionName);

        textVersion.setText(aboutVersion);

        // Called on the root view once the whole page is inflated and filled.
        ViewFonts.applyFont(view);
        return view;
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

    public void renderState(About_State state) {
    }

    /**
     * Reads versionName of this app's own package from the package manager. Any exception, such as
     * a missing package or a detached fragment, leaves the empty string it started with.
     */
    private String getAppVersion() {
        String appVersion = "";
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (final Exception e) {
            // the version stays empty
        }

        if (!KedoApplication.getInstance().getServerConfig().isProduction()) {
        }

        return appVersion;
    }


    @Override
    public IntTask createLoadTask() {
        return super.createLoadTask();
    }

    @Override
    public void cancelLoading() {
        super.cancelLoading();
    }

    @Override
    public CharSequence getLabel() {
        // Reads the title through the activity, so the fragment must be attached when this is
        // called.
        return getActivity().getString(R.string.title_about);
    }
}
