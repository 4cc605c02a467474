/*
 * Pairs a start state with ListView2 views and adds only the constructor, which supplies a new
 * state when none is given.
 */
package ch.ic21.kedo.mvvm.viewmodel;

import android.content.Context;

import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.Start_State;
import ch.ic21.kedo.mvvm.views.ListView2;

public class StartViewModel extends StateViewModel<ListView2,Start_State> {

    public StartViewModel(Context context, Start_State state) {
        super(context,state != null ? state : new Start_State());
    }

}
