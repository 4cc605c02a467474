/*
 * Shows the device list, with a search box and supplier, operating-system and category filters.
 * Devices come from the startup manager in createLoadTask and are handed to the view model. State
 * changes return through onStateChanged to showDevices, which builds a new DeviceListItemAdapter,
 * syncs the category spinner, reapplies the search query and installs the adapter. The adapter
 * reports back through onResultsChanged, which updates counts and scroll position, and
 * onItemClick2, which opens a device or a variant dialog. attachTo builds the filter panel inside
 * a container supplied from outside, and it needs the adapter to exist before its controls are
 * wired.
 */
package ch.ic21.kedo.pages.devices;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ic21.kedo.KedoActivity;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ImageLoader;
import ch.ic21.kedo.api.service.results.GetDevicesListResult;
import ch.ic21.kedo.callbacks.IntTask;
import ch.ic21.kedo.dataholder.FilteredDevices;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.DeviceVariant;
import ch.ic21.kedo.dialog.DialogFactory;
import ch.ic21.kedo.helpers.FilterData;
import ch.ic21.kedo.helpers.ViewFonts;
import ch.ic21.kedo.layout.Labeled;
import ch.ic21.kedo.layout.LayoutAdjuster;
import ch.ic21.kedo.layout.Marker;
import ch.ic21.kedo.mvvm.base.StateModel;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.DevicesList_State;
import ch.ic21.kedo.mvvm.viewmodel.DevicesListViewModel;
import ch.ic21.kedo.mvvm.views.DevicesListView;
import ch.ic21.kedo.navigation.BaseFragment;
import ch.ic21.kedo.navigation.FragmentPageEnum;
import ch.ic21.kedo.navigation.StatefulActivity;
import ch.ic21.kedo.pages.devicedetails.VariantDialogFragment;
import ch.ic21.kedo.pages.devicedetails.VariantSelector;
import ch.ic21.kedo.utils.ImageViewUtils;
import ch.ic21.kedo.views.AnimatedList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The host activity doubles as the device-open target and the KedoActivity whose action bar holds
 * the category spinner.
 */
public class DevicesListFragment extends StatefulActivity implements ImageLoader.ImageCallback,Marker, LayoutAdjuster, Labeled,DevicesListView, VariantSelector,DeviceListItemAdapter.ResultsListener,DeviceListItemAdapter.ItemClickListener {

	private AnimatedList deviceList;
    private DeviceListItemAdapter adapter;
    private DeviceInfo selectedDevice;
	private TextView deviceNameText;
	private ImageView compareImage;
	private GetDevicesListResult devicesResult;
	private View compareArea;
	private FragmentPageEnum callingPage;
	private DeviceSelectionListener listener;
	private View filterWrapper;
	private View rootView;
	private String searchQuery;
	private MenuItem searchItem;
	private DeviceListItemAdapter.DeviceListFilter deviceFilter;
	private View filtersView;
	private TextView filtersText;
    private DevicesListViewModel viewModel;
    private KedoActivity activity;
    /**
     * -1 means no scroll position is saved; onPause sets it and onResultsChanged uses it once.
     */
    private int savedListPosition = -1;
    /**
     * Pixel offset of the first visible row's top edge, passed to setSelectionFromTop along with
     * savedListPosition.
     */
    private int savedListTop;

    /**
     * Keeps the view model in a field and registers this fragment so state changes reach
     * onStateChanged; onDestroy unregisters it.
     */
    protected DevicesListViewModel createViewModel(DevicesList_State s) {
        viewModel = new DevicesListViewModel(getActivity(), s);
        viewModel.addListener(this);
        return viewModel;
    }

    @Override
    protected StateViewModel createViewModel(StateModel s) {
        return createViewModel((DevicesList_State)s);
    }

    /**
     * Stores the enum's name; onCreate turns it back with valueOf, so page must not be null.
     */
    public static DevicesListFragment newInstance(FragmentPageEnum page){
        DevicesListFragment fragment = new DevicesListFragment();
        Bundle args = new Bundle();
        args.putString("callingPage", page.name());
        fragment.setArguments(args);
        return fragment;
    }

