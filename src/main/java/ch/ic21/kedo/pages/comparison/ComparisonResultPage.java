/*
 * Shows the result of a mobile tariff comparison: a header for the chosen device, a list of tariff
 * suggestions with inline questions, and a filter panel in the side drawer. createLoadTask first
 * looks in the session cache for the last comparison input and the full comparison. On a miss it
 * returns a network task, and onRequestSuccess chains GET_LAST_COMPARISON into loadFull. Loaded
 * data goes to the view model, and the ComparisonsView callbacks showDeviceInfo and
 * showTariffSuggestions update the screen. The first non-null suggestion list creates the adapter
 * and ComparisonFilter, whose changes come back through onFilterResultsChanged.
 */
package ch.ic21.kedo.pages.comparison;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.ic21.colossus.api.data.ApiAccountDetail;
import ch.ic21.colossus.api.data.ApiConfiguration;
import ch.ic21.colossus.api.data.ApiMobileDealIdentifier;
import ch.ic21.kedo.KedoActivity;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ImageLoader;
import ch.ic21.kedo.api.service.SessionCache;
import ch.ic21.kedo.api.service.FullMobileComparisonService;
import ch.ic21.kedo.api.service.LastComparisonService;
import ch.ic21.kedo.api.service.UpdateAccountDetailsService;
import ch.ic21.kedo.api.service.results.FullMobileComparisonResult;
import ch.ic21.kedo.api.service.results.GetLastComparisonInputResult;
import ch.ic21.kedo.callbacks.IntTask;
import ch.ic21.kedo.config.AppSettings;
import ch.ic21.kedo.dataholder.FilteredResult;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.dialog.DialogFactory;
import ch.ic21.kedo.helpers.FilterData;
import ch.ic21.kedo.helpers.ViewFonts;
import ch.ic21.kedo.layout.Labeled;
import ch.ic21.kedo.layout.LayoutAdjuster;
import ch.ic21.kedo.layout.Marker;
import ch.ic21.kedo.mvvm.base.StateModel;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.Comparisons_State;
import ch.ic21.kedo.mvvm.views.ComparisonsView;
import ch.ic21.kedo.mvvm.viewmodel.ComparisonsViewModel;
import ch.ic21.kedo.navigation.BaseFragment;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.navigation.StatefulActivity;
import ch.ic21.kedo.problemtree.account.AccountOption;
import ch.ic21.kedo.problemtree.account.Option;
import ch.ic21.kedo.questions.QuestionBuilder;
import ch.ic21.kedo.views.StaticHeaderContainer;

import java.util.List;

/**
 * The host activity must implement Listener (cast in onAttach) and must be a KedoActivity, because
 * several methods cast getActivity() to it to control the drawer and filters.
 */
