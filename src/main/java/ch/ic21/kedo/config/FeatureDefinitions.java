/*
 * Holds fixed, in-memory lookup tables for device feature keys, filled once by static initializers
 * when the class loads. The ordered featureKeys array is the reference list. featureIndex gives
 * each key's position, featureEntries and featureStringIds pair the same keys with their name
 * string resources, and filterFeatures maps the short filter names in filterKeys onto feature
 * keys. Static initializers run in source order, so each block runs after the field it fills has
 * been created. Adding or reordering a feature means changing the array, both resource tables and,
 * for a filterable feature, the filter tables, or the parallel structures fall out of step.
 */
package ch.ic21.kedo.config;

import ch.ic21.kedo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Definitions for supplier and device feature values.
 */
public abstract class FeatureDefinitions
{


	/**
	 * Order is significant: featureIndex derives each key's position from where it appears here.
	 */
	public static final String[] featureKeys =
	{
		 "linked_supplier_names",
		 "feature_formFactor",
		 "feature_smartphone",
		 "feature_colour",
		 "feature_memory_internal_storage_MB",
		 "feature_keyboard",
		 "feature_os",
		 "feature_dimensions_mm",
		 "feature_weight_g",
		 "feature_display_resolution_pixels",
		 "feature_display_diagonal_inches",
		 "feature_camera_resolution_MP",
		 "feature_data_speed",
		 "feature_bluetooth",
		 "feature_wifi",
		 "feature_gps",
		 "feature_usb",
		 "feature_microSD",
		 "feature_dualsim",
		 "feature_audio_connector",
		 "feature_radio",
		 "feature_tv_out",
		 "feature_battery_standby",
		 "feature_battery_talktime"
	};

	/**
	 * Map of feature keys to their index ({@link #featureKeys}).
	 */
	public static final Map<String, Integer> featureIndex = new HashMap<>();

	static {
		// Each key gets the map's size before its own insertion, which equals its array position:
		// "linked_supplier_names" gets 0, "feature_formFactor" 1 and "feature_battery_talktime"
		// 23.
		for (String key : featureKeys) {
			// A duplicate key would overwrite its earlier entry without growing the map, leaving
			// that key and every later key one lower than its array position.
			featureIndex.put(key, featureIndex.size());
		}
	}

	/**
	 * List of feature keys and their name string resources.
	 */
	public static final List<FeatureEntry> featureEntries = new ArrayList<>();


	/**
	 * For each feature key, contains the string resource id with the human readable name for that
	 * feature.
	 */
	public static final Map<String, Integer> featureStringIds = new HashMap<>();

	/**
	 * List of the filter keys
	 */
	public  static final List<String> filterKeys = new ArrayList<>();

	/**
	 * Maps the filter keys to their representing features of {@link #featureKeys featureKeys}
	 */
	public  static final Map<String, String> filterFeatures = new HashMap<>();


	static {
		// Same 24 keys in the same order as featureKeys, so list position i matches featureIndex
		// value i.
		featureEntries.add(new FeatureEntry(R.string.linked_supplier_names, "linked_supplier_names"));
		featureEntries.add(new FeatureEntry(R.string.feature_formFactor, "feature_formFactor"));
		featureEntries.add(new FeatureEntry(R.string.feature_smartphone, "feature_smartphone"));
		featureEntries.add(new FeatureEntry(R.string.feature_colour, "feature_colour"));
		featureEntries.add(new FeatureEntry(R.string.feature_memory_internal_storage_MB, "feature_memory_internal_storage_MB"));
		featureEntries.add(new FeatureEntry(R.string.feature_keyboard, "feature_keyboard"));
		featureEntries.add(new FeatureEntry(R.string.feature_os, "feature_os"));
		featureEntries.add(new FeatureEntry(R.string.feature_dimensions_mm, "feature_dimensions_mm"));
		featureEntries.add(new FeatureEntry(R.string.feature_weight_g, "feature_weight_g"));
		featureEntries.add(new FeatureEntry(R.string.feature_display_resolution_pixels, "feature_display_resolution_pixels"));
		featureEntries.add(new FeatureEntry(R.string.feature_display_diagonal_inches, "feature_display_diagonal_inches"));
		featureEntries.add(new FeatureEntry(R.string.feature_camera_resolution_MP, "feature_camera_resolution_MP"));
		featureEntries.add(new FeatureEntry(R.string.feature_data_speed, "feature_data_speed"));
		featureEntries.add(new FeatureEntry(R.string.feature_bluetooth, "feature_bluetooth"));
		featureEntries.add(new FeatureEntry(R.string.feature_wifi, "feature_wifi"));
		featureEntries.add(new FeatureEntry(R.string.feature_gps, "feature_gps"));
		featureEntries.add(new FeatureEntry(R.string.feature_usb, "feature_usb"));
		featureEntries.add(new FeatureEntry(R.string.feature_microSD, "feature_microSD"));
		featureEntries.add(new FeatureEntry(R.string.feature_dualsim, "feature_dualsim"));
		featureEntries.add(new FeatureEntry(R.string.feature_audio_connector, "feature_audio_connector"));
		featureEntries.add(new FeatureEntry(R.string.feature_radio, "feature_radio"));
		featureEntries.add(new FeatureEntry(R.string.feature_tv_out, "feature_tv_out"));
		featureEntries.add(new FeatureEntry(R.string.feature_battery_standby, "feature_battery_standby"));
		featureEntries.add(new FeatureEntry(R.string.feature_battery_talktime, "feature_battery_talktime"));
	}


