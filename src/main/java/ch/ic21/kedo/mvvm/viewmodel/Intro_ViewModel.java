/*
 * Drives a step-by-step intro form in which each spinner unlocks once the one before it is chosen:
 * provider, contract length, satisfaction, current costs, age group, then terms and save. Each
 * select method ignores a repeated position. Otherwise it recomputes the enable flags through
 * updateEnableStates, records the position, writes the value into the state's account and calls
 * notifyViews. When the chosen supplier has id 0, the user counts as having no provider, and the
 * form goes straight from provider to age group.
 */
package ch.ic21.kedo.mvvm.viewmodel;

import android.content.Context;

import ch.ic21.colossus.api.data.ApiAccountDetail;
import ch.ic21.colossus.api.data.ApiProductSupplier;
import ch.ic21.colossus.api.enums.ApiGeneralSatisfactionType;
import ch.ic21.kedo.enums.AgeGroup;
import ch.ic21.kedo.enums.ContractLength;
import ch.ic21.kedo.enums.CurrentCost;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.Intro_State;
import ch.ic21.kedo.mvvm.views.IntroView;

import java.util.List;

public class Intro_ViewModel extends StateViewModel<IntroView, Intro_State> {

    /**
     * Each constant names the last completed step. updateEnableStates clears every choice after
     * that step and enables controls up to it.
     */
    private enum EnableState {
        START, PROVIDER_SELECTED, CONTRACT_TYPE_SELECTED, SATISFACTION_SELECTED, CURRENT_COSTS_SELECTED, AGE_SELECTED, TERMS_ACCEPTED
    }

    public Intro_ViewModel(final Context context, final Intro_State state) {
        super(context, state == null ? new Intro_State() : state);
        // Only a newly created state gets the START pass. A state passed in keeps its positions,
        // enable flags and account values.
        if (state == null) {
            updateEnableStates(EnableState.START);
        }
    }

    /**
     * Replaces the account and supplier list and notifies views, but leaves positions and enable
     * flags as they were.
     */
    public void updateAccount(final ApiAccountDetail apiAccountDetail, List<ApiProductSupplier> productSuppliers) {
        state.setAccountDetail(apiAccountDetail);
        state.setProductSuppliers(productSuppliers);
        notifyViews();
    }

    public void selectProvider(final int position, final ApiProductSupplier productSupplier) {
        if (state.getSpinnerProvidersPosition() != position) {
            // Set before updateEnableStates, because its second switch branches on this flag.
            state.setUserHasProvider(productSupplier.getId() != 0);
            // Clears contract length, satisfaction, costs and age, both their positions and their
            // account fields, so a new provider starts the later steps from 0.
            updateEnableStates(EnableState.PROVIDER_SELECTED);
            state.setSpinnerProvidersPosition(position);
            state.getAccountDetail().setMobileProviderId(productSupplier.getId());
            notifyViews();
        }
    }

    public void selectContractLength(final int position, final ContractLength contractLength) {
        if (state.getSpinnerContractLengthPosition() != position) {
            updateEnableStates(EnableState.CONTRACT_TYPE_SELECTED);
            state.setSpinnerContractLengthPosition(position);
            state.getAccountDetail().setMobileContractLength(contractLength.getMonths());
            notifyViews();
        }
    }

    public void selectSatisfaction(final int position, final ApiGeneralSatisfactionType generalSatisfactionType) {
        if (state.getSpinnerSatisfactionPosition() != position) {
            updateEnableStates(EnableState.SATISFACTION_SELECTED);
            state.setSpinnerSatisfactionPosition(position);
            state.getAccountDetail().setSatisfaction(generalSatisfactionType);
            notifyViews();
        }
    }

    public void selectCurrentCosts(final int position, final CurrentCost currentCost) {
        if (state.getSpinnerCurrentCostsPosition() != position) {
            updateEnableStates(EnableState.CURRENT_COSTS_SELECTED);
            state.setSpinnerCurrentCostsPosition(position);
            state.getAccountDetail().setMobileContractCost(currentCost.getCost());
            notifyViews();
        }
    }

    public void selectAgeGroup(final int position, final AgeGroup ageGroup) {
        if (state.getSpinnerAgesPosition() != position) {
            updateEnableStates(EnableState.AGE_SELECTED);
            state.setSpinnerAgesPosition(position);
            state.getAccountDetail().setAgeGroup(ageGroup.getMinAge(), ageGroup.getMaxAge());
            notifyViews();
        }
    }

