/*
 * Holds the editable state of a provider-details form. It stores the account being edited, the
 * list of suppliers to choose from, a contract expiry date, the selected position of each spinner
 * and whether each spinner is enabled. It keeps no rules of its own: each accessor reads or writes
 * a single field, and ProviderDetails_ViewModel decides the positions, enable flags and account
 * values. Getters hand out the stored objects themselves, so edits made through getAccountDetail()
 * land in this state without a setter call.
 */
package ch.ic21.kedo.mvvm.model.state;

import ch.ic21.colossus.api.data.ApiAccountDetail;
import ch.ic21.colossus.api.data.ApiProductSupplier;
import ch.ic21.kedo.mvvm.base.StateModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProviderDetails_State extends StateModel {

    /**
     * Starts as a non-null account built with 0L, so callers can chain
     * getAccountDetail().setX(...) before any account is bound. setAccountDetail can still replace
     * it with any reference, null included.
     */
    private ApiAccountDetail mAccountDetail = new ApiAccountDetail(0L);

    /**
     * Empty until a supplier list is set. setProductSuppliers keeps the caller's list reference as
     * is.
     */
    private List<ApiProductSupplier> mProductSuppliers = new ArrayList<>(0);

    /**
     * Null until set. ProviderDetails_ViewModel stores null here when the bound account has no
     * expiry date or the user clears the date.
     */
    private Calendar mExpiryDate;

    /**
     * Spinner positions start at 0. The view model compares each incoming position against the
     * stored one, so reporting the same position again changes nothing.
     */
    private int mSpinnerContractLengthPosition;

    private int mSpinnerProvidersPosition;

    private int mSpinnerSatisfactionPosition;

    private int mSpinnerCurrentCostsPosition;

    private int mSpinnerAgesPosition;

    private int mCheckboxAcceptedPosition;

    private int mButtonSavePosition;

    /**
     * Enable flags start false, and ProviderDetails_ViewModel's constructor sets them straight
     * away through its enable pass.
     */
    private boolean mSpinnerProvidersEnabled;

    private boolean mSpinnerContractLengthEnabled;

    private boolean mSpinnerSatisfactionEnabled;

    private boolean mSpinnerCurrentCostsEnabled;

    private boolean mSpinnerAgesEnabled;

    /**
     * Defaults to true, so a freshly created state gets every spinner enabled by the view model's
     * START pass. It is rewritten from the provider id on bind and on provider selection.
     */
    private boolean mUserHasProvider = true;

    public Calendar getExpiryDate() {
        return mExpiryDate;
    }

    public void setExpiryDate(final Calendar expiryDate) {
        mExpiryDate = expiryDate;
    }

    public ApiAccountDetail getAccountDetail() {
        return mAccountDetail;
    }

    /**
     * Stores the reference as given, and later getAccountDetail() calls return this same object.
     * The view model's edits therefore go straight into the account that was passed in.
     */
    public void setAccountDetail(final ApiAccountDetail accountDetail) {
        mAccountDetail = accountDetail;
    }

    public List<ApiProductSupplier> getProductSuppliers() {
        return mProductSuppliers;
    }

    public void setProductSuppliers(final List<ApiProductSupplier> productSuppliers) {
        this.mProductSuppliers = productSuppliers;
    }

    public int getSpinnerContractLengthPosition() {
        return mSpinnerContractLengthPosition;
    }

    public void setSpinnerContractLengthPosition(final int spinnerContractLengthPosition) {
        this.mSpinnerContractLengthPosition = spinnerContractLengthPosition;
    }

    public int getSpinnerProvidersPosition() {
        return mSpinnerProvidersPosition;
    }

    public void setSpinnerProvidersPosition(final int spinnerProvidersPosition) {
        this.mSpinnerProvidersPosition = spinnerProvidersPosition;
    }

    public int getSpinnerSatisfactionPosition() {
        return mSpinnerSatisfactionPosition;
    }

    public void setSpinnerSatisfactionPosition(final int spinnerSatisfactionPosition) {
        this.mSpinnerSatisfactionPosition = spinnerSatisfactionPosition;
    }

    public int getSpinnerCurrentCostsPosition() {
        return mSpinnerCurrentCostsPosition;
    }

    public void setSpinnerCurrentCostsPosition(final int spinnerCurrentCostsPosition) {
        this.mSpinnerCurrentCostsPosition = spinnerCurrentCostsPosition;
    }

    public int getSpinnerAgesPosition() {
        return mSpinnerAgesPosition;
    }

    public void setSpinnerAgesPosition(int position) {
        this.mSpinnerAgesPosition = position;
    }

    public int getCheckboxAcceptedPosition() {
        return mCheckboxAcceptedPosition;
    }

    public void setCheckboxAcceptedPosition(int checkboxAcceptedPosition) {
        this.mCheckboxAcceptedPosition = checkboxAcceptedPosition;
    }

    public int getButtonSavePosition() {
        return mButtonSavePosition;
    }

    public void setButtonSavePosition(int buttonSavePosition) {
        this.mButtonSavePosition = buttonSavePosition;
    }

    public boolean isSpinnerProvidersEnabled() {
        return mSpinnerProvidersEnabled;
    }

    public void setSpinnerProvidersEnabled(boolean spinnerProvidersEnabled) {
        this.mSpinnerProvidersEnabled = spinnerProvidersEnabled;
    }

    public boolean isSpinnerContractLengthEnabled() {
        return mSpinnerContractLengthEnabled;
    }

    public void setSpinnerContractLengthEnabled(boolean spinnerContractLengthEnabled) {
        this.mSpinnerContractLengthEnabled = spinnerContractLengthEnabled;
    }

    public boolean isSpinnerSatisfactionEnabled() {
        return mSpinnerSatisfactionEnabled;
    }

    public void setSpinnerSatisfactionEnabled(boolean spinnerSatisfactionEnabled) {
        this.mSpinnerSatisfactionEnabled = spinnerSatisfactionEnabled;
    }

    public boolean isSpinnerCurrentCostsEnabled() {
        return mSpinnerCurrentCostsEnabled;
    }

    public void setSpinnerCurrentCostsEnabled(boolean spinnerCurrentCostsEnabled) {
        this.mSpinnerCurrentCostsEnabled = spinnerCurrentCostsEnabled;
    }

    public boolean isSpinnerAgesEnabled() {
        return mSpinnerAgesEnabled;
    }

    public void setSpinnerAgesEnabled(boolean spinnerAgesEnabled) {
        this.mSpinnerAgesEnabled = spinnerAgesEnabled;
    }

    public boolean isUserHasProvider() {
        return mUserHasProvider;
    }

    public void setUserHasProvider(boolean userHasProvider) {
        this.mUserHasProvider = userHasProvider;
    }
}
