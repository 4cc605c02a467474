/*
 * Shows a device list in which the first two rows each hold a pair of devices in a large layout,
 * and every later row holds a single device. The constructor builds supplier, OS and
 * product-category filters from the remote configuration. It then adds derived flags to each
 * device, drops categories no device uses, and restores saved selections from shared preferences.
 * When a filter reports a change, onChanged reruns DeviceListFilter with the last text query. That
 * filter narrows the full device list by category, text, supplier and OS into visibleDevices,
 * which getView reads through mapPosition, and savePreferences writes the current selections back.
 */
package ch.ic21.kedo.pages.devices;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ic21.colossus.api.data.ApiConfiguration;
import ch.ic21.colossus.api.data.ApiFilterDefinition;
import ch.ic21.colossus.api.data.ApiFilterDefinitionElement;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.api.client.ImageLoader;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.helpers.FilterData;
import ch.ic21.kedo.helpers.ProductCategoryFilter;
import ch.ic21.kedo.helpers.ViewFonts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressLint("DefaultLocale")
@SuppressWarnings("deprecation")
public class DeviceListItemAdapter extends BaseAdapter implements Filterable, FilterData.OnChangeListener {

    private static final String TAG = DeviceListItemAdapter.class.getSimpleName();
    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(TAG);

    /**
     * One loader shared by every adapter instance, fetched from the application singleton when the
     * class is loaded.
     */
    protected static final ImageLoader imageLoader = KedoApplication.getInstance().getImageLoader();

    /**
     * When false, publishResults still replaces visibleDevices but tells the list view nothing.
     */
    public boolean notifyOnChange = true;

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Full, unfiltered list; initFilters adds entries to the flags lists of these DeviceInfo
     * objects in place, so the caller's objects change too.
     */
    private final List<DeviceInfo> devices;
    /**
     * Bit values combined in DeviceItemHolder.bind into an index for smallIcons and mediumIcons.
     */
    private static int flag4G = 0x01, flagNew = 0x02;
    /**
     * Indexed by that bitmask: 1 is 4G only, 2 is new only, 3 is both; index 0 is never read
     * because a zero mask hides the badge instead.
     */
    private static int smallIcons[] = { 0, R.drawable.icon_4g_small, R.drawable.icon_new_small, R.drawable.icon_new_4g_small };
    private static int mediumIcons[] = { 0, R.drawable.icon_4g_medium, R.drawable.icon_new_medium, R.drawable.icon_new_4g_medium };

    /**
     * Devices that passed the category filter, rebuilt on each filtering pass and also handed to
     * ResultsListener.
     */
    private final List<DeviceInfo> filteredByType = new ArrayList<DeviceInfo>();
    /**
     * Devices that also passed the text, supplier and OS checks; built off the UI thread and
     * copied out before publishing.
     */
    private final List<DeviceInfo> filteredResults = new ArrayList<DeviceInfo>();
    /**
     * The list getView, getCount and getDevice read; only publishResults replaces its contents.
     */
    private final List<DeviceInfo> visibleDevices = new ArrayList<DeviceInfo>();

    /**
     * Every supplier key from the configuration except "-1", used by matchesSupplier to tell
     * listed suppliers from unlisted ones.
     */
    private HashSet<String> supplierKeys;
    FilterData supplierFilter;
    List<ApiFilterDefinitionElement> supplierElements = new ArrayList<ApiFilterDefinitionElement>();

    FilterData osFilter;
    List<ApiFilterDefinitionElement> osElements = new ArrayList<ApiFilterDefinitionElement>();

    FilterData categoryFilter;
    List<ApiFilterDefinitionElement> categoryElements = new ArrayList<ApiFilterDefinitionElement>();

    private final ApiConfiguration apiConfiguration;

    private final SharedPreferences prefs;
    private final ResultsListener resultsListener;

