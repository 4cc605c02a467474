/*
 * Shows a swipeable pager of device details, with one child DeviceFragment per entry of the shared
 * FilteredDevices list, opened at the device whose id came from the arguments or the saved state.
 * onActivityCreated reads that list and navigates back when it is null. createLoadTask then builds
 * the pager synchronously and jumps to the matching device. Variant choice and selected-device
 * lookup go to the child fragment at the pager's current page, and a confirmed device is passed to
 * the host activity together with the page that opened this screen. The current page's device id
 * is kept on pause and in saved state, so a recreated screen reopens on it.
 */
package ch.ic21.kedo.pages.devicedetails;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.analytics.AnalyticsTracker;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.service.results.GetDevicesListResult;
import ch.ic21.kedo.callbacks.IntTask;
import ch.ic21.kedo.dataholder.FilteredDevices;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.DeviceVariant;
import ch.ic21.kedo.layout.Labeled;
import ch.ic21.kedo.layout.Marker;
import ch.ic21.kedo.mvvm.base.StateModel;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.DevicesDetails_State;
import ch.ic21.kedo.mvvm.views.ScreenView;
import ch.ic21.kedo.navigation.BaseFragment;
import ch.ic21.kedo.navigation.FragmentNavigator;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.navigation.StatefulActivity;

import java.util.List;

public class DeviceDetailsFragment
        extends StatefulActivity<DevicesDetails_State>
        implements Marker, Labeled, ScreenView, DeviceSelectionListener, VariantSelector {
    private ViewPager pager;
    /**
     * Device to show. It comes from the arguments, is replaced by the saved-state value when
     * present, and is refreshed from the current page on pause.
     */
    private long deviceId;
    private List<DeviceInfo> devices;
    private DeviceDetailsHost host;
    private DevicePagerAdapter adapter;
    private GetDevicesListResult devicesResult;

    /**
     * Passed back unchanged to the host with every confirmed device.
     */
    private FragmentPageEnum callingPage;

    @Override
    public void selectVariant(DeviceVariant variant) {
        // Expects setupPager to have run and the current page's fragment to be instantiated by the
        // adapter.
        adapter.getFragment(pager.getCurrentItem()).selectVariant(variant);
    }

    @Override
    public DeviceInfo getSelectedDevice() {
        // Returns null until both the view and the pager adapter exist.
        if (adapter == null || pager == null) {
            return null;
        } else {
            return adapter.getFragment(pager.getCurrentItem()).getSelectedDevice();
        }
    }

    /**
     * Writes the keys that onCreate reads back. callingPage is stored by enum name, so it must be
     * non-null.
     */
    public static DeviceDetailsFragment newInstance(long selectedDeviceId, FragmentPageEnum callingPage) {
        DeviceDetailsFragment fragment = new DeviceDetailsFragment();

        Bundle args = new Bundle();
        args.putLong("id", selectedDeviceId);
        args.putString("callingPage", callingPage.name());
        fragment.setArguments(args);
        return fragment;
    }

    public DeviceDetailsFragment() {
        super(DevicesDetails_State.class);
    }

    @Override
    public void onStateChanged(StateModel state) {

    }

    @Override
    protected StateViewModel<?, ?> createViewModel(DevicesDetails_State state) {
        return null;
    }

    @Override
    public FragmentPageEnum getPage() {
        return FragmentPageEnum.DEVICES_DETAILS;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement DeviceDetailsHost, otherwise this cast throws
        // ClassCastException.
        this.host = (DeviceDetailsHost) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // valueOf throws IllegalArgumentException if the stored name is not a constant, so
        // arguments must come from newInstance.
        callingPage = FragmentPageEnum.valueOf(getArguments().getString("callingPage"));
        deviceId = getArguments().getLong("id");
        // The saved id wins over the argument, so after recreation the pager reopens on the last
        // viewed device rather than the one first requested.
        if (savedInstanceState != null && savedInstanceState.containsKey("id")) {
            deviceId = savedInstanceState.getLong("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.devices_details, container, false);

        pager = (ViewPager) view.findViewById(R.id.devices_details_pager);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentNavigator navigator = host.getNavigator();

        // This reads the shared static list rather than a copy, so the pager shows whatever that
        // list holds when it is built.
        devices = FilteredDevices.filteredDeviceInfos;

        if (devices == null) {
            // Execution continues after goBack. createLoadTask checks for the null list again and
            // skips building the pager.
            navigator.goBack();
        }

        // On first creation the adapter does not exist yet. Only a recreated view with an adapter
        // left from before gets refreshed here.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (pager != null && devices != null) {
            // Saves the current page's device id, not the originally requested one.
            outState.putLong("id", devices.get(pager.getCurrentItem()).deviceId);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        if (pager != null && devices != null) {
            // Syncs deviceId with the visible page so a later setupPager reopens on the same
            // device.
            deviceId = devices.get(pager.getCurrentItem()).deviceId;
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface DeviceDetailsHost extends BaseFragment.NavigationCallbacks {
        void showDevice(DeviceInfo deviceInfo, FragmentPageEnum callingPage);
    }

    @Override
    public void onDeviceSelected(DeviceInfo device) {
        host.showDevice(device, callingPage);
    }

    // The pager is built from the filtered device list, not from the passed list
    public void setupPager(final List<DeviceInfo> devices) {

        // For example, with list ids [5, 9, 12] and deviceId 9, the loop below moves to index 1
        // and logs one view. With no match, the pager stays on its default item and nothing is
        // tracked.
        adapter = new DevicePagerAdapter(this, getChildFragmentManager(), this.devices, deviceId);
        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        for (int index = 0; index < this.devices.size(); index++) {
            final DeviceInfo device = this.devices.get(index);
            if (device.deviceId == deviceId) {
                pager.setCurrentItem(index);
                AnalyticsTracker.getInstance().trackDeviceViewed(device.deviceKey);
                break;
            }
        }
    }

    @Override
    public IntTask createLoadTask() {
        // Always returns null, because the pager is built right here rather than by a background
        // task.
        super.createLoadTask();
        if (devices == null) {
            // going back, see onActivityCreated
            return null;
        }

        KedoApplication.getInstance().getSessionCache();
        // The result is kept in a field; its device list reaches setupPager, which builds from
        // this.devices instead.
        devicesResult = KedoApplication.getInstance().getStartupManager().getDevicesListResult(false);

        setupPager(devicesResult.deviceInfos);
        return null;
    }

    @Override
    public void cancelLoading() {
        super.cancelLoading();
    }

    @Override
    public void onRequestSuccess(int taskId, ApiActions action, Object data, boolean fromCache) {
        super.onRequestSuccess(taskId, action, data, fromCache);

    }

    @Override
    public void onRequestFailure(int taskId, ApiActions action, Throwable exception) {
        super.onRequestFailure(taskId, action, exception);

        // API errors are handed to the base finishRequest with the failing task id.
        finishRequest(taskId);
    }

    @Override
    public CharSequence getLabel() {
        // Uses getActivity, so it is only valid while the fragment is attached.
        return getActivity().getString(R.string.title_device_details);
    }
}
