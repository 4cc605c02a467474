/*
 * Form for the user's current provider details: provider, contract length, satisfaction, current
 * cost, age group and contract expiry date. createLoadTask takes the account details from the
 * session cache or returns a task that loads them through AccountDetailsService, and
 * onRequestSuccess receives that result. In both cases the details are bound with the tariff
 * supplier list into ProviderDetails_ViewModel. Spinner choices and dates from
 * ExpiryDatePickerDialog go to the view model, and its state comes back through onStateChanged to
 * showState, which rebuilds the provider spinner and sets every selection and enabled flag. When
 * the page stops after an account was bound and the state marks data as changed, the account
 * detail is handed to the activity's Callbacks.
 */
package ch.ic21.kedo.pages.providerdetails;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import ch.ic21.colossus.api.data.ApiAccountDetail;
import ch.ic21.colossus.api.data.ApiProductSupplier;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.service.AccountDetailsService;
import ch.ic21.kedo.api.service.SessionCache;
import ch.ic21.kedo.api.service.results.GetAccountDetailsResult;
import ch.ic21.kedo.api.service.results.GetTariffSuppliersListResult;
import ch.ic21.kedo.callbacks.IntTask;
import ch.ic21.kedo.controls.LoadingDialog;
import ch.ic21.kedo.controls.PromptSpinnerAdapter;
import ch.ic21.kedo.enums.AgeGroup;
import ch.ic21.kedo.enums.ContractLength;
import ch.ic21.kedo.enums.CurrentCost;
import ch.ic21.kedo.enums.SatisfactionLabels;
import ch.ic21.kedo.helpers.SupplierListHelper;
import ch.ic21.kedo.layout.Marker;
import ch.ic21.kedo.mvvm.base.StateModel;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.ProviderDetails_State;
import ch.ic21.kedo.mvvm.viewmodel.ProviderDetails_ViewModel;
import ch.ic21.kedo.mvvm.views.ProviderDetailsView;
import ch.ic21.kedo.navigation.BaseFragment;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.navigation.StatefulActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Fragment to enter the details of the current provider.
 */