    public DeviceListItemAdapter(Context context, int layout, List<DeviceInfo> devices, ItemClickListener itemClickListener, ResultsListener resultsListener) {
        // The configuration is read once, so filter definitions are taken only at construction.
        this.apiConfiguration = KedoApplication.getInstance().getStartupManager().getRemoteClientConfig(false);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.devices = devices;
        this.itemClickListener = itemClickListener;
        this.resultsListener = resultsListener;

        // prefs is assigned before initFilters runs because restoreFilter reads it.
        prefs = context.getSharedPreferences("DevicesListItemAdapter", Context.MODE_PRIVATE);

        initFilters();
    }

    public List<DeviceInfo> getVisibleDevices() {
        return visibleDevices;
    }

    private void initFilters() {
        // Only the keys deviceSupplier, feature_os and prodCat are recognised; definitions with
        // any other key are ignored.
        for (ApiFilterDefinition filterDefinition : apiConfiguration.getMobileDeviceFilterDefs()) {
            if (filterDefinition == null)
                continue;

            String key = filterDefinition.getKey();

            if (key.equals("deviceSupplier")) {
                supplierElements = filterDefinition.getElements();
                supplierFilter = new FilterData(key, supplierElements, FilterData.FilterSelectType.fromFilterType(filterDefinition.getType()), this);
                supplierKeys = new HashSet<String>(getSupplierFilter().getAllKeys());
                // "-1" is taken out so that matchesSupplier can treat it as the bucket for any
                // supplier not named in the configuration.
                supplierKeys.remove("-1");
                log.trace("deviceSupplier: {}", supplierElements.toString());
            } else if (key.equals("feature_os")) {
                osElements = filterDefinition.getElements();
                osFilter = new FilterData(key, osElements, FilterData.FilterSelectType.fromFilterType(filterDefinition.getType()), this);
                log.trace("feature_os: {}", osElements.toString());
            } else if (key.equals("prodCat")) {
            	// The elements are copied into a new list, so removing unused categories below
            	// does not change the list held by the definition.
            	categoryElements = new ArrayList<ApiFilterDefinitionElement>();
            	categoryElements.addAll(filterDefinition.getElements());
                categoryFilter = new ProductCategoryFilter(context, categoryElements, FilterData.FilterSelectType.fromFilterType(filterDefinition.getType()), this);
                log.trace("prodCat: {}", categoryElements.toString());
            }
        }

        // devices without any known OS flag get an empty flag
        Set<String> osKeys = osFilter.getAllKeys();
        // Uses osKeys, the keys of osFilter, so a device with none of them gets the empty flag
        // added below.
        for (DeviceInfo device : devices) {
            final List<String> flags = device.flags;
            
            boolean foundMatch = false;
            
            for (String flag : flags) {
            	if (osKeys.contains(flag)) {
            		foundMatch = true;
            		break;
            	}
            }

            if (!foundMatch)
                flags.add("");
        }
        
        // A phone marked ABO or PREPAID also gets MOBILE_PHONE_ABO or MOBILE_PHONE_PREPAID. For
        // example, [MOBILE_PHONE, PREPAID] gains MOBILE_PHONE_PREPAID. This runs before the
        // pruning below, so categories keyed on derived flags are kept. The contains checks stop
        // duplicates if the same DeviceInfo objects pass through again.
        for (DeviceInfo device : devices) {
            final List<String> flags = device.flags;
            
            if (flags.contains("MOBILE_PHONE")) {
                if (flags.contains("ABO") && !flags.contains("MOBILE_PHONE_ABO"))
                    flags.add("MOBILE_PHONE_ABO");
                if (flags.contains("PREPAID") && !flags.contains("MOBILE_PHONE_PREPAID"))
                    flags.add("MOBILE_PHONE_PREPAID");
            }
        }

        // remove all categories not in the devices keys (flags)
        Set<String> used = new HashSet<String>();
        // Removing through the iterator allows deletion while looping; a category stays only if at
        // least one device carries its key among its flags.
        for (Iterator<ApiFilterDefinitionElement> iterator = categoryElements.iterator(); iterator.hasNext();) {
        	ApiFilterDefinitionElement element = iterator.next();
            String key = element.getFilterKey();
            boolean foundMatch = false;

            for (DeviceInfo device : devices) {
                if (device.flags.contains(key)) {
                	foundMatch = true;
                    break;
                }
            }
            
            if (!foundMatch)
            	iterator.remove();
        }

        restoreFilter(supplierFilter);
        restoreFilter(osFilter);
        restoreFilter(categoryFilter);
    }

