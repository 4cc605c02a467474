/*
 * Pairs a terms state with dialog views. The only behaviour is the constructor replacing a null
 * state with a new one.
 */
package ch.ic21.kedo.mvvm.viewmodel;

import android.content.Context;

import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.Terms_State;
import ch.ic21.kedo.mvvm.views.DialogView;

public class TermsViewModel extends StateViewModel<DialogView,Terms_State> {

    public TermsViewModel(Context context, Terms_State state) {
        super(context,state != null ? state : new Terms_State());
    }


}
