package ch.ic21.kedo.navigation;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiSequencer;
import ch.ic21.kedo.callbacks.IntTask;

import java.util.ArrayList;
import java.util.List;

/**
 * A page shown by the FragmentNavigator. On every start the page's load task (if any) is run
 * through the host's ApiSequencer; on stop the page's loading is cancelled. The host activity
 * forwards the service outcomes of the page's requests to onRequestSuccess / onRequestFailure and
 * the results of its own sequences to onBroadcastResult; the page ends each request id with
 * finishRequest.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The host interface every page's own host interface extends.
     */
    public interface NavigationCallbacks extends ch.ic21.kedo.navigation.NavigationCallbacks {
    }

    private ApiSequencer sequencer;
    /**
     * Ids of the requests this page has started and not finished yet.
     */
    private final List<Integer> requestIds = new ArrayList<>();

    public abstract FragmentPageEnum getPage();

    /**
     * @return true to cancel the back step
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        sequencer = ((ch.ic21.kedo.navigation.NavigationCallbacks) activity).getSequencer();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntTask task = createLoadTask();
        if (task != null) {
            startRequest(task);
        }
    }

    @Override
    public void onStop() {
        cancelLoading();
        super.onStop();
    }

    /**
     * @return the task that loads what the page still misses, or null when all was at hand
     */
    public IntTask createLoadTask() {
        return null;
    }

    /**
     * Drops the page's requests that are queued or running. Pages also cancel their services here.
     */
    public void cancelLoading() {
        for (Integer id : requestIds) {
            sequencer.signalRunAbort(id);
        }
        requestIds.clear();
    }

    /**
     * Queues the task under a new request id; it runs as soon as the sequencer is free.
     */
    public void startRequest(IntTask task) {
        requestIds.add(sequencer.enqueue(task));
        sequencer.resume();
    }

    /**
     * Ends a request this page started, so the sequencer runs the next task. An id that is not
     * (or no longer) open here is ignored.
     */
    public void finishRequest(int requestId) {
        if (requestIds.remove(Integer.valueOf(requestId))) {
            sequencer.signalRunComplete(requestId);
        }
    }

    /**
     * A service of this page delivered a result.
     */
    public void onRequestSuccess(int requestId, ApiActions action, Object result, boolean fromCache) {
    }

    /**
     * A service of this page failed.
     */
    public void onRequestFailure(int requestId, ApiActions action, Throwable error) {
    }

    /**
     * A result of one of the host's own sequences, passed on to the current page.
     */
    public void onBroadcastResult(int requestId, ApiActions action, Object result, boolean fromCache) {
    }

    public FragmentActivity getFragmentActivityOrSelf() {
        return getActivity();
    }
}
