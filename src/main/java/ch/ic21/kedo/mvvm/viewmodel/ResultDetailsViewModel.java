/*
 * Binds a result-details state to content views. It adds nothing beyond the base class except
 * replacing a null state with a new one.
 */
package ch.ic21.kedo.mvvm.viewmodel;

import android.content.Context;

import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.ResultDetails_State;
import ch.ic21.kedo.mvvm.views.ContentView;

public class ResultDetailsViewModel extends StateViewModel<ContentView, ResultDetails_State> {


    public ResultDetailsViewModel(Context context, ResultDetails_State state) {
        super(context, state != null ? state : new ResultDetails_State());
    }
}
