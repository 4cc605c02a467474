/*
 * Stores the list of usage profiles in state and redraws every attached view with it. A null state
 * given to the constructor is replaced by a new empty one.
 */
package ch.ic21.kedo.mvvm.viewmodel;

import android.content.Context;

import ch.ic21.kedo.dataholder.ui.UsageProfileInfo;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.Profiles_State;
import ch.ic21.kedo.mvvm.views.ProfilesView;

import java.util.List;

public class ProfilesViewModel extends StateViewModel<ProfilesView, Profiles_State> {

    public ProfilesViewModel(Context context, Profiles_State state) {
        super(context, state != null ? state : new Profiles_State());
    }

    /**
     * There is no null check: a null list is stored and passed on to the views.
     */
    public void updateUsageProfiles(List<UsageProfileInfo> usageProfiles) {
        state.setUsageProfiles(usageProfiles);
        for (ProfilesView view : this) {
            view.showUsageProfiles(state.getUsageProfiles());
        }
    }

}
