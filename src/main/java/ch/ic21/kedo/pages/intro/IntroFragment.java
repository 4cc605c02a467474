/*
 * Shows the intro page where the user picks a provider, contract length, satisfaction, current
 * cost and age group and accepts the terms, then saves these details and checks the client
 * version. Input from the spinners and the terms checkbox goes into Intro_ViewModel, and each
 * state change the view model reports comes back through onStateChanged into bindState, which
 * redraws selections and enabled flags. A load task fetches the account details and merges them
 * with cached suppliers in the view model. Pressing save sends the state's account detail, and a
 * successful update is followed by a version request; each step runs under a key from startRequest
 * that is released with finishRequest. The three services are built with the host activity's
 * callbacks and are cancelled together in cancelLoading.
 */
package ch.ic21.kedo.pages.intro;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import ch.ic21.colossus.api.data.ApiProductSupplier;
import ch.ic21.colossus.api.enums.ApiClientCompatibility;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.service.AccountDetailsService;
import ch.ic21.kedo.api.service.VersionService;
import ch.ic21.kedo.api.service.UpdateAccountDetailsService;
import ch.ic21.kedo.api.service.results.GetAccountDetailsResult;
import ch.ic21.kedo.api.service.results.GetTariffSuppliersListResult;
import ch.ic21.kedo.api.service.results.UpdateAccountDetailsResult;
import ch.ic21.kedo.api.service.results.GetVersionResult;
import ch.ic21.kedo.callbacks.IntTask;
import ch.ic21.kedo.config.RemoteConfigCache;
import ch.ic21.kedo.controls.LoadingDialog;
import ch.ic21.kedo.controls.PromptSpinnerAdapter;
import ch.ic21.kedo.enums.AgeGroup;
import ch.ic21.kedo.enums.ContractLength;
import ch.ic21.kedo.enums.CurrentCost;
import ch.ic21.kedo.enums.SatisfactionLabels;
import ch.ic21.kedo.helpers.SupplierListHelper;
import ch.ic21.kedo.helpers.ViewFonts;
import ch.ic21.kedo.mvvm.base.StateModel;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.views.IntroView;
import ch.ic21.kedo.mvvm.model.state.Intro_State;
import ch.ic21.kedo.mvvm.viewmodel.Intro_ViewModel;
import ch.ic21.kedo.navigation.BaseFragment;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.navigation.StatefulActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own spinners and terms checkbox and to the view model, so it is the single point
 * where user input enters and state leaves.
 */