public class ComparisonResultPage extends StatefulActivity implements AdapterView.OnItemClickListener, Marker,
        LayoutAdjuster, Labeled, ComparisonsView, ComparisonListener, ComparisonAdapter.DealClickListener,
        FilterResultListener, QuestionPagerAdapter.OnAnswerSelectedListener {

    private static final String TAG = ComparisonResultPage.class.getSimpleName();

    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(TAG);

    private FullMobileComparisonService comparisonService;
    private LastComparisonService lastComparisonService;
    private UpdateAccountDetailsService accountService;

    /**
     * Comes from the session cache or the GET_LAST_COMPARISON response. Its deviceInfo fills the
     * device header, and a non-null comparisonId decides whether a full comparison is loaded.
     */
    private GetLastComparisonInputResult lastComparisonInput;
    /**
     * Holds the full comparison whose tariffSuggestions feed the list. A cache hit, a broadcast or
     * a request success replaces it.
     */
    private FullMobileComparisonResult fullComparison;
    /**
     * Created together with resultsAdapter the first time showTariffSuggestions gets a non-null
     * list. It is null before that, which is why the search, stop and reset paths check it.
     */
    private ComparisonFilter filterController;
    private ComparisonAdapter resultsAdapter;

    private Listener listener;

    /**
     * Image id of the shown device, passed as both key arguments to the image loader.
     */
    private String imageKey;
    private boolean filtersInitialized = false;

    private StaticHeaderContainer headerContainer;
    private View deviceArea;
    private ImageView deviceImage;
    private TextView deviceNameView;
    private TextView supplierView;
    private TextView variantView;
    private View selectDeviceClickArea;
    private View removeDeviceButton;
    private ListView resultsList;
    private View emptyView;
    private View noResultView;

    private View filterView;
    private View clearButton;

    /**
     * First visible list row saved in onPause. The value -1 means nothing has been saved yet, so
     * onResume skips restoring and the pre-draw handler falls back to row 1.
     */
    private int scrollPosition = -1;
    /**
     * Pixel offset of the saved row's top from the list top, or 0 when the list has no child. For
     * example, row 7 scrolled up by 32 px is stored as 7 and -32 and restored with
     * setSelectionFromTop(7, -32).
     */
    private int scrollTop;
    private TextView filterCountView;
    private ComparisonsViewModel viewModel;

    @Override
    protected StateViewModel<?, ?> createViewModel(StateModel model)
    {
        // The constructor passes Comparisons_State.class to the base class, and this cast relies
        // on that.
        return createComparisonsViewModel((Comparisons_State) model);
    }


    @Override
    public void onStateChanged(StateModel state)
    {
        // Forwards to applyState, whose body is empty. The screen is instead driven through the
        // ComparisonsView callbacks.
        applyState((Comparisons_State) state);
    }

    @Override
    public void onDealClicked(ApiMobileDealIdentifier dealIdentifier, boolean swapped)
    {
        // Relies on lastComparisonInput, which is set in createLoadTask or by the
        // GET_LAST_COMPARISON result before any deal can be shown.
        listener.openComparison(lastComparisonInput.comparisonId, dealIdentifier, swapped);
    }

    /**
     * Required empty constructor for late instantiation.
     */
    public ComparisonResultPage() {
        super(Comparisons_State.class);
    }

    /**
     * Instantiate this fragment.
     *
     * @return the instantiated fragment.
     */
    public static ComparisonResultPage newInstance() {
        return new ComparisonResultPage();
    }

    @Override
    public FragmentPageEnum getPage() {
        return FragmentPageEnum.COMP_RESULTS;
    }

    /**
     * Rebuilds the drawer's filter panel inside the given container. It removes earlier views so
     * that only one panel exists, resets the result line and disables the drawer. It then binds
     * the filter areas, which enables the drawer again only if filterController already exists.
     */
    @Override
    public void attachTo(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // need to re-set filter area
        container.removeAllViews();
        filterView = inflater.inflate(R.layout.page_comparison_result_filter, container, false);
        ViewFonts.applyFont(filterView);
        container.addView(filterView);
        showNoFilterApplied();
        LOGGER.debug("disable drawer");
        // Retrieve instance of main activity
        final KedoActivity mainApp = (KedoActivity) getActivity();

        // Disable drawer toggle
        mainApp.disableDrawer();

        // On the first attach before any results arrive, filterController is null, so this does
        // nothing and the drawer stays disabled.
        setupFilterSection();
    }

    public void applyState(Comparisons_State state)
    {

    }

    @Override
    public void setOpacity(float percent) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement Listener. onCreate needs this
        // field, and the lifecycle runs onAttach before onCreate.
        this.listener = (Listener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentActivity activity = getActivity();

        // Each service is built with the host listener, and all three are cancelled together in
        // cancelLoading.
        this.lastComparisonService = new LastComparisonService(activity, listener);
        this.comparisonService = new FullMobileComparisonService(activity, listener);
        this.accountService = new UpdateAccountDetailsService(activity, listener);
        // Without this call onCreateOptionsMenu is never called, and the search and filter actions
        // would not appear.
        setHasOptionsMenu(true);

        filtersInitialized = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate view
        View rootView = inflater.inflate(R.layout.comparisons_result_page, container, false);
        resultsList = (ListView) rootView.findViewById(R.id.listComparisonResults);
        headerContainer = (StaticHeaderContainer) rootView.findViewById(R.id.listWrapper);
        // Starting state: the list header is hidden and the empty placeholder is shown until
        // showTariffSuggestions gets data.
        headerContainer.setVisibility(View.GONE);

        emptyView = rootView.findViewById(R.id.empty);
        emptyView.setVisibility(View.VISIBLE);

        noResultView = rootView.findViewById(R.id.noResultFromServer);
        noResultView.setVisibility(View.GONE);

        //Display selected device
        deviceArea = rootView.findViewById(R.id.areaSelectDevice_ref);
        removeDeviceButton = rootView.findViewById(R.id.imageRemoveDevice);
        deviceImage = (ImageView) deviceArea.findViewById(R.id.imageDevice);
        deviceNameView = (TextView) deviceArea.findViewById(R.id.textDeviceName);
        supplierView = (TextView) deviceArea.findViewById(R.id.textSupplier);
        variantView = (TextView) deviceArea.findViewById(R.id.textVariant);

        selectDeviceClickArea = rootView.findViewById(R.id.clickArea);

        selectDeviceClickArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the device area asks the host to open the page given by getPage(), which
                // is COMP_RESULTS.
                listener.openPage(getPage());
            }
        });

        removeDeviceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removing the device resets the header to the placeholder and clears the list
                // before the host is told to forget the device.
                showDeviceInfo(null);
                showTariffSuggestions(null);
                listener.clearDevice();
            }
        });

        if (!filtersInitialized) {
            filtersInitialized = true;
        }

        // The header container binds its children here, before its clear button is fetched below.
        headerContainer.bindViews();

        filterCountView = (TextView) rootView.findViewById(R.id.textFilters);
        clearButton = headerContainer.getClearButton();
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilters();
            }
        });

        ViewFonts.applyFont(rootView);

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Records the first visible row and its offset so that onResume and the next pre-draw
            // can restore it. Any error, such as a list that was never created, is only printed,
            // so the pause itself still completes.
            scrollPosition = resultsList.getFirstVisiblePosition();
            View v = resultsList.getChildAt(0);
            scrollTop = (v == null) ? 0 : v.getTop();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores only when onPause has stored a row. On the first show the field is still -1.
        if (this.scrollPosition != -1) {
            resultsList.setSelectionFromTop(scrollPosition, scrollTop);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Saves the filter choices before stopping. There is nothing to save if no result list has
        // created the controller yet.
        if (this.filterController != null) {
            filterController.saveFilters();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches from the view model on which createComparisonsViewModel registered this
        // fragment.
        viewModel.removeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The "restart" key is written here but not read anywhere in this class.
        outState.putBoolean("restart", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu items
        inflater.inflate(R.menu.comparison_result_view_actions, menu);

        // find the search item
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The search field is found by the support library id search_src_text, and its text and
        // hint are made white for the action bar.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        SearchView.SearchAutoComplete searchAutoComplete =
                (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextColor(Color.WHITE);
        searchAutoComplete.setHintTextColor(Color.WHITE);
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String query) {
                // Filtering runs live on each text change. Typing before any results exist is
                // ignored.
                if (filterController != null) {
                    filterController.setSearchText(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only drops focus, because filtering has already happened on each
                // change. Returning true marks the event as handled.
                searchView.clearFocus();
                return true;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if (item != null) {
            switch (item.getItemId()) {
                case R.id.action_filter:
                    final KedoActivity mainApp = (KedoActivity) getActivity();
                    // Open the filter drawer unless it is already open
                    if (!mainApp.isFilterDrawerOpen()) {
                        mainApp.openFilterDrawer();
                    }
                    return true;
            }
        }
        // Any other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    protected StateViewModel<?, ?> createComparisonsViewModel(Comparisons_State model) {
        // Keeps the view model in a field and registers this fragment as its listener; onDestroy
        // removes it again.
        viewModel = new ComparisonsViewModel(getActivity(), model);
        viewModel.addListener(this);
        return viewModel;
    }

    /**
     * A null list clears the list, shows the placeholder and disables the drawer. A non-null list,
     * even an empty one, creates the adapter and filter only once and then feeds the suggestions
     * in. It shows the no-result view for size 0, or the header for any other size, and enables
     * the drawer.
     */
    @Override
    public void showTariffSuggestions(List<TariffSuggestion> suggestions) {
        if (suggestions != null) {
            if (this.resultsAdapter == null) {
                List<Option> questions = buildFilterItems(suggestions);
                // When there are no questions, the header's filter copy is pinned on.
                if (questions.size() == 0) {
                    headerContainer.setFilterCopyAlwaysOn(true);
                }

                // This fragment is passed as each of the adapter's three listener arguments.
                resultsAdapter = new ComparisonAdapter(getActivity(), suggestions, questions, this, this, this
                );

                filterController = new ComparisonFilter(getActivity(), suggestions, resultsAdapter, this);
            }

            resultsList.setAdapter(resultsAdapter);
            resultsList.setOnItemClickListener( this );

            // Runs on every non-null call, so a later result list replaces the suggestions in the
            // existing controller and adapter.
            filterController.setSuggestions(suggestions, resultsAdapter);
            // filterController now exists, so this binds the drawer's filter areas and enables the
            // drawer.
            setupFilterSection();
            emptyView.setVisibility(View.GONE);

            if (suggestions.size() == 0) {
                // server did not return any result
                noResultView.setVisibility(View.VISIBLE);
                headerContainer.setVisibility(View.GONE);
            } else {
                noResultView.setVisibility(View.GONE);
                headerContainer.setVisibility(View.VISIBLE);
            }
            final KedoActivity mainApp = (KedoActivity) getActivity();
            mainApp.enableDrawer();
        } else {
            // Clear the items of the previous list view.
            resultsList.setAdapter(null);
            resultsList.invalidate();
            noResultView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            headerContainer.setVisibility(View.GONE);
            final KedoActivity mainApp = (KedoActivity) getActivity();
            mainApp.disableDrawer();
        }

        // The adapter outlives a null list, so its filters are set visible in both branches.
        if (resultsAdapter != null) {
            resultsAdapter.setFiltersVisible(true);
        }

        // One-shot pre-draw hook: it removes itself first and then chooses the scroll position
        // once the new content has been laid out.
        resultsList.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                resultsList.getViewTreeObserver().removeOnPreDrawListener(this);
                AppSettings appSettings = KedoApplication.getInstance().getAppSettings();
                // When the questions flag is set, the list scrolls to row 0 and the flag is
                // cleared, so later loads do not do it again. Otherwise a saved position wins, and
                // if there is none, row 1 is selected.
                if (appSettings.getShowQuestions()) {
                    resultsList.setSelection(0);
                    appSettings.beginEdit();
                    appSettings.setShowQuestions(false);
                    appSettings.commitEdit();
                } else if (scrollPosition != -1) {
                    resultsList.setSelectionFromTop(scrollPosition, scrollTop);
                } else {
                    resultsList.setSelection(1);
                }
                // Returning false cancels this single draw pass, so the frame is drawn only after
                // the new selection is applied.
                return false;
            }

        });
    }

    /**
     * Questions come from QuestionBuilder for the current activity. An empty result pins the
     * header's filter copy in showTariffSuggestions.
     */
    private List<Option> buildFilterItems(List<TariffSuggestion> suggestions) {
        // build list of filter items
        List<Option> questions = QuestionBuilder.buildQuestions(getActivity());

        questions.iterator();

        return questions;
    }

    /**
     * Multi-choice dialog for one filter. Each toggle immediately updates the FilterData and its
     * summary text. The activity's onFilterChanged is called only on dismiss, so it is notified
     * once per dialog.
     */
    private void showFilterDialog(final FilterData filter, int titleResId, final TextView textView,
                                  final View removeFilter) {
        final Dialog dialog = DialogFactory.createFilterDialog(getActivity(), titleResId, filter,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        filter.setElementSelected(which, isChecked);
                        updateFilterText(filter, textView, removeFilter);
                    }
                }
        );

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                final KedoActivity mainApp = (KedoActivity) getActivity();
                mainApp.onFilterChanged();
            }
        });
    }

    /**
     * Needs the cached remote configuration (getRemoteClientConfig(false)), the drawer view from
     * attachTo and filterController from the first results, and does nothing if any is missing.
     * Otherwise it wires the remove-all button and the seven filter rows, then enables the drawer.
     */
    private void setupFilterSection() {
        ApiConfiguration config = KedoApplication.getInstance().getStartupManager().getRemoteClientConfig(false);
        if (config != null) {
            config.getMobileTariffFilterDefs();


            if ((filterView != null) && (filterController != null)) {
                View removeAllButton = filterView.findViewById(R.id.removeFilterArea);
                // Remove-all resets every filter, refreshes the seven row summaries and then
                // notifies the activity through onFilterChanged, which resetFilters does not do.
                removeAllButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (filterController != null) {
                            filterController.resetFilters();
                            updateFilterArea(filterController.getSupplierFilter(), filterView
                                    .findViewById(R.id.selectionProviderArea));
                            updateFilterArea(filterController.getTariffTypeFilter(), filterView
                                    .findViewById(R.id.selectionTariffTypeArea));
                            updateFilterArea(filterController.getDataRequirementFilter(), filterView
                                    .findViewById(R.id.selectionDataRequirementsArea));
                            updateFilterArea(filterController.getCostFilter(),
                                    filterView.findViewById(R.id.selectionMonthlyCostArea));
                            updateFilterArea(filterController.getLocalMinutesFilter(),
                                    filterView.findViewById(R.id.selectionLocalMinIncludedArea));
                            updateFilterArea(filterController.getIntlUsageFilter(),
                                    filterView.findViewById(R.id.selectionIntlUsageArea));
                            updateFilterArea(filterController.getRoamingUsageFilter(),
                                    filterView.findViewById(R.id.selectionRoamnigUsageArea));
                            final KedoActivity mainApp = (KedoActivity) getActivity();
                            mainApp.onFilterChanged();
                        }
                    }
                });

                bindFilterArea(filterView.findViewById(R.id.selectionProviderArea),
                        R.string.label_providers, filterController.getSupplierFilter());
                bindFilterArea(filterView.findViewById(R.id.selectionTariffTypeArea),
                        R.string.label_tariff_type, filterController.getTariffTypeFilter());
                bindFilterArea(filterView.findViewById(R.id.selectionDataRequirementsArea),
                        R.string.label_data_requirement, filterController.getDataRequirementFilter());
                bindFilterArea(filterView.findViewById(R.id.selectionMonthlyCostArea),
                        R.string.label_monthly_cost, filterController.getCostFilter());
                bindFilterArea(filterView.findViewById(R.id.selectionLocalMinIncludedArea),
                        R.string.label_local_min_incl, filterController.getLocalMinutesFilter());
                bindFilterArea(filterView.findViewById(R.id.selectionIntlUsageArea),
                        R.string.label_intl_usage_incl, filterController.getIntlUsageFilter());
                bindFilterArea(filterView.findViewById(R.id.selectionRoamnigUsageArea),
                        R.string.label_roaming_usage_incl, filterController.getRoamingUsageFilter());
                LOGGER.debug("enable drawer");
                // Enable drawer.
                final KedoActivity mainApp = (KedoActivity) getActivity();
                mainApp.enableDrawer();
            }
        }
    }

    /**
     * Hooks up one drawer filter row. The header shows the title, a tap opens the multi-choice
     * dialog, and the remove control resets only this filter.
     */
    private void bindFilterArea(View area, int titleResId, final FilterData filter) {
        View clickArea = area.findViewById(R.id.filterClickArea);
        TextView headerTextView = (TextView) area.findViewById(R.id.textFilterHeader);
        final TextView selectedTextView = (TextView) area.findViewById(R.id.textFilterSelected);
        final View removeFilter = area.findViewById(R.id.removeFilterArea);
        final int dialogTitle = titleResId;

        headerTextView.setText(titleResId);
        // Hidden by default. The updateFilterText call at the end shows it again if the filter
        // already has a selection.
        selectedTextView.setVisibility(View.GONE);
        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog(filter, dialogTitle, selectedTextView, removeFilter);
            }
        });
        removeFilter.setClickable(true);
        removeFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter.reset();
                updateFilterText(filter, selectedTextView, removeFilter);
            }
        });
        updateFilterText(filter, selectedTextView, removeFilter);
    }

    /**
     * A null device shows the "no device" placeholder on grey and hides the remove button.
     * Otherwise it shows name, manufacturer and variant on white and loads an 80 by 80 device
     * image. The area is made visible in both cases.
     */
    @Override
    public void showDeviceInfo(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            this.deviceNameView.setText(getString(R.string.label_no_device_selected));
            this.supplierView.setText(getString(R.string.label_tap_to_add));
            this.variantView.setText(null);

            // Clears the image id tag so the view holds no device image key.
            this.deviceImage.setTag(R.integer.imageIdTag, "");
            this.deviceImage.setImageResource(R.drawable.phone_dummy);
            this.deviceArea.setBackgroundResource(R.color.grey);
            this.removeDeviceButton.setVisibility(View.GONE);
        } else {
            this.deviceNameView.setText(deviceInfo.name);
            this.supplierView.setText(deviceInfo.manufacturer);
            this.variantView.setText(deviceInfo.variantToString());
            this.imageKey = deviceInfo.getImageId();

            this.deviceArea.setBackgroundResource(R.color.white);
            this.removeDeviceButton.setVisibility(View.VISIBLE);

            ImageLoader imageLoader = KedoApplication.getInstance().getImageLoader();
            imageLoader.loadIntoView( ImageLoader.ImageType.DEVICE , 80.0F, 80.0F, 1, imageKey, imageKey,
                    this.deviceImage, true);
        }
        this.deviceArea.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ComparisonAdapter currentAdapter = (ComparisonAdapter) adapterView.getAdapter();
        // synchronize filtering result
        FilteredResult.filteredSuggestions = filterController.getFilteredSuggestions();
        final TariffSuggestion tariffSuggestion = currentAdapter.getSuggestion(position);
        // Rows for which the adapter returns no suggestion ignore the click.
        if (tariffSuggestion != null) {
            listener.openComparison(lastComparisonInput.comparisonId, tariffSuggestion.tariffId, false);
        }
    }

    /**
     * Uses the session cache to decide what still has to be loaded. Without a cached input it
     * returns a network task for the last comparison. With an input whose id is set but no cached
     * full comparison, it returns a task for the full comparison. Otherwise the cached data goes
     * straight to the view model, and null is returned because no task is needed.
     */
    @Override
    public IntTask createLoadTask() {
        super.createLoadTask();
        SessionCache sessionCache = KedoApplication.getInstance().getSessionCache();
        this.lastComparisonInput = (GetLastComparisonInputResult) sessionCache.get(GetLastComparisonInputResult.getCacheKey());

        if (this.lastComparisonInput == null) {
            // getLastComparison is done over the network
            return new IntTask() {

                @Override
                public void execute(int requestId) {
                    // The response arrives in onRequestSuccess as GET_LAST_COMPARISON, which then
                    // chains into loadFull.
                    lastComparisonService.loadLast(requestId, null);
                }
            };
        } else {
            viewModel.showDeviceInfo(lastComparisonInput.deviceInfo);

            // A null comparisonId means only the device is shown, and the list stays in its empty
            // state.
            if (lastComparisonInput.comparisonId != null) {
                fullComparison = (FullMobileComparisonResult) sessionCache.get(FullMobileComparisonResult.getCacheKey());

                if (fullComparison == null) {
                    // getFullMobileComparison is done over the network
                    return new IntTask() {

                        @Override
                        public void execute(int requestId) {
                            comparisonService.loadFull(requestId, lastComparisonInput.comparisonId);
                        }
                    };
                } else {
                    viewModel.showComparisonResults(fullComparison.tariffSuggestions);
                }
            }
        }
        return null;
    }

    @Override
    public void cancelLoading() {
        // Stops any request in flight on each of the three services.
        super.cancelLoading();
        lastComparisonService.cancel();
        comparisonService.cancel();
        accountService.cancel();
    }

    @Override
    public void onBroadcastResult(int requestId, ApiActions command, Object result, boolean fromCache) {
        super.onBroadcastResult(requestId, command, result, fromCache);
        // A broadcast full comparison refreshes the list without finishing a request, unlike
        // onRequestSuccess. Other commands are ignored here.
        switch (command) {
            case GET_FULL_MOBILE_COMPARISON_RESULTS:
                fullComparison = (FullMobileComparisonResult) result;
                viewModel.showComparisonResults(fullComparison.tariffSuggestions);
                break;
        }
    }

    @Override
    public void onRequestSuccess(int requestId, ApiActions command, Object result, boolean fromCache) {
        super.onRequestSuccess(requestId, command, result, fromCache);
        // GET_LAST_COMPARISON reuses the same requestId for loadFull. The request therefore
        // finishes only once the full comparison arrives, or right away when there is no
        // comparison id.
        switch (command) {
            case GET_FULL_MOBILE_COMPARISON_RESULTS:
                fullComparison = (FullMobileComparisonResult) result;
                viewModel.showComparisonResults(fullComparison.tariffSuggestions);
                finishRequest(requestId);
                break;
            case GET_LAST_COMPARISON:
                lastComparisonInput = (GetLastComparisonInputResult) result;

                viewModel.showDeviceInfo(lastComparisonInput.deviceInfo);

                if (lastComparisonInput.comparisonId != null) {
                    this.comparisonService.loadFull(requestId, lastComparisonInput.comparisonId);
                } else {
                    finishRequest(requestId);
                }
                break;
            case UPDATE_ACCOUNT_DETAILS:
                // An account update needs no screen change here, so the request is just finished.
                finishRequest(requestId);
                break;
        }
    }

    @Override
    public void onRequestFailure(int requestId, ApiActions command, Throwable thr) {
        super.onRequestFailure(requestId, command, thr);
        // Every failure, whatever the command, ends the request.
        finishRequest(requestId);
    }

    /**
     * Refreshes one drawer row's summary and is skipped when the filter or the row view is
     * missing.
     */
    private void updateFilterArea(FilterData filter, View filterArea) {
        if ((filter != null) && (filterArea != null)) {
            TextView selectedTextView = (TextView) filterArea.findViewById(R.id.textFilterSelected);
            View removeFilter = filterArea.findViewById(R.id.removeFilterArea);
            updateFilterText(filter, selectedTextView, removeFilter);
        }
    }

    /**
     * The selection text and the row's remove control are shown or hidden together, depending on
     * whether the filter has any selected names. An empty text hides both.
     */
    private void updateFilterText(FilterData filter, TextView selected, View removeFilter) {
        selected.setText(filter.getSelectedNamesText());
        if (TextUtils.isEmpty(selected.getText())) {
            selected.setVisibility(View.GONE);
            removeFilter.setVisibility(View.GONE);
        } else {
            selected.setVisibility(View.VISIBLE);
            removeFilter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFilterResultsChanged(List<TariffSuggestion> allSuggestions,
                                       List<TariffSuggestion> filteredSuggestions, boolean isModified) {
        // For 12 of 40 suggestions left after filtering, info_filter_results is formatted with 12
        // and "40". The same text goes to the drawer, the count view, the header and the adapter.
        String info = getActivity().getString(R.string.info_filter_results, filteredSuggestions.size(),
                String.valueOf(allSuggestions.size()));

        if (filterView != null) {
            TextView txtView = (TextView) filterView.findViewById(R.id.textfilterResult);
            txtView.setText(info);
        }

        if (filterCountView != null) {
            filterCountView.setText(info);
        }
        if (headerContainer != null) {
            headerContainer.setFilteredText(info);
        }
        if (resultsAdapter != null) {
            resultsAdapter.setFilterText(info);
        }
        // Both clear buttons are visible only while isModified is true. INVISIBLE keeps their
        // layout space when they are hidden.
        resultsAdapter.setClearButtonVisibility(isModified ? View.VISIBLE : View.INVISIBLE);
        clearButton.setVisibility(isModified ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sets the drawer's result line to the "no filter applied" text. attachTo calls this each time
     * it rebuilds the panel.
     */
    public void showNoFilterApplied() {
        if (filterView != null) {
            TextView txtView = (TextView) filterView.findViewById(R.id.textfilterResult);
            txtView.setText(R.string.info_no_filer_applied);
        }
    }

    @Override
    public CharSequence getLabel() {
        return getActivity().getString(R.string.tBarTrans_comparisons);
    }

    @Override
    public void onAnswerSelected(Option question, Option.Choice answer) {
        // Only account questions are acted on. The answer is applied to produce account details,
        // the filter controller is told of the change, and the details are sent through the
        // account service as a tracked request.
        if (question instanceof AccountOption) {
            final ApiAccountDetail apiAccountDetail = ((AccountOption) question).apply(answer);
            filterController.onChanged();
            startRequest(new IntTask() {

                @Override
                public void execute(int requestId) {
                    accountService.update(requestId, apiAccountDetail);
                }
            });
        }
    }

    @Override
    public void onClearFilter() {
        resetFilters();
    }

    @Override
    public void onQuestionsFinished() {
        // smoothScrollToPositionFromTop exists only from API 11, so older devices jump instead.
        // Both paths bring row 1 to the top, the same row the pre-draw default selects.
        if (android.os.Build.VERSION.SDK_INT < 11) {
            resultsList.setSelection(1);
        } else {
            resultsList.smoothScrollToPositionFromTop(1, 0);
        }
    }

    /**
     * Resets every filter and refreshes the seven drawer summaries. Unlike the drawer's remove-all
     * button, it does not call onFilterChanged.
     */
    private void resetFilters() {
        if (filterController != null) {
            filterController.resetFilters();
            updateFilterArea(filterController.getSupplierFilter(), filterView
                    .findViewById(R.id.selectionProviderArea));
            updateFilterArea(filterController.getTariffTypeFilter(), filterView
                    .findViewById(R.id.selectionTariffTypeArea));
            updateFilterArea(filterController.getDataRequirementFilter(), filterView
                    .findViewById(R.id.selectionDataRequirementsArea));
            updateFilterArea(filterController.getCostFilter(),
                    filterView.findViewById(R.id.selectionMonthlyCostArea));
            updateFilterArea(filterController.getLocalMinutesFilter(),
                    filterView.findViewById(R.id.selectionLocalMinIncludedArea));
            updateFilterArea(filterController.getIntlUsageFilter(),
                    filterView.findViewById(R.id.selectionIntlUsageArea));
            updateFilterArea(filterController.getRoamingUsageFilter(),
                    filterView.findViewById(R.id.selectionRoamnigUsageArea));
        }
    }

    // Callbacks the host activity must implement.
    public interface Listener extends BaseFragment.NavigationCallbacks {

        /**
         * Opens one deal of a comparison. Row clicks pass the suggestion's tariffId with swapped
         * set to false, while deal clicks from the adapter pass their own flag.
         */
        public void openComparison(long comparisonId, ApiMobileDealIdentifier dealId, boolean swapped);

        /**
         * The device area calls this with COMP_RESULTS.
         */
        public void openPage(FragmentPageEnum selEnum);


        /**
         * Called after the remove button has already reset the device header and cleared the list.
         */
        void clearDevice();
    }
}
