package ch.ic21.kedo.pages.usage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import ch.ic21.colossus.api.data.ApiCountry;
import ch.ic21.colossus.api.enums.ApiUserVariableKeys;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.service.LastComparisonService;
import ch.ic21.kedo.api.service.SessionCache;
import ch.ic21.kedo.api.service.results.GetLastComparisonInputResult;
import ch.ic21.kedo.api.service.results.GetUsageProfilesListResult;
import ch.ic21.kedo.callbacks.IntTask;
import ch.ic21.kedo.controls.ListDialog;
import ch.ic21.kedo.controls.SectionedAdapter;
import ch.ic21.kedo.dataholder.ui.UsageProfileInfo;
import ch.ic21.kedo.faststats.AutoReadoutResults;
import ch.ic21.kedo.helpers.ViewFonts;
import ch.ic21.kedo.layout.Labeled;
import ch.ic21.kedo.layout.Marker;
import ch.ic21.kedo.mvvm.base.StateModel;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.CostModel;
import ch.ic21.kedo.mvvm.model.state.Usage_State;
import ch.ic21.kedo.mvvm.viewmodel.UsageViewModel;
import ch.ic21.kedo.mvvm.views.UsageView;
import ch.ic21.kedo.navigation.BaseFragment;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.navigation.StatefulActivity;
import ch.ic21.kedo.usageprofile.UsageProfileUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Map;

/**
 * Usage page that hosts a UsageTabFragment in R.id.container and feeds it from a UsageViewModel.
 * Any edit made to the profile is handed to the activity when the page stops.
 */
public class UsageTabsFragment extends StatefulActivity implements Marker, Labeled, UsageView, UsageViewModelProvider, UsageTabFragment.UsageTabListener, UsageEvent.UsageEventListener {

    private static final Logger LOG = LoggerFactory.getLogger("kedoUsageTabs");

    /**
     * Cached comparison result from the server.
     */
    private GetLastComparisonInputResult comparisonResult;

    /**
     * usage profiles from the server
     */
    private GetUsageProfilesListResult usageProfilesResult;

    private UsageViewModel viewModel;

    /**
     * Interface to the api.
     */
    private LastComparisonService apiService;

    /**
     * container fragment for pages
     */
    private UsageTabFragment usageTabFragment;

    /**
     * Reference to the parent activity.
     */
    private UsageTabsCallbacks listener;