public class IntroFragment extends StatefulActivity
        implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, IntroView {

    /**
     * Implemented by the hosting activity, which onAttach casts to this type; showTerms is reached
     * from both the terms text and the action menu, onAccountUpdated after a successful save, and
     * onVersionChecked after the version result whatever its compatibility value.
     */
    public interface Callbacks extends BaseFragment.NavigationCallbacks {
        void showTerms();

        void onAccountUpdated();

        void onVersionChecked();
    }

    // Fields
    private Callbacks callbacks;

    /**
     * Set once onCreateView has applied the default terms acceptance and reset only in onCreate,
     * so a view rebuilt for the same fragment instance keeps the user's choice instead of being
     * forced back to accepted.
     */
    private boolean viewInitialised;

    /**
     * True only while bindState writes state into the views; onItemSelected returns early while it
     * is set so restored positions are not sent back to the view model as user choices.
     */
    private boolean populating;

    /**
     * Holds the last loaded details; its accountDetail is handed to the view model when
     * GET_ACCOUNT_DETAILS succeeds.
     */
    private GetAccountDetailsResult accountDetailsResult;

    private UpdateAccountDetailsResult updateResult;

    /**
     * Loads account details under the key that the task from createLoadTask receives.
     */
    private AccountDetailsService dataService;

    /**
     * Sends the account detail held in the view model state when save is pressed.
     */
    private UpdateAccountDetailsService saveService;

    /**
     * Requests the client version only after an account update has succeeded.
     */
    private VersionService updateService;

    /**
     * Assigned in initViewModel; every user input goes through it and its state changes come back
     * through onStateChanged.
     */
    private Intro_ViewModel viewModel;

    // Views
    private Spinner providersSpinner;

    private Spinner contractTypeSpinner;

    private Spinner satisfactionSpinner;

    private Spinner currentCostsSpinner;

    private Spinner agesSpinner;

    private TextView acceptedTermsView;

    private Button saveButton;

    /**
     * Hands Intro_State.class to the base class; createViewModel and onStateChanged cast the
     * states they receive to this type.
     */
    public IntroFragment() {
        super(Intro_State.class);
    }

    // Methods
    @Override
    public FragmentPageEnum getPage() {
        return FragmentPageEnum.INTRO;
    }

    @Override
    public void onStateChanged(StateModel state) {
        bindState((Intro_State) state);
    }

    /**
     * Builds the view model around the given state and registers this page as its listener before
     * returning it, so state changes reach onStateChanged; onDestroy removes the same listener.
     */
    protected StateViewModel<?, ?> initViewModel(Intro_State state) {
        viewModel = new Intro_ViewModel(getActivity(), state);
        viewModel.addListener(this);

        return viewModel;
    }

    @Override
    protected StateViewModel createViewModel(StateModel state) {
        return initViewModel((Intro_State) state);
    }

    /**
     * The host activity must implement Callbacks or this cast throws ClassCastException; it runs
     * before onCreate, which passes callbacks into the three services.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Get callbacks
        callbacks = (Callbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both flags start false for every new fragment instance, so the default terms acceptance
        // in onCreateView runs once per instance.
        viewInitialised = false;
        populating = false;
        setHasOptionsMenu(true);


        // All three services report through callbacks. They are cancelled together in
        // cancelLoading so no late result reaches this page.
        FragmentActivity activity = getActivity();
        dataService = new AccountDetailsService(activity, callbacks);
        saveService = new UpdateAccountDetailsService(activity, callbacks);
        updateService = new VersionService(activity, callbacks);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.page_intro, container, false);

        // Grab references to views
        providersSpinner = (Spinner) rootView.findViewById(R.id.spinnerProviders);
        contractTypeSpinner = (Spinner) rootView.findViewById(R.id.spinnerContractType);
        satisfactionSpinner = (Spinner) rootView.findViewById(R.id.spinnerSatisfaction);
        currentCostsSpinner = (Spinner) rootView.findViewById(R.id.spinnerCurrentCosts);
        agesSpinner = (Spinner) rootView.findViewById(R.id.spinnerAge);
        acceptedTermsView = (TextView) rootView.findViewById(R.id.checkBoxAccepted);
        // The terms label is HTML text from resources; the view is cast to CompoundButton below,
        // so the layout must declare a checkable widget with this id.
        acceptedTermsView.setText(Html.fromHtml(this.getString(R.string.accepted_terms)));
        ((CompoundButton) acceptedTermsView).setOnCheckedChangeListener(this);
        // Clicking the text shows the terms
        acceptedTermsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.showTerms();
            }
        });

        saveButton = (Button) rootView.findViewById(R.id.buttonSave);

        // Setup spinner population logic
        setupSpinners();

        // Accept the terms by default
        if (!viewInitialised) {
            // Needs viewModel to be assigned through createViewModel before this point; the flag
            // keeps this default from overriding the user's choice when the view is recreated.
            viewModel.acceptTerms(true);

            viewInitialised = true;
        }

        // Set the fonts on every element
        ViewFonts.applyFont(rootView);

        return rootView;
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

    /**
     * Stops view model updates from reaching this page after it is destroyed, pairing with
     * addListener in initViewModel.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Remove the listener from the setup ViewModel
        viewModel.removeListener(this);
    }

    /**
     * Gives each spinner a PromptSpinnerAdapter with a hint row, wires one shared selection
     * listener and sets up the save request; the four label spinners keep these adapters, while
     * bindState replaces the providers adapter.
     */
    private void setupSpinners() {
        FragmentActivity activity = getActivity();

        // Setup providers
        ApiProductSupplier[] providers = {};
        // Providers start empty so the spinner shows only its hint until bindState supplies the
        // suppliers from the state.
        String hint = this.getResources().getString(R.string.providerHint);
        PromptSpinnerAdapter providersAdapter =
                new PromptSpinnerAdapter<>(activity, android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item, providers, hint);
        providersSpinner.setAdapter(providersAdapter);

        // Setup contract type
        ContractLength.ContractLengthLabel[] cancellationTypes = ContractLength.createLabels(activity);
        hint = this.getResources().getString(R.string.contractTypesHint);
        PromptSpinnerAdapter cancellationTypesAdapter =
                new PromptSpinnerAdapter<>(activity, android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item, cancellationTypes, hint);
        contractTypeSpinner.setAdapter(cancellationTypesAdapter);

        // Setup the satisfactions
        SatisfactionLabels.SatisfactionChoice[] satisfactions = SatisfactionLabels.createLabels(activity);
        hint = this.getResources().getString(R.string.satisfactionHint);
        PromptSpinnerAdapter satisfactionsAdapter =
                new PromptSpinnerAdapter<>(activity, android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item, satisfactions, hint);
        satisfactionSpinner.setAdapter(satisfactionsAdapter);

        // Setup the current costs
        CurrentCost.CurrentCostLabel[] currentCosts = CurrentCost.createLabels(activity);
        hint = this.getResources().getString(R.string.currentCostHint);
        PromptSpinnerAdapter currentCostsAdapter =
                new PromptSpinnerAdapter<>(activity, android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item, currentCosts, hint);
        currentCostsSpinner.setAdapter(currentCostsAdapter);

        // Setup the age groups
        AgeGroup.AgeGroupLabel[] ages = AgeGroup.createLabels(activity);
        hint = this.getResources().getString(R.string.ageHint);
        PromptSpinnerAdapter agesAdapter =
                new PromptSpinnerAdapter<>(activity, android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item, ages, hint);
        agesSpinner.setAdapter(agesAdapter);

        // Setup listeners for each of the views
        providersSpinner.setOnItemSelectedListener(this);
        contractTypeSpinner.setOnItemSelectedListener(this);
        satisfactionSpinner.setOnItemSelectedListener(this);
        currentCostsSpinner.setOnItemSelectedListener(this);
        agesSpinner.setOnItemSelectedListener(this);

        // Setup the save button logic
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.getInstance().show();

                // The key comes from startRequest and is passed to saveService, so the outcome
                // arrives in onRequestSuccess or onRequestFailure under that key.
                startRequest(new IntTask() {
                    @Override
                    public void execute(int key) {
                        // Shown again inside the task, as in createLoadTask, so a re-run task
                        // restores the loading dialog.
                        LoadingDialog.getInstance().show();

                        // Saves the account detail held by the view model's state, which has
                        // collected each spinner and terms change.
                        saveService.update(key, viewModel.getState().getAccountDetail());
                    }
                });
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu  this adds items to the action bar if it is present.
        inflater.inflate(R.menu.intro2_view_actions, menu);
    }

    /**
     * Returns true only for the terms action after showing the terms; any other or null item
     * returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle user navigation
        if (item != null) {
            int id = item.getItemId();

            switch (id) {
                case R.id.action_terms:
                    // Terms
                    callbacks.showTerms();

                    return true;
            }
        }

        return false;
    }

    /**
     * Copies state into the views between setting and clearing populating. Positions from the
     * state are raw spinner positions that include the hint row, the same values onItemSelected
     * hands to the view model.
     */
    public void bindState(Intro_State state) {
        populating = true;

        // Setup the providers
        List<ApiProductSupplier> list = new ArrayList<>(state.getProductSuppliers());

        // The state's suppliers are copied into a new list first, so the helper adding the none
        // options works on a copy rather than the state's list.
        list = SupplierListHelper.withNoneOptions(getActivity(), list);

        ApiProductSupplier[] providers = list.toArray(new ApiProductSupplier[0]);
        String hint = this.getResources().getString(R.string.providerHint);
        PromptSpinnerAdapter providersAdapter =
                new PromptSpinnerAdapter<>(getActivity(), android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item, providers, hint);
        providersSpinner.setAdapter(providersAdapter);
        // Must follow setAdapter, since the stored position indexes the new adapter's rows;
        // passing false selects without animation.
        providersSpinner.setSelection(state.getSpinnerProvidersPosition(), false);
        contractTypeSpinner.setSelection(state.getSpinnerContractLengthPosition(), false);
        satisfactionSpinner.setSelection(state.getSpinnerSatisfactionPosition(), false);
        currentCostsSpinner.setSelection(state.getSpinnerCurrentCostsPosition(), false);
        agesSpinner.setSelection(state.getSpinnerAgesPosition(), false);

        // Enabled flags come straight from the state, so the view model decides which inputs and
        // whether the save button are usable.
        providersSpinner.setEnabled(state.isSpinnerProvidersEnabled());
        contractTypeSpinner.setEnabled(state.isSpinnerContractLengthEnabled());
        satisfactionSpinner.setEnabled(state.isSpinnerSatisfactionEnabled());
        currentCostsSpinner.setEnabled(state.isSpinnerCurrentCostsEnabled());
        agesSpinner.setEnabled(state.isSpinnerAgesEnabled());

        saveButton.setEnabled(state.isButtonSaveEnabled());

        populating = false;
    }

    /**
     * Shared by all five spinners; comparing parent with each field picks the view model method to
     * call.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinner changed any of its elements
        if (populating) {
            // Ignore anything that occurs during setup
            return;
        }

        // Position 0 is the hint row and is ignored; for a real row the item is read at position -
        // 1. For example, choosing position 3 on the age spinner reads the label at index 2, and
        // the view model receives both 3 and that label's group.
        if (position > 0) {
            // Trigger when one of the spinners has changed
            if (parent == providersSpinner) {
                // The view model gets the raw position, which bindState later restores with
                // setSelection, plus the supplier object itself.
                ApiProductSupplier clickedItem = (ApiProductSupplier) parent.getItemAtPosition(position - 1);

                viewModel.selectProvider(position, clickedItem);
            } else if (parent == contractTypeSpinner) {
                ContractLength.ContractLengthLabel clickedItem = (ContractLength.ContractLengthLabel) parent.getItemAtPosition(position - 1);

                viewModel.selectContractLength(position, clickedItem.getLength());
            } else if (parent == satisfactionSpinner) {
                SatisfactionLabels.SatisfactionChoice clickedItem = (SatisfactionLabels.SatisfactionChoice) parent.getItemAtPosition(position - 1);

                viewModel.selectSatisfaction(position, clickedItem.getType());
            } else if (parent == currentCostsSpinner) {
                CurrentCost.CurrentCostLabel clickedItem = (CurrentCost.CurrentCostLabel) parent.getItemAtPosition(position - 1);

                viewModel.selectCurrentCosts(position, clickedItem.getCost());
            } else if (parent == agesSpinner) {
                AgeGroup.AgeGroupLabel clickedItem = (AgeGroup.AgeGroupLabel) parent.getItemAtPosition(position - 1);

                viewModel.selectAgeGroup(position, clickedItem.getGroup());
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Each toggle of the terms checkbox is forwarded to the view model, which owns the accepted
     * flag.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        viewModel.acceptTerms(isChecked);
    }

    /**
     * Shows the loading dialog and returns a task that loads account details under the key it
     * receives; the result comes back as GET_ACCOUNT_DETAILS in onRequestSuccess, which hides the
     * dialog.
     */
    @Override
    public IntTask createLoadTask() {
        super.createLoadTask();

        LoadingDialog.getInstance().show();

        return new IntTask() {
            @Override
            public void execute(int key) {
                // When the task is re-initiated, restore the fancy loading dialog
                LoadingDialog.getInstance().show();

                dataService.load(key);
            }
        };
    }

    /**
     * Cancels all three services after the base cancellation, whichever of them has a request in
     * flight.
     */
    @Override
    public void cancelLoading() {
        super.cancelLoading();

        // Cancel the service, so we don't get the event later
        dataService.cancel();

        // Cancel the service, so we don't get the event later
        saveService.cancel();

        // Cancel the service, so we don't get the event later
        updateService.cancel();
    }

    /**
     * Drives the request chain: loaded details fill the view model, a successful save starts a
     * version check under a new key, and the version result ends the chain.
     */
    @Override
    public void onRequestSuccess(int key, ApiActions action, Object result, boolean cancelled) {
        super.onRequestSuccess(key, action, result, cancelled);

        // Handle the result based on the action
        KedoApplication app = KedoApplication.getInstance();
        // The supplier list for the providers spinner comes from this remote config cache rather
        // than from the account details response.
        RemoteConfigCache manager = app.getStartupManager();

        switch (action) {
            case GET_ACCOUNT_DETAILS:
                accountDetailsResult = (GetAccountDetailsResult) result;

                GetTariffSuppliersListResult getTariffSuppliersListResult =
                        manager.getTariffSuppliersListResult(false);

                // The view model combines account detail and suppliers; any state change it
                // reports comes back through onStateChanged into bindState.
                viewModel.updateAccount(accountDetailsResult.accountDetail,
                        getTariffSuppliersListResult.suppliers);

                LoadingDialog.getInstance().hide();
                finishRequest(key);
                break;
            case UPDATE_ACCOUNT_DETAILS:
                updateResult = (UpdateAccountDetailsResult) result;

                callbacks.onAccountUpdated();
                // The update's key is finished before the version request starts under a fresh
                // key; the loading dialog stays visible because only GET_VERSION hides it.
                finishRequest(key);

                // Continue with the version check
                startRequest(new IntTask() {
                    @Override
                    public void execute(int key) {
                        updateService.requestVersion(key);
                    }
                });
                break;
            case GET_VERSION:
                // An incompatible client opens the store page, yet onVersionChecked still runs and
                // the dialog is hidden in either case.
                if (((GetVersionResult) result).compatibility == ApiClientCompatibility.NOK) {
                    app.openStorePage();
                }
                callbacks.onVersionChecked();
                LoadingDialog.getInstance().hide();
                finishRequest(key);
                break;
        }
    }

    /**
     * Leaves failure handling to the base class and then releases the request key.
     */
    @Override
    public void onRequestFailure(int key, ApiActions action, Throwable error) {
        super.onRequestFailure(key, action, error);

        finishRequest(key);
    }
}
