/*
 * A fragment base class that builds its view model from state recovered from the saved instance
 * bundle. onCreate parses the JSON string under "stateJson" into the subclass's state class and
 * passes the result, or null, to createViewModel. onSaveInstanceState serialises the view model's
 * current state under the same key. Subclasses supply the state class and createViewModel.
 */
package ch.ic21.kedo.navigation;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Modifier;

import ch.ic21.kedo.mvvm.base.StateViewModel;

/**
 *
 * Gives fragments state to be kept during a pause
 * Saves and restores that state as JSON in the instance state bundle
 */
public abstract class StatefulActivity<StateModel extends ch.ic21.kedo.mvvm.base.StateModel> extends BaseFragment {

    private static final Logger LOG = LoggerFactory.getLogger(StatefulActivity.class.getSimpleName());

    private final Class<StateModel> stateClass;
    /**
     * Static and transient fields are skipped both when writing and when reading, so transient
     * state is lost across a save and restore.
     */
    private final Gson gson;
    private StateViewModel<?,?> viewModel;

    public StatefulActivity(Class<StateModel> stateClass) {
        this.stateClass = stateClass;
        this.gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT)
                .create();
    }

    /**
     * Receives null on a first start or when restoring failed. The view models in this package
     * replace null with a fresh state.
     */
    protected abstract StateViewModel<?, ?> createViewModel(StateModel state);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateModel state = null;
        if (savedInstanceState != null) {
            final String stateJson = savedInstanceState.getString("stateJson");
            if (stateJson != null) {
                try {
                    state = gson.fromJson(stateJson, stateClass);
                } catch (JsonSyntaxException ex) {
                    LOG.info(ex.getMessage(), ex);
                }
            }
        }
        this.viewModel = createViewModel(state);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written if onCreate has not yet built the view model.
        if (viewModel != null) {
            outState.putString("stateJson", gson.toJson(viewModel.getState()));
        }
    }

}