    /**
     * Called when a fragment is first attached to its context.
     * onCreate(Bundle) will be called after this.
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException unless the activity implements UsageTabsCallbacks. This must
        // run before onCreate, which passes listener to the API service.
        listener = (UsageTabsCallbacks) activity;
    }

    /**
     * Called to do initial creation of a fragment.  This is called after onAttach(Activity) and before onCreateView(LayoutInflater, ViewGroup, Bundle).
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        FragmentActivity activity = getActivity();
        apiService = new LastComparisonService(activity, listener);
    }

    /**
     * Called when the fragment's activity has been created and this fragment's view hierarchy instantiated.
     * It can be used to do final initialization once these pieces are in place,
     * such as retrieving views or restoring state.  It is also useful for fragments that use setRetainInstance(boolean) to retain their UI
     * but are not displayed from a UI container.
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved state, this is the state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs before super and needs viewModel to exist already. The field is only assigned
        // in createViewModel.
        viewModel.refreshState(true);

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null.
     * This will be called between onCreate(Bundle) and onActivityCreated(Bundle).
     *
     * @param inflater           The LayoutInflater object that can be used to inflate any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's UI should be attached to.
     *                           The fragment should not add the view itself, but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usage_view, container, false);

        // On a fresh start the child tab fragment is added. On restore the child manager has
        // already recreated it, so it is looked up by the same "usageTab" tag; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            usageTabFragment = new UsageTabFragment();
            transaction.replace(R.id.container, usageTabFragment, "usageTab");
            transaction.commit();
        } else {
            usageTabFragment = (UsageTabFragment) getChildFragmentManager().findFragmentByTag("usageTab");
        }

        ViewFonts.applyFont(view);

        return view;
    }

    /**
     * Called to ask the fragment to save its current dynamic state, so it can later be reconstructed in a new instance of its process is restarted.
     *
     * @param savedInstanceState Bundle in which to place your saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * connect the function calls of the second overflow menu
     *
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fake_overflow_menu, menu);

        // A menu item with an action view does not reach onOptionsItemSelected when tapped, so its
        // view gets its own click listener.
        View overflowView = MenuItemCompat.getActionView(menu.findItem(R.id.action_overflow));
        overflowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOverflowMenu(view);
            }
        });
    }

    /**
     * This hook is called whenever an item in your options menu is selected.
     * The default implementation simply returns false to have the normal processing happen (calling the item's Runnable or sending a message to its Handler as appropriate).
     * You can use this method for any items for which you would like to do processing without those other facilities.
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to proceed, true to consume it here.
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            switch (item.getItemId()) {
                case R.id.action_overflow:
                    View view = MenuItemCompat.getActionView(item);
                    showOverflowMenu(view);
                    return true;
            }
        }

        return false;
    }

    private void showOverflowMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.usage_tabs_view_actions, popupMenu.getMenu());

        MenuItem readDeviceDataItem = popupMenu.getMenu().findItem(R.id.action_read_device_data);
        KedoApplication kedoApplication = KedoApplication.getInstance();
        SessionCache sessionCache = kedoApplication.getSessionCache();
        // The readout is cached under its simple class name. The read-device entry is shown only
        // for a complete or partial readout and stays hidden when nothing is cached.
        AutoReadoutResults autoReadoutResults = (AutoReadoutResults) sessionCache.get(AutoReadoutResults.class.getSimpleName());
        boolean readDeviceDataMenuPossible = false;
        if (autoReadoutResults != null) {
            readDeviceDataMenuPossible = autoReadoutResults.isComplete() || autoReadoutResults.isPartial();
        }
        readDeviceDataItem.setVisible(readDeviceDataMenuPossible);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every popup item asks for overwrite confirmation first. Only read_device_data
                // and profiles act on OK; other ids close the dialog and do nothing.
                final int actionId = item.getItemId();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.info_overwrite_data_message);
                builder.setTitle(R.string.label_attention);

                builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (actionId) {
                            case R.id.action_read_device_data:
                                // The child's shown data is cleared before the activity starts a
                                // new device readout.
                                usageTabFragment.setUsageData((CostModel) null);
                                listener.onReadDeviceData();
                                break;
                            case R.id.action_profiles:
                                listener.showProfiles();
                                break;

                        }
                    }
                });
                // A null listener makes Cancel just dismiss the dialog.
                builder.setNegativeButton(R.string.label_cancel, null);
                builder.show();
                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * Called when the Fragment is visible to the user. This is generally tied to Activity.onStart of the containing Activity's lifecycle.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Called when the Fragment is no longer started. This is generally tied to Activity.onStop of the containing Activity's lifecycle.
     */
    @Override
    public void onStop() {
        super.onStop();

        // Nothing is sent unless the state reports changed data, so an untouched page never
        // produces a profile update.
        if (viewModel.getState().isDataChanged()) {
            CostModel usageData = viewModel.getState().getUsageData();

            // The profile id is the usage data's timestamp, so a CostModel without one yields that
            // value as the id.
            long profileId = usageData.getTimestamp();

            Map<String, Double> prices = usageData.getPrices();

            // From here on, the flags are added to the map that scalePerDay returns, and that same
            // map goes to the listener.
            prices = UsageProfileUtils.scalePerDay(prices, 2, 0);

            prices.put(ApiUserVariableKeys.GENERAL_MANUALLY_MODIFIED.getKey(), 1.0);
            // The current time in milliseconds stays exact as a double, because such values are
            // far below 2^53, about 9.0e15.
            prices.put(ApiUserVariableKeys.GENERAL_LAST_UPDATED.getKey(), (double) System.currentTimeMillis());

            UsageProfileInfo usageProfileInfo = UsageProfileUtils.buildInfo(profileId, prices);

            listener.onUsageProfileChanged(usageProfileInfo, prices);
        }
    }