    public DevicesListFragment(){
        super(DevicesList_State.class);
    }

    @Override
    public FragmentPageEnum getPage() {
        return FragmentPageEnum.DEVICES_LIST;
    }

    @Override
    public void onStateChanged(StateModel state) {
        updateState((DevicesList_State)state);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Enum.valueOf throws when the argument is missing or unknown, so the fragment has to be
		// created through newInstance.
		this.callingPage = FragmentPageEnum.valueOf(getArguments().getString("callingPage"));
		// An empty query tells showDevices there is no search to reapply.
		this.searchQuery = "";	
	    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both casts throw ClassCastException unless the host implements DeviceSelectionListener
		// and extends KedoActivity.
		this.listener = (DeviceSelectionListener) activity;
        this.activity = (KedoActivity)activity;
	}
	   
	@Override
	public void onDetach() {
		super.onDetach();

	}
	
	

	@Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.devices, container, false);
		
		deviceList =(AnimatedList) rootView.findViewById(R.id.listDevices);
		deviceList.setOnItemClickListener(itemClickListener);
		
		
		compareArea = rootView.findViewById(R.id.compareWithArea);
		compareArea.setVisibility(AnimatedList.GONE);
		deviceNameText = (TextView) rootView.findViewById(R.id.textDeviceName);
		compareImage = (ImageView) rootView.findViewById(R.id.imageCompareDevice);
		filterWrapper = rootView.findViewById(R.id.textFilterWrapper);
		filtersText = (TextView)rootView.findViewById(R.id.textFilters);
		rootView.findViewById(R.id.buttonClearFilter).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Uses the same order as showDevices, taking the list snapshot before the
						// data changes. Change notification stays off while the filters reset and
						// both labels refresh, then comes back on. This handler relies on attachTo
						// having already set filtersView.
						deviceList.snapshotChildren();
						adapter.notifyOnChange=false;
						adapter.resetFilters();
						updateFilterView(adapter.getSupplierFilter(),filtersView.findViewById(R.id.selectionSupplierArea));
						updateFilterView(adapter.getOsFilter(),filtersView.findViewById(R.id.selectionOsArea));
						adapter.notifyOnChange=true;	
						
					}
				});
		
		ViewFonts.applyFont(rootView);
		return rootView;
	}
	
	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			((DeviceListItemAdapter)parent.getAdapter()).getDevice(position);

		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Uses the activity field set in onAttach; list navigation makes the category spinner
        // appear, and onDestroyView switches back to standard mode.
        activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		// Without this, onCreateOptionsMenu is never called and the search item is not created.
		setHasOptionsMenu(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}


	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
        // Requires showDevices to have built the adapter before the first pause.
        adapter.savePreferences();
        try {
            // Any failure while reading the scroll position is printed and swallowed, so the pause
            // still completes.
            savedListPosition = deviceList.getFirstVisiblePosition();
            View v = deviceList.getChildAt(0);
            // An empty list has no child, so the offset falls back to 0.
            savedListTop = (v == null) ? 0 : v.getTop();
        }catch (Throwable e){
            e.printStackTrace();
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		if (activity!=null){
            // An open search holds the category spinner aside and would put it back later.
            if (searchItem!=null){
                MenuItemCompat.collapseActionView(searchItem);
            }
            activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		 }
		super.onDestroyView();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Without this, the view model would keep calling a destroyed fragment.
        viewModel.removeListener(this);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
	    // Inflate the menu; this adds items to the action bar if it is present.
		
		inflater.inflate(R.menu.devices_view_actions, menu);
		
		// Kept in a field so onDestroyView can collapse the search before leaving list navigation.
		searchItem = menu.findItem(R.id.action_search);
		final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint(getString(R.string.placeholder_searchDevices));
		// The support SearchView's inner text field, recoloured so that text and hint are white.
		SearchView.SearchAutoComplete et  = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
		et.setTextColor(Color.WHITE);
		et.setHintTextColor(Color.WHITE);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
			@Override
			public boolean onQueryTextSubmit(String newText) {
				// Submitting only stores the query and drops focus; the filtering has already
				// happened in onQueryTextChange.
				searchQuery = newText;
				searchView.clearFocus();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// The query is stored even before a filter exists, so showDevices can apply it to
				// the next adapter.
				searchQuery = newText;
				if (deviceFilter!=null){
					deviceFilter.filter(newText);
				}
				return true;
			}
        
		});
	

	}

	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Only the filter action is handled here; returning false leaves every other item to other
		// handlers.
		if (item != null) {
			switch (item.getItemId()) {
			case R.id.action_filter:
                ((KedoActivity)getActivity()).openFilterDrawer();
				return true;
			
			}
		}
	    return false;
	}
	
	
	@Override
	public void onImageLoaded(Bitmap bitmap, String url,Object object, boolean isFromCache) {
		// The loader hands back the tag object it was given. A bitmap is shown only while that tag
		// still equals the displayed device name, so late images for another device are dropped.
		if (deviceNameText.getText().toString().equals(object)){
			ImageViewUtils.setBitmap(compareImage, bitmap);
			
		}
		
	}
	

    public void updateState(DevicesList_State s){
        showDevices(s.getDevices());
    }

    @Override
    public void showDevices(List<DeviceInfo> devices){

        // A new adapter is built for every state. This fragment serves as both its results
        // listener and its item click listener.
        adapter = new DeviceListItemAdapter(getActivity(), R.layout.devices_listitem,devices,this,this);
        this.deviceFilter = (DeviceListItemAdapter.DeviceListFilter) adapter.getFilter();
        // Category selection is synced before the search query is reapplied, so both act on the
        // new adapter.
        restoreNavigationSelection();
        if (!TextUtils.isEmpty(searchQuery)){
            deviceFilter.filter(searchQuery);
        }
        deviceList.snapshotChildren();
        deviceList.setAdapter(adapter);
    }
	
	

	





	@Override
	public void onResultsChanged(List<DeviceInfo> all, List<DeviceInfo> filtered,boolean isFiltered) {

        // Restores the scroll once after a pause. For example, if the list paused with row 12 at
        // offset -40, it returns to row 12 at -40, and resetting to -1 stops later results from
        // jumping back.
        if(savedListPosition != -1){
            deviceList.setSelectionFromTop(savedListPosition,savedListTop);
            savedListPosition = -1;
        }

		// Runs only after attachTo has built the filter panel and while an activity is attached.
		if (filtersView!=null && getActivity()!=null && all!=null && filtered!=null){
			TextView txt = ((TextView)filtersView.findViewById(R.id.textfilterResult));
			
			// The format string receives the filtered count and then the total, for example 3 and
			// 20 when 3 of 20 devices match.
			String filterResultText = getActivity().getString(R.string.info_filter_results,filtered.size(),all.size());
			
			if (isFiltered){
				if (filtered.size()==0){
					txt.setText(filterResultText);
					filtersText.setText(filterResultText);
					filterWrapper.setVisibility(AnimatedList.VISIBLE);
				}else{
					txt.setText(filterResultText);
					filtersText.setText(filterResultText);
					filterWrapper.setVisibility(AnimatedList.VISIBLE);
				}
				
			}else{

				// With no filter active, the panel shows the no-filter message and the wrapper
				// above the list is hidden; filtersText keeps its last text.
				txt.setText(R.string.info_no_filer_applied);
				filterWrapper.setVisibility(AnimatedList.GONE);
			}
		}
		
	}


    @Override
    public void onItemClick2(int position) {
        // A copy of the currently visible devices is put in the static FilteredDevices holder
        // before navigating.
        FilteredDevices.filteredDeviceInfos = new ArrayList<DeviceInfo>(((DeviceListItemAdapter)deviceList.getAdapter()).getVisibleDevices());
        selectedDevice = (DeviceInfo)deviceList.getAdapter().getItem(position);
        // With more than one variant, the dialog gets the device id and this fragment as its
        // target, and the choice comes back through selectVariant. Otherwise the device opens
        // directly, with callingPage as the page to return to.
        if (selectedDevice.variants.size()>1){
            FragmentManager fm = getFragmentManager();
            VariantDialogFragment dialogFragment = new VariantDialogFragment();
            dialogFragment.setTargetFragment(this, 0);
            Bundle args = new Bundle();
            args.putLong("id", selectedDevice.deviceId);
            dialogFragment.setArguments(args);
            dialogFragment.show(fm, "selectVariantDialog");
        }else {
            listener.openDevice(selectedDevice.deviceId,callingPage);
        }
    }

    @Override
    public CharSequence getLabel() {
        return "";

    }
	
	
	/**
	 * Category spinner rows use 20sp text with the app font: white in the action bar and black in
	 * the drop-down. The casts need each row's root view to be a TextView.
	 */
	private class FilterSpinnerAdapter extends ArrayAdapter<String>{

		public FilterSpinnerAdapter(Context context, int resource,String[] objects) {
			super(context, resource, objects);
			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v = super.getView(position, convertView, parent);
			   ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_SP,20f);
			   ((TextView) v).setTextColor(0xffffffff);
			   ViewFonts.applyFont(v);
			return v;
		}
		
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			
			View v = super.getDropDownView(position, convertView, parent);
			   ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_SP,20f);
			   ((TextView) v).setTextColor(0xff000000);
			   ViewFonts.applyFont(v);
			return v;
		}
		
	}

    @Override
    public void selectVariant(DeviceVariant variant) {
        // selectedDevice is the one set by onItemClick2 before the variant dialog was shown.
        selectedDevice.selectedVariant = variant;
        listener.openDevice(selectedDevice.deviceId,callingPage);
    }

    @Override
    public DeviceInfo getSelectedDevice() {
        return selectedDevice;
    }

    @Override
    public IntTask createLoadTask() {
        super.createLoadTask();
        // Takes the device list from the startup manager and hands its device infos to the view
        // model; the results return through onStateChanged.
        devicesResult = KedoApplication.getInstance().getStartupManager().getDevicesListResult(false);
        viewModel.updateDevices(devicesResult.deviceInfos);
        return null;
    }

    @Override
    public void cancelLoading() {
        super.cancelLoading();
    }

    @Override
    public void onRequestSuccess(int requestId, ApiActions requestType, Object result, boolean fromCache) {
        super.onRequestSuccess(requestId,requestType,result,fromCache);

    }

    @Override
    public void onRequestFailure(int requestId, ApiActions requestType, Throwable th) {
        super.onRequestFailure(requestId,requestType,th);
        // Runs after the base handler so that the failed request is also marked finished.
        finishRequest(requestId);
    }

    @Override
	public void attachTo(ViewGroup group) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Clears the container, so each call replaces any earlier filter panel.
        group.removeAllViews();

		filtersView = inflater.inflate(R.layout.devices_list_filters, group,false);
		// Without an adapter the bare layout is still added, but none of its controls are wired.
		if (filtersView != null && adapter != null) {

			filtersView.findViewById(R.id.removeFilterArea).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Does the same reset as the clear button in onCreateView, and also
							// tells the activity that the filters changed.
							adapter.resetFilters();
							updateFilterView(adapter.getSupplierFilter(),filtersView.findViewById(R.id.selectionSupplierArea));
							updateFilterView(adapter.getOsFilter(),filtersView.findViewById(R.id.selectionOsArea));
                            ((KedoActivity)getActivity()).onFilterChanged();
						}
					});

			setupFilterArea(filtersView.findViewById(R.id.selectionSupplierArea),R.string.label_suppliers, adapter.getSupplierFilter());
			setupFilterArea(filtersView.findViewById(R.id.selectionOsArea),R.string.label_os, adapter.getOsFilter());


			FilterSpinnerAdapter filterAdapter = new FilterSpinnerAdapter(
					getActivity(),android.R.layout.simple_dropdown_item_1line,
					adapter.getCategoryFilter().getNames());
			// Picking spinner entry i marks element i as selected in the adapter's category
			// filter.
			activity.getSupportActionBar().setListNavigationCallbacks(filterAdapter, new ActionBar.OnNavigationListener() {
                @Override
                public boolean onNavigationItemSelected(int i, long l) {
                    adapter.getCategoryFilter().setElementSelected(i,true);

                    return true;
                }
            });


			// Runs after the navigation callbacks are installed, so the restored index applies to
			// the new spinner.
			restoreNavigationSelection();



		}

		ViewFonts.applyFont(filtersView);
		group.addView(filtersView);
	}

    private void restoreNavigationSelection(){
        // If no category is selected, element 0 is selected in the filter and the spinner is left
        // alone. If every category is selected, the spinner moves to the index of the
        // "MOBILE_PHONE_ABO" key. Otherwise it moves to the first key the set's iterator returns,
        // which depends on the set's iteration order.
        Set<String> selected = adapter.getCategoryFilter().getSelectedKeys();
        int spinnerSelection = 0;
        if (selected.isEmpty()){
            adapter.getCategoryFilter().setElementSelected(spinnerSelection, true);
            return;
        }
        if (selected.size()==adapter.getCategoryFilter().getCount()){
            spinnerSelection = adapter.getCategoryFilter().indexOfKey("MOBILE_PHONE_ABO");
        }else{
            Iterator<String> it = selected.iterator();
            String key = it.next();
            spinnerSelection = adapter.getCategoryFilter().indexOfKey(key);
        }
        activity.getSupportActionBar().setSelectedNavigationItem(spinnerSelection);
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void setOpacity(float opacity) {
	}

	/**
	 * Sets the header, makes a tap on the area open the multi-choice dialog, and lets the clear
	 * button reset the data and refresh the label.
	 */
	private void setupFilterArea(View filterArea, final int headerResource,final FilterData data) {
		View filterClickArea = filterArea.findViewById(R.id.filterClickArea);
		final TextView header = (TextView)filterArea.findViewById(R.id.textFilterHeader);
		final TextView selection = (TextView)filterArea.findViewById(R.id.textFilterSelected);

		final View clearButton = filterArea.findViewById(R.id.removeFilterArea);

		header.setText(headerResource);
		selection.setVisibility(AnimatedList.GONE);
		filterClickArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFilterDialog(data,headerResource,selection,clearButton);
			}
		});
		clearButton.setClickable(true);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (data!=null){
					// An empty filter has nothing to reset, so the label is not refreshed either.
					if (data.getCount() == 0) {
						return;
					}
					data.reset();
					updateFilterText(data,selection,clearButton);
				}


			}
		});

		updateFilterText(data,selection,clearButton);
	}
	
	private void showFilterDialog(final FilterData data, int resourceId,final TextView selection,final View clearButton){
		if (data!=null){
			// Each checkbox change updates the data and the label at once. The activity is told
			// only once, when the dialog is dismissed.
			DialogInterface.OnMultiChoiceClickListener multiChoiceListener = new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which,boolean isChecked) {
					data.setElementSelected(which,isChecked);
					updateFilterText(data,selection,clearButton);
				}
			};
            DialogFactory.createFilterDialog(getActivity(), resourceId, data, multiChoiceListener).setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((KedoActivity) getActivity()).onFilterChanged();
                        }
                    });

		}
	}
	
	private void updateFilterView(FilterData data ,View filterView){
		// Does nothing when the filter data or the area view is missing.
		if (data!=null && filterView!=null){
			updateFilterText(data,(TextView)filterView.findViewById(R.id.textFilterSelected),filterView.findViewById(R.id.removeFilterArea));
		}
	}
	
	private void updateFilterText(FilterData data,TextView texView,View clearButton){
		if (data!=null && texView!=null){
			// An empty selected-names text hides both the label and the clear button; otherwise
			// both are shown. clearButton must be non-null whenever data and the text view are.
			texView.setText(data.getSelectedNamesText());
			if (TextUtils.isEmpty(texView.getText())){
				texView.setVisibility(AnimatedList.GONE);
				clearButton.setVisibility(AnimatedList.GONE);	
			}else{
				texView.setVisibility(AnimatedList.VISIBLE);
				clearButton.setVisibility(AnimatedList.VISIBLE);
			}
			
		}
	}
	
	/**
	 * Implemented by the host activity; returnPage is the page to go back to when the device view
	 * closes.
	 */
	public interface DeviceSelectionListener extends BaseFragment.NavigationCallbacks{
		public void openDevice(long deviceId,FragmentPageEnum returnPage);
	}
	
}