    public void acceptTerms(final boolean accepted) {
        if (state.isTermsAccepted() != accepted) {
            // Neither pass resets an entered value. Only the enable flags are recomputed.
            if (accepted) {
                updateEnableStates(EnableState.TERMS_ACCEPTED);
            } else {
                updateEnableStates(EnableState.AGE_SELECTED);
            }
            state.setTermsAccepted(accepted);
            notifyViews();
        }
    }

    /**
     * Hands the whole state to each view attached to this view model, iterating over the view
     * model itself.
     */
    private void notifyViews() {
        for (final IntroView introView : this) {
            introView.onStateChanged(state);
        }
    }

    /**
     * Works in three passes. First all seven controls are disabled. Then the first switch falls
     * through from the given step, resetting every later step's position to 0 and its account
     * field to 0 or null. Finally a second switch sets the enable flags. For example,
     * SATISFACTION_SELECTED resets current costs and age, while TERMS_ACCEPTED resets nothing.
     */
    private void updateEnableStates(EnableState enableState) {
        state.setSpinnerProvidersEnabled(false);
        state.setSpinnerContractLengthEnabled(false);
        state.setSpinnerSatisfactionEnabled(false);
        state.setSpinnerCurrentCostsEnabled(false);
        state.setSpinnerAgesEnabled(false);
        state.setCheckboxAcceptedEnabled(false);
        state.setButtonSaveEnabled(false);
        switch (enableState) {
            case START:
                state.setSpinnerProvidersPosition(0);
                state.getAccountDetail().setMobileProviderId(0);
            case PROVIDER_SELECTED:
                state.setSpinnerContractLengthPosition(0);
                state.getAccountDetail().setMobileContractLength(0);
            case CONTRACT_TYPE_SELECTED:
                state.setSpinnerSatisfactionPosition(0);
                state.getAccountDetail().setSatisfaction(null);
            case SATISFACTION_SELECTED:
                state.setSpinnerCurrentCostsPosition(0);
                state.getAccountDetail().setMobileContractCost(0);
            case CURRENT_COSTS_SELECTED:
                state.setSpinnerAgesPosition(0);
                state.getAccountDetail().setAgeGroup(0, 0);
            case AGE_SELECTED:
                state.setButtonSaveEnabled(false);
            default:
                break;
        }
        // With a provider, the cases fall through from the given step back to PROVIDER_SELECTED,
        // enabling each earlier control, and the providers spinner is enabled after the switch.
        // For example, CURRENT_COSTS_SELECTED enables ages, costs, satisfaction, contract length
        // and providers, and leaves save disabled. START enables only providers.
        if (state.isUserHasProvider()) {
            switch (enableState) {
                case START: // enable spinner providers only
                    break;
                case TERMS_ACCEPTED: // enable button save
                    state.setButtonSaveEnabled(true);
                case AGE_SELECTED: // enable button save
                    state.setButtonSaveEnabled(true);
                case CURRENT_COSTS_SELECTED: // enable spinner age groups
                    state.setSpinnerAgesEnabled(true);
                case SATISFACTION_SELECTED: // enable spinner current costs
                    state.setSpinnerCurrentCostsEnabled(true);
                case CONTRACT_TYPE_SELECTED: // enable spinner customer satisfaction
                    state.setSpinnerSatisfactionEnabled(true);
                case PROVIDER_SELECTED: // enable spinner contract types
                    state.setSpinnerContractLengthEnabled(true);
                    break;
                default:
                    return;
            }
            state.setSpinnerProvidersEnabled(true);
        } else {
            // Without a provider, START and the contract, satisfaction and cost steps return with
            // every control disabled. PROVIDER_SELECTED enables providers and ages, and
            // AGE_SELECTED or TERMS_ACCEPTED also enables save.
            switch (enableState) {
                case START: // disable all (defaults)
                default:
                    return;
                case TERMS_ACCEPTED:
                case AGE_SELECTED: // enable button save
                    state.setButtonSaveEnabled(true);
                case PROVIDER_SELECTED: // enable spinner age groups
                    state.setSpinnerAgesEnabled(true);
                    state.setSpinnerCurrentCostsEnabled(false);
                    state.setSpinnerSatisfactionEnabled(false);
                    state.setSpinnerContractLengthEnabled(false);
                    state.setSpinnerProvidersEnabled(true);
            }
        }
    }
}
