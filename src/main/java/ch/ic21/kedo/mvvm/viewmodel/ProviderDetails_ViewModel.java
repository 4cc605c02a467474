/*
 * Edits the provider details of an account. bindAccount loads an account and maps its stored
 * values back to spinner positions. Each select method writes the user's choice into both the
 * spinner position and the shared account, marks the state changed and notifies views. Unlike the
 * step-by-step intro form, the enable flags depend only on whether a provider is set: with one,
 * all five spinners are enabled, and without one, only providers and age groups. Choosing a
 * different provider clears contract length, satisfaction and current costs but keeps the age
 * group.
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
import ch.ic21.kedo.mvvm.model.state.ProviderDetails_State;
import ch.ic21.kedo.mvvm.views.ProviderDetailsView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProviderDetails_ViewModel extends StateViewModel<ProviderDetailsView, ProviderDetails_State> {

    private enum EnableState {
        START, PROVIDER_SELECTED
    }

    /**
     * Runs START even on a passed-in state, which zeroes the provider, contract length,
     * satisfaction and cost in that state's account. A new state has userHasProvider true, so all
     * its spinners come out enabled.
     */
    public ProviderDetails_ViewModel(final Context context, final ProviderDetails_State state) {
        super(context, state == null ? new ProviderDetails_State() : state);
        updateEnableStates(EnableState.START);
    }

    public void bindAccount(final ApiAccountDetail apiAccountDetail, List<ApiProductSupplier> productSuppliers) {
        // The try/finally pairs setBindingQuietly with clearBindingQuietly, so the clear runs even
        // if a step throws. A null apiAccountDetail is one such case: it is stored first, and the
        // following dereference then fails. Unlike the select methods, binding never calls
        // setDataChanged.
        try {
            state.setBindingQuietly();
            state.setAccountDetail(apiAccountDetail);
            state.setProductSuppliers(productSuppliers);
            state.setExpiryDate(toCalendar(apiAccountDetail.getMobileContractExpiryDate()));
            state.setSpinnerProvidersPosition(findProviderPosition(productSuppliers, apiAccountDetail.getMobileProviderId()));
            state.setSpinnerContractLengthPosition(contractLengthPosition(apiAccountDetail.getMobileContractLength()));
            state.setSpinnerSatisfactionPosition(satisfactionPosition(apiAccountDetail.getSatisfaction()));
            state.setSpinnerCurrentCostsPosition(currentCostPosition(apiAccountDetail.getMobileContractCost()));
            state.setSpinnerAgesPosition(agePosition(apiAccountDetail.getAgeGroupMax()));
            // The no-provider case runs an enable pass here. It also clears the contract
            // length, satisfaction and cost just bound, both their positions and their account
            // fields. With a provider, every spinner is enabled and the bound values are kept.
            state.setUserHasProvider(apiAccountDetail.getMobileProviderId() != 0);
            if (!state.isUserHasProvider()) {
                updateEnableStates(EnableState.PROVIDER_SELECTED);
            } else {
                state.setSpinnerContractLengthEnabled(true);
                state.setSpinnerAgesEnabled(true);
                state.setSpinnerCurrentCostsEnabled(true);
                state.setSpinnerSatisfactionEnabled(true);
                state.setSpinnerProvidersEnabled(true);
            }
            notifyViews();
        } finally {
            state.clearBindingQuietly();
        }
    }

    /**
     * Has no same-value guard, so every call marks the data changed and notifies views. Null
     * clears the date in both the state and the account.
     */
    public void selectExpiryDate(final Calendar dateSelected) {
        state.setDataChanged();
        state.setExpiryDate(dateSelected);
        if (dateSelected != null) {
            state.getAccountDetail().setMobileContractExpiryDate(dateSelected.getTime());
        } else {
            state.getAccountDetail().setMobileContractExpiryDate(null);
        }
        notifyViews();
    }

    public void selectProvider(final int position, final ApiProductSupplier productSupplier) {
        if (state.getSpinnerProvidersPosition() != position) {
            state.setDataChanged();
            // The flag is written before updateEnableStates, which reads it to choose the enabled
            // spinners. That pass then clears contract length, satisfaction and cost but keeps the
            // age group.
            state.setUserHasProvider(productSupplier.getId() != 0);
            updateEnableStates(EnableState.PROVIDER_SELECTED);
            state.setSpinnerProvidersPosition(position);
            state.getAccountDetail().setMobileProviderId(productSupplier.getId());
            notifyViews();
        }
    }

    /**
     * The remaining selectors only record the position and the account value. Enable flags change
     * only on provider selection or bind.
     */
    public void selectContractLength(final int position, final ContractLength contractLength) {
        if (state.getSpinnerContractLengthPosition() != position) {
            state.setDataChanged();
            state.setSpinnerContractLengthPosition(position);
            state.getAccountDetail().setMobileContractLength(contractLength.getMonths());
            notifyViews();
        }
    }

    public void selectSatisfaction(final int position, final ApiGeneralSatisfactionType generalSatisfactionType) {
        if (state.getSpinnerSatisfactionPosition() != position) {
            state.setDataChanged();
            state.setSpinnerSatisfactionPosition(position);
            state.getAccountDetail().setSatisfaction(generalSatisfactionType);
            notifyViews();
        }
    }

    public void selectCurrentCosts(final int position, final CurrentCost currentCost) {
        if (state.getSpinnerCurrentCostsPosition() != position) {
            state.setDataChanged();
            state.setSpinnerCurrentCostsPosition(position);
            state.getAccountDetail().setMobileContractCost(currentCost.getCost());
            notifyViews();
        }
    }

    public void selectAgeGroup(final int position, final AgeGroup ageGroup) {
        if (state.getSpinnerAgesPosition() != position) {
            state.setDataChanged();
            state.setSpinnerAgesPosition(position);
            state.getAccountDetail().setAgeGroup(ageGroup.getMinAge(), ageGroup.getMaxAge());
            notifyViews();
        }
    }

    private void notifyViews() {
        for (final ProviderDetailsView providerDetailsView : this) {
            providerDetailsView.onStateChanged(state);
        }
    }

    /**
     * Returns null for a null date. Otherwise it returns a Calendar in the default time zone and
     * locale, set to that instant.
     */
    private Calendar toCalendar(final Date date) {
        Calendar calendar = null;
        if (date != null) {
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        }
        return calendar;
    }

    /**
     * A matched supplier maps to its list index plus one. A negative id returns size(), while id 0
     * or an unmatched id returns size() - 1. With supplier ids [5, 7, 9], id 5 gives 1, id -1
     * gives 3, and id 0 or 42 gives 2. An empty list yields -1 for id 0.
     */
    public int findProviderPosition(List<ApiProductSupplier> productSuppliers, long providerId) {
        if (providerId < 0) {
            return productSuppliers.size();
        }
        if (providerId != 0) {
            for (int ix = 0; ix < productSuppliers.size(); ix++) {
                final ApiProductSupplier productSupplier = productSuppliers.get(ix);
                if (providerId == productSupplier.getId()) {
                    return ix + 1;
                }
            }
        }
        return productSuppliers.size() - 1;
    }

    /**
     * Returns one more than the index of the last constant, in declaration order, whose months do
     * not exceed the given value, or 0 if none does. If the constants held 12 then 24 months, 6
     * would give 0, 18 would give 1 and 24 would give 2.
     */
    private int contractLengthPosition(long months) {
        int position = 0;
        for (int idx = 0; idx < ContractLength.values().length; idx++) {
            if (ContractLength.values()[idx].getMonths() <= months) {
                position = idx + 1;
            }
        }
        return position;
    }

    /**
     * Unlike the other mappings there is no +1 offset: the index of the match is returned. Null or
     * no match gives 0, the same position as the first constant.
     */
    private int satisfactionPosition(ApiGeneralSatisfactionType generalSatisfactionType) {
        for (int idx = 0; idx < ApiGeneralSatisfactionType.values().length; idx++) {
            if (ApiGeneralSatisfactionType.values()[idx] == generalSatisfactionType) {
                return idx;
            }
        }
        return 0;
    }

    /**
     * The cost is truncated to int before comparing, so 49.9 is matched as 49. The rest follows
     * contractLengthPosition's last-match-plus-one rule.
     */
    private int currentCostPosition(double cost) {
        int position = 0;
        for (int idx = 0; idx < CurrentCost.values().length; idx++) {
            if (CurrentCost.values()[idx].getCost() <= (int) cost) {
                position = idx + 1;
            }
        }
        return position;
    }

    /**
     * Matches only on each group's max age, since bindAccount passes getAgeGroupMax. It uses the
     * same last-match-plus-one rule and returns 0 when no group fits.
     */
    private int agePosition(int maxAge) {
        int position = 0;
        for (int idx = 0; idx < AgeGroup.values().length; idx++) {
            if (AgeGroup.values()[idx].getMaxAge() <= maxAge) {
                position = idx + 1;
            }
        }
        return position;
    }


    /**
     * Disables all five spinners, then lets START fall through into PROVIDER_SELECTED's reset of
     * the contract length, satisfaction and cost positions and account fields. It then re-enables
     * spinners according to the provider flag. The age group is never reset here.
     */
    private void updateEnableStates(EnableState enableState) {
        state.setSpinnerProvidersEnabled(false);
        state.setSpinnerContractLengthEnabled(false);
        state.setSpinnerSatisfactionEnabled(false);
        state.setSpinnerCurrentCostsEnabled(false);
        state.setSpinnerAgesEnabled(false);
        switch (enableState) {
            case START:
                state.setSpinnerProvidersPosition(0);
                state.getAccountDetail().setMobileProviderId(0);
            case PROVIDER_SELECTED:
                state.setSpinnerContractLengthPosition(0);
                state.getAccountDetail().setMobileContractLength(0);
                state.setSpinnerSatisfactionPosition(0);
                state.getAccountDetail().setSatisfaction(null);
                state.setSpinnerCurrentCostsPosition(0);
                state.getAccountDetail().setMobileContractCost(0);
            default:
                break;
        }
        if (state.isUserHasProvider()) {
            switch (enableState) {
                case START:
                case PROVIDER_SELECTED: // enable all spinners
                    state.setSpinnerContractLengthEnabled(true);
                    state.setSpinnerAgesEnabled(true);
                    state.setSpinnerCurrentCostsEnabled(true);
                    state.setSpinnerSatisfactionEnabled(true);
                    state.setSpinnerProvidersEnabled(true);
                default:
                    break;
            }
        } else {
            // Both steps share this branch, so even START leaves providers and age groups usable
            // when there is no provider.
            switch (enableState) {
                case START:
                case PROVIDER_SELECTED: // enable spinners providers and age groups only
                    state.setSpinnerAgesEnabled(true);
                    state.setSpinnerCurrentCostsEnabled(false);
                    state.setSpinnerSatisfactionEnabled(false);
                    state.setSpinnerContractLengthEnabled(false);
                    state.setSpinnerProvidersEnabled(true);
                default:
            }
        }
    }
}