    public FilterData getSupplierFilter() {
        return supplierFilter;
    }

    public FilterData getOsFilter() {
        return osFilter;
    }

    public FilterData getCategoryFilter() {
        return categoryFilter;
    }

    public DeviceInfo getDevice(int position) {
    	return visibleDevices.get(position);
    }
    
    /**
     * Turns a row index into the index of its first device in visibleDevices. Rows 0 and 1 each
     * take two devices, so row 0 gives 0, row 1 gives 2 and row 2 gives 4. Every later row takes
     * one device, so row p gives p + 2.
     */
    private int mapPosition(int position) {
    	if (position < 2)
    		return position * 2;
    	
    	return position + 2;
    }
    
    public void savePreferences() {
        // All three filters go into one editor, and commit writes them synchronously.
        SharedPreferences.Editor e = prefs.edit();
        saveFilter(e, supplierFilter);
        saveFilter(e, osFilter);
        saveFilter(e, categoryFilter);
        e.commit();
    }

    private void saveFilter(SharedPreferences.Editor e, FilterData filter) {
        final String key = filter.getKey();
        Set<String> selected = filter.getSelectedKeys();
        // An unfiltered filter is stored as an empty value rather than its selection.
        if (!filter.isFiltered())
            selected = new HashSet<String>();
        e.putString(filter.getKey(), TextUtils.join(",", selected));
    }

    private void restoreFilter(FilterData filter) {
        // The saved value is split on commas, so "a,b" selects the elements with keys a and b. A
        // missing entry yields a single empty token. Any exception from the index lookup or the
        // selection is logged at trace level, and that token is skipped.
        String value = prefs.getString(filter.getKey(), "");
        String values[] = value.split(",");

        for (String string : values) {
            try {
                filter.setElementSelected(filter.indexOfKey(string), true);
            } catch (Exception e) {
                log.trace("error", e);
            }
        }
    }

    @Override
    public int getCount() {
    	// Counts rows, not devices, since rows 0 and 1 hold two devices each. For 5 devices the
    	// count goes 5 to 4 to 3, giving rows (0,1), (2,3) and (4). For 3 devices it is 2, giving
    	// rows (0,1) and (2). For 0 or 1 device nothing is subtracted.
    	int size = visibleDevices.size();
    	
    	if (size > 1)
    		size--;
    	
    	if (size > 2)
    		size--;
    	
        return size;
    }

    public long getItemId(int position) {
        // For a paired row this is the id of the pair's first device.
        DeviceInfo device = visibleDevices.get(mapPosition(position));
        return device.deviceId;
    }

    public boolean hasStableIds() {
        return true;
    }

    public Object getItem(int position) {
        return visibleDevices.get(position);
    }

    public int getItemViewType(int position) {
        // Rows 0 and 1 use the paired top-products layout; all later rows use the single-device
        // layout.
        return (position < 2 ? 0 : 1);
    }

    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        BaseItemHolder vh;

        // Android passes back only views of the same view type, so the holder cast in the else
        // branch matches the layout.
        if (v == null) {

            if (getItemViewType(position) == 0) {
                v = inflater.inflate(R.layout.devices_listitem_top_products, null);
                vh = new TopProductsHolder(v);

            } else {
                v = inflater.inflate(R.layout.devices_listitem, null);
                vh = new DeviceItemHolder(v, R.id.deviceItemRoot, smallIcons);

            }

            v.setTag(vh);

            // Fonts are applied only when a view is inflated; recycled views keep the fonts they
            // already have.
            ViewFonts.applyFont(v);
        } else {
            vh = (BaseItemHolder) v.getTag();
        }