public class ProviderDetailsFragment extends StatefulActivity
    implements View.OnClickListener, AdapterView.OnItemSelectedListener, Marker, ProviderDetailsView,
        ExpiryDatePickerDialog.ExpiryDateListener {

    public interface Callbacks extends BaseFragment.NavigationCallbacks {

        public void onAccountDetailsChanged(ApiAccountDetail detail);

    }

    /**
     * Fields:
     */
    private boolean accountLoaded;
    /**
     * Makes onCreateView call refreshState only once; onCreate resets it, so it holds per fragment
     * instance.
     */
    private boolean initialized;
    private Spinner providersSpinner;
    private Spinner contractTypeSpinner;
    private Spinner satisfactionSpinner;
    private Spinner currentCostSpinner;
    private Spinner ageSpinner;
    private EditText expiryDateField;
    private DateFormat dateFormat;
    private ProviderDetails_ViewModel viewModel;
    private Callbacks callbacks;
    /**
     * Read in createLoadTask and used again in onRequestSuccess, so createLoadTask must run before
     * a GET_ACCOUNT_DETAILS result arrives.
     */
    private GetTariffSuppliersListResult tariffSuppliers;
    private AccountDetailsService requestHelper;
    /**
     * Filled from the session cache in createLoadTask or from the request result; null until one
     * of them succeeds.
     */
    private GetAccountDetailsResult accountDetails;


    public ProviderDetailsFragment() {
        super(ProviderDetails_State.class);
    }

    @Override
    public FragmentPageEnum getPage() {
        return FragmentPageEnum.PROVIDER_DETAILS;
    }

    @Override
    public void onStateChanged(StateModel state) {
        // The cast relies on the state being the ProviderDetails_State this page was created with.
        showState((ProviderDetails_State)state);
    }

    protected StateViewModel<?, ?> createProviderViewModel(ProviderDetails_State appState) {
        this.viewModel = new ProviderDetails_ViewModel(getActivity(), appState);
        // Registered here and removed in onDestroy.
        this.viewModel.addListener(this);
        return this.viewModel;
    }

    @Override
    protected StateViewModel createViewModel(StateModel appState) {
        return createProviderViewModel((ProviderDetails_State)appState);
    }

    /**
     * Fragment lifecycle methods:
     */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Callbacks, or this cast throws ClassCastException on
        // attach.
        this.callbacks = (Callbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initialized = false;
        this.accountLoaded = false;
        // Uses the device's date format settings; showState formats the expiry date with it.
        this.dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
        FragmentActivity activity = getActivity();
        // Relies on onAttach having set callbacks, which the fragment lifecycle runs before
        // onCreate.
        requestHelper = new AccountDetailsService(activity, callbacks);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.page_provider_details, container, false);

        this.expiryDateField = (EditText) v.findViewById(R.id.editTextExpiryDate);
        this.providersSpinner = (Spinner) v.findViewById(R.id.spinnerProviders);
        this.contractTypeSpinner = (Spinner) v.findViewById(R.id.spinnerContractType);
        this.satisfactionSpinner = (Spinner) v.findViewById(R.id.spinnerSatisfaction);
        this.currentCostSpinner = (Spinner) v.findViewById(R.id.spinnerCurrentCosts);
        this.ageSpinner = (Spinner) v.findViewById(R.id.spinnerAge);

        // The provider spinner starts with an empty supplier array; showState swaps in a filled
        // adapter once suppliers are known.
        setupSpinners();

        // Only the first view creation of this instance asks the view model for a fresh state;
        // later recreations of the view skip the refresh.
        if (!initialized) {
            this.viewModel.refreshState(true);
            this.initialized = true;
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) { super.onActivityCreated(savedInstanceState); }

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

        // Reports only when an account was bound and the state says its data changed, so leaving
        // before the load finishes, or without edits, sends nothing.
        if (accountLoaded && viewModel.getState().isDataChanged()) {
            ApiAccountDetail detail = viewModel.getState().getAccountDetail();
            this.callbacks.onAccountDetailsChanged(detail);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the addListener from createProviderViewModel.
        this.viewModel.removeListener(this);
    }

    /**
     * Every spinner gets a PromptSpinnerAdapter with a hint string. The fragment is the single
     * listener for all spinners and for the date field, and onItemSelected and onClick tell the
     * sources apart by identity or view id.
     */
    private void setupSpinners() {
        FragmentActivity context = getActivity();

        ApiProductSupplier[] suppliers = new ApiProductSupplier[0];
        String providerHint = getResources().getString(R.string.providerHint);
        PromptSpinnerAdapter<ApiProductSupplier> providerAdapter = new PromptSpinnerAdapter<ApiProductSupplier>(context,
                android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item,
                suppliers, providerHint);
        this.providersSpinner.setAdapter(providerAdapter);

        ContractLength.ContractLengthLabel[] contractLengths = ContractLength.createLabels(context);
        String contractTypeHint = getResources().getString(R.string.contractTypesHint);
        PromptSpinnerAdapter<ContractLength.ContractLengthLabel> contractAdapter = new PromptSpinnerAdapter<ContractLength.ContractLengthLabel>(context,
                android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item,
                contractLengths, contractTypeHint);
        this.contractTypeSpinner.setAdapter(contractAdapter);

        SatisfactionLabels.SatisfactionChoice[] satisfactions = SatisfactionLabels.createLabels(context);
        String satisfactionHint = getResources().getString(R.string.satisfactionHint);
        PromptSpinnerAdapter<SatisfactionLabels.SatisfactionChoice> satisfactionAdapter = new PromptSpinnerAdapter<SatisfactionLabels.SatisfactionChoice>(context,
                android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item,
                satisfactions, satisfactionHint);
        this.satisfactionSpinner.setAdapter(satisfactionAdapter);

        CurrentCost.CurrentCostLabel[] currentCosts = CurrentCost.createLabels(context);
        String currentCostHint = getResources().getString(R.string.currentCostHint);
        PromptSpinnerAdapter<CurrentCost.CurrentCostLabel> currentCostAdapter = new PromptSpinnerAdapter<CurrentCost.CurrentCostLabel>(context,
                android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item,
                currentCosts, currentCostHint);
        this.currentCostSpinner.setAdapter(currentCostAdapter);

        AgeGroup.AgeGroupLabel[] ageGroups = AgeGroup.createLabels(context);
        String ageHint = getResources().getString(R.string.ageHint);
        PromptSpinnerAdapter<AgeGroup.AgeGroupLabel> ageAdapter = new PromptSpinnerAdapter<AgeGroup.AgeGroupLabel>(context,
                android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item,
                ageGroups, ageHint);
        this.ageSpinner.setAdapter(ageAdapter);

        this.expiryDateField.setOnClickListener(this);
        this.providersSpinner.setOnItemSelectedListener(this);
        this.contractTypeSpinner.setOnItemSelectedListener(this);
        this.satisfactionSpinner.setOnItemSelectedListener(this);
        this.currentCostSpinner.setOnItemSelectedListener(this);
        this.ageSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public void showState(ProviderDetails_State state) {
        final Calendar expiryDate = state.getExpiryDate();
        // A null expiry date clears the field; otherwise the date is formatted with the format
        // taken in onCreate.
        if (expiryDate != null) {
            this.expiryDateField.setText(dateFormat.format(expiryDate.getTime()));
        } else {
            this.expiryDateField.setText("");
        }

        // Works on a copy, so adding the none options leaves the state's own list untouched.
        List<ApiProductSupplier> suppliers = new ArrayList<ApiProductSupplier>(state.getProductSuppliers());
        if (suppliers.size() > 0) {
            // Only when suppliers exist are the none options added and the provider position
            // recomputed from the account's mobile provider id. The position is stored in the
            // state before the selection below reads it, and this step expects the state to hold
            // an account detail. With an empty list the stored position is kept.
            suppliers = SupplierListHelper.withNoneOptions(getActivity(), suppliers);

            int providersSpinnerPosition = viewModel.findProviderPosition(suppliers,
                    viewModel.getState().getAccountDetail().getMobileProviderId());
            state.setSpinnerProvidersPosition(providersSpinnerPosition);
        }

        ApiProductSupplier[] arr = suppliers.toArray(new ApiProductSupplier[0]);
        String providerHint = getResources().getString(R.string.providerHint);
        // A new adapter is built on each call, so the spinner lists exactly the current suppliers.
        PromptSpinnerAdapter<ApiProductSupplier> providerAdapter = new PromptSpinnerAdapter<ApiProductSupplier>(getActivity(),
                android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item,
                arr, providerHint);
        this.providersSpinner.setAdapter(providerAdapter);

        // All five selections come from the state and are set without animation on every call.
        this.providersSpinner.setSelection(state.getSpinnerProvidersPosition(), false);
        this.contractTypeSpinner.setSelection(state.getSpinnerContractLengthPosition(), false);
        this.satisfactionSpinner.setSelection(state.getSpinnerSatisfactionPosition(), false);
        this.currentCostSpinner.setSelection(state.getSpinnerCurrentCostsPosition(), false);
        this.ageSpinner.setSelection(state.getSpinnerAgesPosition(), false);

        // Enabled flags come from the state as well, one per spinner.
        this.providersSpinner.setEnabled(state.isSpinnerProvidersEnabled());
        this.contractTypeSpinner.setEnabled(state.isSpinnerContractLengthEnabled());
        this.satisfactionSpinner.setEnabled(state.isSpinnerSatisfactionEnabled());
        this.currentCostSpinner.setEnabled(state.isSpinnerCurrentCostsEnabled());
        this.ageSpinner.setEnabled(state.isSpinnerAgesEnabled());
    }

    @Override
    public void onItemSelected(AdapterView<?> spinnerParent, View v, int pos, long rowid) {
        // Position 0 does nothing. For any other position the item is read at pos - 1, while pos
        // itself goes to the view model as the spinner position; for example, pos 3 reads the item
        // at index 2 and stores 3.
        if (pos > 0) {
            if (spinnerParent == providersSpinner) {
                ApiProductSupplier contractLength =
                        (ApiProductSupplier) spinnerParent.getItemAtPosition(pos - 1);
                // The provider spinner passes the supplier object itself.
                viewModel.selectProvider(pos, contractLength);
            } else if (spinnerParent == contractTypeSpinner) {
                // The other spinners unwrap their label objects and pass only the enum value.
                ContractLength.ContractLengthLabel contractLength =
                        (ContractLength.ContractLengthLabel) spinnerParent.getItemAtPosition(pos - 1);
                viewModel.selectContractLength(pos, contractLength.getLength());
            } else if (spinnerParent == satisfactionSpinner) {
                SatisfactionLabels.SatisfactionChoice satisfaction =
                        (SatisfactionLabels.SatisfactionChoice) spinnerParent.getItemAtPosition(pos - 1);
                viewModel.selectSatisfaction(pos, satisfaction.getType());
            } else if (spinnerParent == currentCostSpinner) {
                CurrentCost.CurrentCostLabel currentCost =
                        (CurrentCost.CurrentCostLabel) spinnerParent.getItemAtPosition(pos - 1);
                viewModel.selectCurrentCosts(pos, currentCost.getCost());
            } else if (spinnerParent == ageSpinner) {
                AgeGroup.AgeGroupLabel age =
                        (AgeGroup.AgeGroupLabel) spinnerParent.getItemAtPosition(pos - 1);
                viewModel.selectAgeGroup(pos, age.getGroup());
            }

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onClick(View v) {
        // Only the expiry date field is handled; other ids and a null view are ignored.
        if (v != null) {
            switch (v.getId()) {
                case R.id.editTextExpiryDate:
                    showExpiryDatePicker();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onExpiryDateChanged(Calendar date) {
        Log.d("date", date.toString());
        // The view model records the date; the field text changes when the state is shown again.
        viewModel.selectExpiryDate(date);
    }

    private void showExpiryDatePicker() {
        FragmentManager fm = getChildFragmentManager();
        // The tag lookup keeps a second picker from opening while one is already in the child
        // fragment manager, for example after a quick double tap.
        Fragment dialog = fm.findFragmentByTag("expiryDatePicker");
        if (dialog == null) {
            // Opens on the date held in the state, or on tomorrow when that is null. Shown through
            // the child fragment manager, so this fragment is the dialog's parent when the dialog
            // looks up its ExpiryDateListener.
            ExpiryDatePickerDialog datePicker = ExpiryDatePickerDialog.newInstance(viewModel.getState().getExpiryDate());
            datePicker.show(fm, "expiryDatePicker");
        }
    }

    /**
     * Implemented methods for the kedo page definitions.
     */

    /**
     * Configure the action bar. Initialising the account details.
     * @return The executor task.
     */
    @Override
    public IntTask createLoadTask() {
        // The base task is replaced in both branches below.
        IntTask task = super.createLoadTask();

        // initialize data if necessary
        this.accountLoaded = false;
        SessionCache cache = KedoApplication.getInstance().getSessionCache();

        // The loading dialog is shown before the cache check; a cache hit hides it again right
        // away.
        LoadingDialog.getInstance().show();
        tariffSuppliers = KedoApplication.getInstance().getStartupManager().getTariffSuppliersListResult(false);
        this.accountDetails = (GetAccountDetailsResult) cache.get(GetAccountDetailsResult.getCacheKey());

        // Cache miss: the returned task loads the account details under the request id it is
        // given, and the result arrives in onRequestSuccess as GET_ACCOUNT_DETAILS.
        if (accountDetails == null) {
            task = new IntTask() {
                @Override
                public void execute(int requestId) {
                    LoadingDialog.getInstance().show();
                    requestHelper.load(requestId);
                }
            };
        } else {
            // Cache hit: the account is bound at once, marked loaded, and null is returned in
            // place of a task.
            viewModel.bindAccount(accountDetails.accountDetail, tariffSuppliers.suppliers);
            LoadingDialog.getInstance().hide();
            this.accountLoaded = true;
            task = null;
        }

        return task;
    }

    @Override
    public void cancelLoading() {
        super.cancelLoading();

        // Cancels any pending account load after the base cancelLoading.
        this.requestHelper.cancel();
    }


    /**
     * service callback methods.
     */

    @Override
    public void onRequestSuccess(int requestId, ApiActions action, Object obj, boolean fromCache) {
        super.onRequestSuccess(requestId, action, obj, fromCache);
        switch (action) {
            case GET_ACCOUNT_DETAILS: {
                // obj is cast to GetAccountDetailsResult and replaces any earlier account details.
                this.accountDetails = (GetAccountDetailsResult) obj;
                // Binds the same way as the cache hit in createLoadTask.
                viewModel.bindAccount(accountDetails.accountDetail, tariffSuppliers.suppliers);
                LoadingDialog.getInstance().hide();
                // With accountLoaded set, onStop may now report changes; the request is finished
                // right after.
                this.accountLoaded = true;
                finishRequest(requestId);
            } break;
            // Other actions are only passed to the base class and are not finished here.
            default:
                break;
        }
    }

    @Override
    public void onRequestFailure(int requestId, ApiActions action, Throwable ex) {
        super.onRequestFailure(requestId, action, ex);

        // A failure goes to the base class and the request is finished; accountLoaded is left as
        // it was, so a failed first load lets onStop report nothing.
        finishRequest(requestId);
    }
}