	static {
		// Same pairs as featureEntries, but keyed by feature name for direct lookup of the display
		// string.
		featureStringIds.put("linked_supplier_names", R.string.linked_supplier_names);
		featureStringIds.put("feature_formFactor", R.string.feature_formFactor);
		featureStringIds.put("feature_smartphone", R.string.feature_smartphone);
		featureStringIds.put("feature_colour", R.string.feature_colour);
		featureStringIds.put("feature_memory_internal_storage_MB", R.string.feature_memory_internal_storage_MB);
		featureStringIds.put("feature_keyboard", R.string.feature_keyboard);
		featureStringIds.put("feature_os", R.string.feature_os);
		featureStringIds.put("feature_dimensions_mm", R.string.feature_dimensions_mm);
		featureStringIds.put("feature_weight_g", R.string.feature_weight_g);
		featureStringIds.put("feature_display_resolution_pixels", R.string.feature_display_resolution_pixels);
		featureStringIds.put("feature_display_diagonal_inches", R.string.feature_display_diagonal_inches);
		featureStringIds.put("feature_camera_resolution_MP", R.string.feature_camera_resolution_MP);
		featureStringIds.put("feature_data_speed", R.string.feature_data_speed);
		featureStringIds.put("feature_bluetooth", R.string.feature_bluetooth);
		featureStringIds.put("feature_wifi", R.string.feature_wifi);
		featureStringIds.put("feature_gps", R.string.feature_gps);
		featureStringIds.put("feature_usb", R.string.feature_usb);
		featureStringIds.put("feature_microSD", R.string.feature_microSD);
		featureStringIds.put("feature_dualsim", R.string.feature_dualsim);
		featureStringIds.put("feature_audio_connector", R.string.feature_audio_connector);
		featureStringIds.put("feature_radio", R.string.feature_radio);
		featureStringIds.put("feature_tv_out", R.string.feature_tv_out);
		featureStringIds.put("feature_battery_standby", R.string.feature_battery_standby);
		featureStringIds.put("feature_battery_talktime", R.string.feature_battery_talktime);
	}

    static {
        // The list fixes the order of the filters; each name must also have an entry in
        // filterFeatures.
        filterKeys.add("colour");
        filterKeys.add("memory");
        filterKeys.add("keyboard");
    }

    static {
        // Each value must be a key present in featureKeys, for example "memory" resolves to
        // "feature_memory_internal_storage_MB".
        filterFeatures.put("colour", "feature_colour");
        filterFeatures.put("memory", "feature_memory_internal_storage_MB");
        filterFeatures.put("keyboard", "feature_keyboard");
    }


	/**
	 * Pairs a feature key with the string resource of its readable name; both values are fixed at
	 * construction.
	 */
	public static class FeatureEntry
	{
        private final int stringResId;
        private final String key;


        public FeatureEntry(int stringResId, String key)
        {
            this.stringResId = stringResId;
            this.key = key;
        }
    }
}