        // The holder gets a device index, not the row index.
        vh.bind(mapPosition(position), visibleDevices);

        return v;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Created lazily; onChanged also goes through here, so filter is non-null before
        // applyQuery is called.
        if (filter == null)
            filter = new DeviceListFilter();
        return filter;
    }

    @Override
    public void onChanged() {
        getFilter();
        filter.applyQuery();
    }

    private abstract class BaseItemHolder {
        public abstract void bind(int position, List<DeviceInfo> devices);
    }
    
    private class TopProductsHolder extends BaseItemHolder {
		private final View secondRoot;
        private final DeviceItemHolder firstHolder;
		private final DeviceItemHolder secondHolder;

		/**
		 * findViewById on a view returns that view when the id is its own, so each
		 * DeviceItemHolder's rootView is the product container itself.
		 */
		public TopProductsHolder(View v) {
        	View root1 = v.findViewById(R.id.product1);
        	firstHolder = new DeviceItemHolder(root1, R.id.product1, mediumIcons);
        	
        	secondRoot = v.findViewById(R.id.product2);
        	secondHolder = new DeviceItemHolder(secondRoot, R.id.product2, mediumIcons);
		}

        @Override
        public void bind(int position, List<DeviceInfo> devices) {
        	firstHolder.bind(position, devices);
        	
        	// The second slot is hidden when there is no following device. With 3 visible devices,
        	// row 1 binds device 2 and hides its second slot.
        	if (position + 1 < devices.size()) {
            	secondRoot.setVisibility(View.VISIBLE);
            	secondHolder.bind(position + 1, devices);
        	} else {
        		secondRoot.setVisibility(View.GONE);
        	}
        }
    }

    private class DeviceItemHolder extends BaseItemHolder {
        private int boundPosition;

        public View rootView = null;
        public TextView topText = null;
        public TextView bottomText = null;
        public TextView priceText = null;
        public ImageView imageView = null;
        public ImageView productImageView = null;
        public ImageView flag4GView = null;
		private String lastImageKey;
		private ImageView lastImageView;

        private boolean isLoaded = false;

		private final int icons[];

        public DeviceItemHolder(View v, int rootViewId, int []icons) {
            rootView = v.findViewById(rootViewId);

            topText = (TextView) v.findViewById(R.id.toptext);
            bottomText = (TextView) v.findViewById(R.id.bottomtext);
            priceText = (TextView) v.findViewById(R.id.textPrice);
            flag4GView = (ImageView) v.findViewById(R.id.image4g);
            imageView = (ImageView) v.findViewById(R.id.icon);
            productImageView = (ImageView) v.findViewById(R.id.imageProduct);

            this.icons = icons;
        }

        /**
         * Every field is rewritten or cleared here, because the same views are reused for
         * different devices.
         */
        @Override
        public void bind(final int position, List<DeviceInfo> devices) {
            this.boundPosition = position;
            DeviceInfo device = devices.get(position);

            if (topText != null)
                topText.setText(device.name);
            if (bottomText != null)
                bottomText.setText(device.manufacturer);

            // A null or empty cost clears the price text, so a recycled view does not show the
            // previous device's price.
            if (priceText != null && org.apache.commons.lang.StringUtils.isNotEmpty(device.cost)) {
                priceText.setText(context.getString(R.string.currency_incl_number_abbreviated, device.cost));
            } else if (priceText != null) {
                priceText.setText("");
            }

            if (flag4GView != null) {
                // With has4G and isNew both true the mask is 1 | 2 = 3, which picks the combined
                // 4G-and-new icon.
                int flags = 0;

                if (device.has4G)
                    flags |= flag4G;

                if (device.isNew)
                    flags |= flagNew;

                if (flags == 0) {
                    flag4GView.setVisibility(View.INVISIBLE);
                } else {
                    flag4GView.setImageResource(icons[flags]);
                    flag4GView.setVisibility(View.VISIBLE);
                }
            }

            if (imageView != null) {
                loadImage(device.imageKey, 80, 80, imageView);
            }
            
            if (productImageView != null) {
                int widthDp;

                // Screen width in dp. For example, 1080 pixels at density 3 gives 360, so the
                // product image is requested at 180 by 135.
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                widthDp = (int) (metrics.widthPixels / metrics.density);

                loadImage(device.imageKey, widthDp / 2, (int) (widthDp / 2 * 0.75f), productImageView);
            }

            // The listener is replaced on every bind, so a recycled view reports its current
            // device. It passes the device's index in visibleDevices, which matches getDevice.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick2(position);
                }
            });
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		private void loadImage(final String imageKey, final int widthDp, final int heightDp, ImageView view) {
            lastImageView = view;
            // The tag joins the image key and the requested size. For example, key k at 80 by 80
            // gives "k80x80".
            String tag = imageKey + String.format("%sx%s", widthDp, heightDp);
			// If the view already carries this tag, the same image at the same size was requested
			// before, and no reload happens.
			if (!tag.equals(lastImageView.getTag())) {
                lastImageView.setTag(tag);

                lastImageKey = imageKey;

	            // The old bitmap is cleared so a recycled view shows no stale image. On API 14 and
	            // later, any running animation is also cancelled and the view is made fully
	            // transparent before loading.
	            lastImageView.setImageBitmap(null);
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	                lastImageView.animate().cancel();
	                lastImageView.setAlpha(0.f);
	            }

				imageLoader.loadIntoView(ImageLoader.ImageType.DEVICE, widthDp, heightDp, 1,
                        imageKey, imageKey, lastImageView, true);
			}
		}
    }


    
    private DeviceListFilter filter;
    private ItemClickListener itemClickListener = null;

    // ItemClickListener

    public interface ItemClickListener {
        public abstract void onItemClick2(int position);
    }

    @SuppressLint("DefaultLocale")
    public class DeviceListFilter extends Filter {
        /**
         * Holds the last query and doubles as the lock around the shared working lists.
         */
        private final FilterState state = new FilterState();

        private class FilterState {
            CharSequence query = "";
            boolean isActive = false;
        }

        /**
         * Reruns filtering with the last query. Filter.filter runs performFiltering on a worker
         * thread and then publishResults on the UI thread.
         */
        public void applyQuery() {
            filter(state.query);
        }

        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // performFiltering runs off the UI thread. filteredByType and filteredResults are
            // rebuilt under this lock, and results.values is a copy of that list, which publishResults
            // copies into visibleDevices.
            synchronized (state) {

                // filter by type first:

                filteredByType.clear();
                for (DeviceInfo di : devices) {
                    goodtype: {
                        // A device passes the category step if any selected category key appears
                        // in its flags. With no category selected, foundMatch stays false and
                        // every device is rejected.
                        Set<String> selectedCategories = categoryFilter.getSelectedKeys();
                        Collection<String> deviceCategories = di.flags;
                        Iterator<String> selectedIterator = selectedCategories.iterator();
                        Iterator<String> deviceIterator;

                        boolean foundMatch = false;
                        
                        while (selectedIterator.hasNext()) {
                        	final String key = selectedIterator.next();                        	
                            deviceIterator = deviceCategories.iterator();
                            
                            while (deviceIterator.hasNext()) {
                            	final String s = deviceIterator.next();
                                if (s.equals(key)) {
                                	foundMatch = true;
                                	break;
                                }
                            }
                            
                            if (foundMatch)
                            	break;
                        }

                        if (!foundMatch) {
                            log.trace("Rejected by Type Filter, {} not in {}", di.flags, selectedCategories);
                            continue;
                        }
                    }

                    filteredByType.add(di);
                }

                // The query is kept for applyQuery, then lower-cased and trimmed. An empty query
                // matches every device that has a non-null name, manufacturer or info.
                state.query = constraint;
                String query = constraint.toString().toLowerCase().trim();

                filteredResults.clear();
                nextDevice: for (DeviceInfo di : filteredByType) {

                    if ((di.name != null && di.name.toLowerCase().contains(query)) ||
                            (di.manufacturer != null && di.manufacturer.toLowerCase().contains(query)) ||
                            (di.info != null && di.info.toLowerCase().contains(query))) {

                        goodsupplier: {

                            // The supplier check applies only when at least one supplier element
                            // is selected.
                            if (supplierFilter.countSelected() > 0) {
                                Set<String> selectedSuppliers = supplierFilter.getSelectedKeys();
                                boolean found = matchesSupplier(selectedSuppliers, di);

                                if (!found) {
                                    log.trace("Rejected by supplierFilter,{} not in {}", di.manufacturerKey, selectedSuppliers);
                                    continue nextDevice;
                                }
                            }
                        }

                        goodos: {
                            // Unlike the supplier check, the OS check depends on isFiltered rather
                            // than the selection count.
                            if (osFilter.isFiltered()) {
                                Set<String> selectedOS = osFilter.getSelectedKeys();
                                Collection<String> deviceFlags = di.flags;
                                Iterator<String> osIt = selectedOS.iterator();
                                Iterator<String> deviceIt;

                                boolean foundMatch = false;
                                nextOs: while (osIt.hasNext()) {
                                	final String key = osIt.next();
                                    deviceIt = deviceFlags.iterator();
                                    while (deviceIt.hasNext()) {
                                    	final String s = deviceIt.next();
                                        if (s.equals(key)) {
                                        	foundMatch = true;
                                        	break nextOs;
                                        }
                                    }
                                }

                                if (!foundMatch) {
                                    log.trace("Rejected by OS Filter, {} not in {}, {}", new Object[] { di.flags, selectedOS, di.deviceKey });
                                    continue nextDevice;
                                }
                            }
                        }

                        filteredResults.add(di);
                    }
                }

                // A copy is published, so the next pass can rebuild filteredResults without
                // changing the list handed to the UI thread.
                results.values = new ArrayList<DeviceInfo>(filteredResults);
                results.count = filteredResults.size();
            }

            return results;
        }

		private boolean matchesSupplier(Set<String> selectedSuppliers, DeviceInfo di) {
			// A manufacturerKey that is not in supplierKeys is treated as "-1". Such a device
			// passes only when the "-1" element is selected.
			String deviceSupplier = di.manufacturerKey;
			if (!supplierKeys.contains(deviceSupplier)) {
				log.trace("{} replaced by -1", deviceSupplier);
                deviceSupplier = "-1";
            }
			
			return selectedSuppliers.contains(deviceSupplier);
		}

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread, so visibleDevices changes only here, between layout passes.
            visibleDevices.clear();
            visibleDevices.addAll((Collection<DeviceInfo>) results.values);

            if (notifyOnChange) {
                // An empty result invalidates the data set instead of reporting a change.
                if (results.count > 0)
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();
            }

            if (resultsListener != null) {
                // filtersActive reflects only the supplier and OS filters, not the category
                // selection or the text query.
                boolean filtersActive = false;
                filtersActive |= supplierFilter.isFiltered();
                filtersActive |= osFilter.isFiltered();

                // filteredByType is passed directly, not copied, so the next filtering pass
                // rebuilds the list the listener received.
                resultsListener.onResultsChanged(filteredByType, visibleDevices, filtersActive);
            }
        }

    }
    
    public interface ResultsListener {
        public abstract void onResultsChanged(List<DeviceInfo> types, List<DeviceInfo> matches, boolean filtersActive);
    }
    
    /**
     * Resets only the supplier and OS filters; the category selection and the stored query are
     * left unchanged.
     */
    public void resetFilters() {
        if (getSupplierFilter() != null)
            getSupplierFilter().reset();
        if (getOsFilter() != null)
            getOsFilter().reset();
    }

}