    /**
     * Called when the fragment is no longer in use.  This is called after onStop() and before onDetach().
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in createViewModel.
        viewModel.removeListener(this);
    }

    public void showCountryPicker(final Map<String, ApiCountry> allCountryMap, final Map<String, ApiCountry> featuredCountryMap) {
        FragmentActivity activity = getActivity();

        final ListDialog dialog = new ListDialog(activity);

        CountryAdapter featuredCountryAdapter = new CountryAdapter(activity, new ArrayList<>(featuredCountryMap.values()));
        CountryAdapter allCountryAdapter = new CountryAdapter(activity, new ArrayList<>(allCountryMap.values()));

        SectionedAdapter sectionedAdapter = new SectionedAdapter(activity);
        // Section 0 holds the featured countries and section 1 holds all countries, so a country
        // can be listed twice.
        sectionedAdapter.addSection(getString(R.string.label_popularCountries), 0, featuredCountryAdapter);
        sectionedAdapter.addSection(getString(R.string.label_allCountries), 1, allCountryAdapter);

        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();

                // The position counts across both sections, so the item is taken from the
                // SectionedAdapter and not from one CountryAdapter.
                SectionedAdapter sectionedAdapter = (SectionedAdapter) parent.getAdapter();
                ApiCountry country = (ApiCountry) sectionedAdapter.getItem(position);
                selectCountry(country);
            }
        };

        dialog.setAdapter(sectionedAdapter);
        dialog.setOnItemClickListener(itemClickListener);
        dialog.setTitle(getString(R.string.label_selectCountry));
        dialog.show();
    }

    protected void selectCountry(ApiCountry country) {
        viewModel.toggleCountry(country);
    }

    @Override
    public void onStateChanged(StateModel model) {
        showUsage((Usage_State) model);
    }

    public void showUsage(Usage_State model) {
        CostModel usageModel = model.getUsageData();
        UsageProfileInfo usageProfile = model.getUsageProfileInfo();
        // The child can be null before it is attached or when the tag lookup found nothing.
        // Updates are dropped in that case.
        if (usageTabFragment != null) {
            usageTabFragment.setUsageData(usageModel);
            usageTabFragment.setUsageProfileInfo(usageProfile);
        }
    }

    @Override
    public void showCountry(ApiCountry country, boolean hasFragment) {
        if (usageTabFragment != null) {
            usageTabFragment.refresh();
            // The country must be non-null, since its alpha-2 code is read directly.
            usageTabFragment.showCountry(country.getAlpha2());
        }
    }

    @Override
    public void showMessage(String message) {
        if (usageTabFragment != null) {
            usageTabFragment.refresh();
        }
    }

    @Override
    public void showCountries(Map<String, ApiCountry> allCountries, Map<String, ApiCountry> featuredCountries) {
        showCountryPicker(allCountries, featuredCountries);
    }

    @Override
    public boolean onBackPressed() {
        super.onBackPressed();

        // Pops detail pages pushed by showUsageDetails and returns true to consume back. Returns
        // false at the tab level so the activity handles it.
        int fragmentCount = getChildFragmentManager().getBackStackEntryCount();
        if (fragmentCount > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }

        return false;
    }

    @Override
    public IntTask createLoadTask() {
        super.createLoadTask();

        SessionCache sessionCache = KedoApplication.getInstance().getSessionCache();

        usageProfilesResult = KedoApplication.getInstance().getStartupManager().getUsageProfilesListResult(false);

        comparisonResult = (GetLastComparisonInputResult) sessionCache.get(GetLastComparisonInputResult.getCacheKey());

        // With no cached comparison, the returned task loads it and the result arrives in
        // onRequestSuccess. With a cached one, the profile is applied at once and null is
        // returned, so no request runs.
        if (comparisonResult == null) {
            return new IntTask() {
                @Override
                public void execute(int requestId) {
                    apiService.loadLast(requestId, null);
                }
            };
        } else {
            viewModel.applyUsageProfile(2, usageProfilesResult.usageProfiles, comparisonResult.usageProfileInfo);
        }

        return null;
    }

    @Override
    public void cancelLoading() {
        super.cancelLoading();

        // Cancels any comparison request still running before the refresh.
        apiService.cancel();
    }

    @Override
    public void onBroadcastResult(int requestId, ApiActions action, Object returnData, boolean done) {
        // The menu's read-out emptied the page: it is filled again as on load, from the new input.
        if (action == ApiActions.RUN_COMPARISON_AUTO_READOUT_SEQUENCE) {
            comparisonResult = (GetLastComparisonInputResult) KedoApplication.getInstance().getSessionCache().get(GetLastComparisonInputResult.getCacheKey());
            viewModel.applyUsageProfile(2, usageProfilesResult.usageProfiles, comparisonResult.usageProfileInfo);
        }
    }

    @Override
    public void onRequestSuccess(int requestId, ApiActions action, Object returnData, boolean last) {
        super.onRequestSuccess(requestId, action, returnData, last);

        switch (action) {
            case GET_LAST_COMPARISON:
                comparisonResult = (GetLastComparisonInputResult) returnData;
                // Uses the same arguments as the cached path in createLoadTask, so both
                // routes give the same state.
                viewModel.applyUsageProfile(2, usageProfilesResult.usageProfiles, comparisonResult.usageProfileInfo);
                finishRequest(requestId);
                break;
        }
    }

    @Override
    public void onRequestFailure(int requestId, ApiActions action, Throwable error) {
        super.onRequestFailure(requestId, action, error);

        // Failures also end the request, so request bookkeeping finishes either way.
        finishRequest(requestId);
    }

    @Override
    public void onUsageEvent(UsageEvent event) {

    }

    @Override
    public void onUsageEventDismissed(UsageEvent event) {

    }

    @Override
    public void showUsageDetails(String alpha2) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        UsageDetailsFragment usageDetails = new UsageDetailsFragment();
        Bundle args = new Bundle();
        args.putString("alpha2", alpha2);
        usageDetails.setArguments(args);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Replaces the tabs in the same container and is added to the back stack, so back returns
        // to the tabs.
        transaction.replace(R.id.container, usageDetails, "usageDetailsTab");
        transaction.addToBackStack("usagebackstack");
        transaction.commit();
    }

    /**
     * Implemented by the hosting activity. onAttach casts the activity to this type.
     */
    public interface UsageTabsCallbacks extends BaseFragment.NavigationCallbacks {
        void onUsageProfileChanged(UsageProfileInfo usageProfileInfo, Map<String, Double> prices);

        void showProfiles();

        void onReadDeviceData();
    }

    @Override
    public UsageViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public CharSequence getLabel() {
        Activity activity = getActivity();
        return activity.getString(R.string.title_usage);
    }

    @Override
    public FragmentPageEnum getPage() {
        return FragmentPageEnum.USAGE_TABS;
    }

    @Override
    protected StateViewModel createViewModel(StateModel model) {
        return createViewModel((Usage_State) model);
    }

    protected StateViewModel<?, ?> createViewModel(Usage_State model) {
        viewModel = new UsageViewModel(getActivity(), model);
        viewModel.addListener(this);
        return viewModel;
    }

    public UsageTabsFragment() {
        // Tells the base class which state class to create. The casts to Usage_State rely on this.
        super(Usage_State.class);
    }
}
