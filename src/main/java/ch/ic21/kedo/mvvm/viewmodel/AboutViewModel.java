/*
 * Ties GenericView instances to an About_State, creating an empty state when null is passed in. It
 * adds no behaviour beyond StateViewModel.
 */
package ch.ic21.kedo.mvvm.viewmodel;

import android.content.Context;

import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.About_State;
import ch.ic21.kedo.mvvm.views.GenericView;

public class AboutViewModel extends StateViewModel<GenericView, About_State> {

    public AboutViewModel(final Context context, final About_State state) {
        super(context, state == null ? new About_State() : state);
    }

}
