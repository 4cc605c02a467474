/*
 * Records the UI state of a form. Seven controls each get an enabled flag and an int position: a
 * save button, an accepted checkbox, and spinners for ages, current costs, satisfaction, contract
 * length and providers. It also keeps the current costs text, whether the user has a provider,
 * whether terms were accepted, a list of product suppliers and an account detail. Every getter and
 * setter reads or writes one field directly with no checks, so callers are responsible for keeping
 * positions and values consistent.
 */
package ch.ic21.kedo.mvvm.model.state;

import ch.ic21.colossus.api.data.ApiAccountDetail;
import ch.ic21.colossus.api.data.ApiProductSupplier;
import ch.ic21.kedo.mvvm.base.StateModel;

import java.util.ArrayList;
import java.util.List;

public class Intro_State extends StateModel {

	/**
	 * All seven enabled flags default to false, so each reads false until its setter is called.
	 */
	private boolean buttonSaveEnabled;
	private boolean checkboxAcceptedEnabled;
	private boolean spinnerAgesEnabled;
	private boolean spinnerCurrentCostsEnabled;
	private boolean spinnerSatisfactionEnabled;
	private boolean spinnerContractLengthEnabled;
	private boolean spinnerProvidersEnabled;

	/**
	 * Positions default to 0. A stored value comes back unchanged, with no bounds check against
	 * any spinner's item count.
	 */
	private int buttonSavePosition;
	private int checkboxAcceptedPosition;
	private int spinnerAgesPosition;
	private int spinnerCurrentCostsPosition;
	private int spinnerSatisfactionPosition;
	private int spinnerContractLengthPosition;
	private int spinnerProvidersPosition;
	/**
	 * Starts null. It holds free text, separate from spinnerCurrentCostsPosition, and only
	 * setCurrentCosts changes it.
	 */
	private String currentCosts;

	/**
	 * Defaults to true, the only boolean in this class that starts true, so a fresh state reports
	 * that the user has a provider.
	 */
	private boolean userHasProvider = true;
	/**
	 * Starts false, so a new state reports the terms as not accepted until setTermsAccepted(true)
	 * is called.
	 */
	private boolean termsAccepted = false;
	/**
	 * Starts as an empty list so iteration works before setProductSuppliers runs; the setter
	 * replaces this default with whatever list it is given.
	 */
	private List<ApiProductSupplier> productSuppliers = new ArrayList<ApiProductSupplier>(0);
	/**
	 * Starts as an account detail built with 0L rather than null, so getAccountDetail returns an
	 * object even before any setter runs.
	 */
	private ApiAccountDetail accountDetail = new ApiAccountDetail(0L);

	public ApiAccountDetail getAccountDetail() {
		return accountDetail;
	}

	public void setAccountDetail(ApiAccountDetail accountDetail) {
		this.accountDetail = accountDetail;
	}

	public List<ApiProductSupplier> getProductSuppliers() {
		return productSuppliers;
	}

	public void setProductSuppliers(List<ApiProductSupplier> productSuppliers) {
		this.productSuppliers = productSuppliers;
	}

	public boolean isTermsAccepted() {
		return termsAccepted;
	}

	public void setTermsAccepted(boolean termsAccepted) {
		this.termsAccepted = termsAccepted;
	}

	public int getSpinnerContractLengthPosition() {
		return spinnerContractLengthPosition;
	}

	public void setSpinnerContractLengthPosition(int spinnerContractLengthPosition) {
		this.spinnerContractLengthPosition = spinnerContractLengthPosition;
	}

	public int getSpinnerProvidersPosition() {
		return spinnerProvidersPosition;
	}

	public void setSpinnerProvidersPosition(int spinnerProvidersPosition) {
		this.spinnerProvidersPosition = spinnerProvidersPosition;
	}

	public int getSpinnerSatisfactionPosition() {
		return spinnerSatisfactionPosition;
	}

	public void setSpinnerSatisfactionPosition(int spinnerSatisfactionPosition) {
		this.spinnerSatisfactionPosition = spinnerSatisfactionPosition;
	}

	public int getSpinnerCurrentCostsPosition() {
		return spinnerCurrentCostsPosition;
	}

	public void setSpinnerCurrentCostsPosition(int spinnerCurrentCostsPosition) {
		this.spinnerCurrentCostsPosition = spinnerCurrentCostsPosition;
	}

	public String getCurrentCosts() {
		return currentCosts;
	}

	/**
	 * The parameter named string becomes the current costs text; null is stored unchanged.
	 */
	public void setCurrentCosts(String string) {
		this.currentCosts = string;
	}

	public int getSpinnerAgesPosition() {
		return spinnerAgesPosition;
	}

	public void setSpinnerAgesPosition(int spinnerAgesPosition) {
		this.spinnerAgesPosition = spinnerAgesPosition;
	}

	public int getCheckboxAcceptedPosition() {
		return checkboxAcceptedPosition;
	}

	public void setCheckboxAcceptedPosition(int checkboxAcceptedPosition) {
		this.checkboxAcceptedPosition = checkboxAcceptedPosition;
	}

	public int getButtonSavePosition() {
		return buttonSavePosition;
	}

	public void setButtonSavePosition(int buttonSavePosition) {
		this.buttonSavePosition = buttonSavePosition;
	}

	public boolean isSpinnerProvidersEnabled() {
		return spinnerProvidersEnabled;
	}

	public void setSpinnerProvidersEnabled(boolean spinnerProvidersEnabled) {
		this.spinnerProvidersEnabled = spinnerProvidersEnabled;
	}

	public boolean isSpinnerContractLengthEnabled() {
		return spinnerContractLengthEnabled;
	}

	public void setSpinnerContractLengthEnabled(boolean spinnerContractLengthEnabled) {
		this.spinnerContractLengthEnabled = spinnerContractLengthEnabled;
	}

	public boolean isSpinnerSatisfactionEnabled() {
		return spinnerSatisfactionEnabled;
	}

	public void setSpinnerSatisfactionEnabled(boolean spinnerSatisfactionEnabled) {
		this.spinnerSatisfactionEnabled = spinnerSatisfactionEnabled;
	}

	public boolean isSpinnerCurrentCostsEnabled() {
		return spinnerCurrentCostsEnabled;
	}

	public void setSpinnerCurrentCostsEnabled(boolean spinnerCurrentCostsEnabled) {
		this.spinnerCurrentCostsEnabled = spinnerCurrentCostsEnabled;
	}

	public boolean isSpinnerAgesEnabled() {
		return spinnerAgesEnabled;
	}

	public void setSpinnerAgesEnabled(boolean spinnerAgesEnabled) {
		this.spinnerAgesEnabled = spinnerAgesEnabled;
	}

	public boolean isCheckboxAcceptedEnabled() {
		return checkboxAcceptedEnabled;
	}

	public void setCheckboxAcceptedEnabled(boolean checkboxAcceptedEnabled) {
		this.checkboxAcceptedEnabled = checkboxAcceptedEnabled;
	}

	public boolean isButtonSaveEnabled() {
		return buttonSaveEnabled;
	}

	public void setButtonSaveEnabled(boolean buttonSaveEnabled) {
		this.buttonSaveEnabled = buttonSaveEnabled;
	}

	public boolean isUserHasProvider() {
		return userHasProvider;
	}

	public void setUserHasProvider(boolean userHasProvider) {
		this.userHasProvider = userHasProvider;
	}

}
