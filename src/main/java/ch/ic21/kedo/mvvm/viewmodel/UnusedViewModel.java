/*
 * Pairs its state class with settings views and adds nothing beyond the constructor, which creates
 * a new state when passed null.
 */
package ch.ic21.kedo.mvvm.viewmodel;

import android.content.Context;

import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.Unused_State;
import ch.ic21.kedo.mvvm.views.SettingsView;

public class UnusedViewModel extends StateViewModel<SettingsView,Unused_State> {

    public UnusedViewModel(Context context, Unused_State state) {
        super(context,state != null ? state : new Unused_State());
    }

}
