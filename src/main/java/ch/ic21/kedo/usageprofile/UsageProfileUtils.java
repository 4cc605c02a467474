/*
 * Converts usage-profile variables between the API's string-valued lists, keyed maps of doubles
 * and the summary shown in the UI. The central flow is applyAutoReadout: it zeroes the user values
 * the readout covers, strips national prefixes from readout keys, derives per-key ratios against
 * mobile calls and mobile call duration through normalizeRates, then rescales those ratios by the
 * readout's own mobile figures. buildUsageProfileInfo sums per-day variables into scaled totals
 * for display. updateLastComparison pushes edits into the comparison result held in the session
 * cache. Default ratios come from profile defaults, guarded by two static maps shared across
 * callers.
 */
package ch.ic21.kedo.usageprofile;

import ch.ic21.colossus.api.data.ApiComparison;
import ch.ic21.colossus.api.data.ApiUsageProfile;
import ch.ic21.colossus.api.data.ApiUserVariable;
import ch.ic21.colossus.api.data.ApiUserVariableDefault;
import ch.ic21.colossus.api.enums.ApiUserVariableKeys;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.api.service.results.GetLastComparisonInputResult;
import ch.ic21.kedo.dataholder.ui.UsageProfileInfo;
import ch.ic21.kedo.faststats.AutoReadoutResults;
import ch.ic21.kedo.pages.usage.UsageLookupTable;
import ch.ic21.kedo.utils.SafeParser;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang.StringUtils;

public abstract class UsageProfileUtils {

	/**
	 * These fragments are matched with contains, so every key that has one of them as a substring
	 * is zeroed when a readout covers calls.
	 */
	private static String[] callUsageKeys = {
			"voice.calls.perDay.amount",
			"combox.calls.perDay.amount",
			"voice.callsDuration.perDay.seconds",
			"combox.callsDuration.perDay.seconds",
			"sms.sent.perDay.amount",
			"mms.sent.perDay.amount" };

	/**
	 * This fragment is zeroed when a readout covers data.
	 */
	private static String[] dataUsageKeys = {
			"data.used.perDay.MB" };

	/**
	 * Turns absolute per-day values into ratios relative to the mobile figure. Each call-count key
	 * other than the four base call keys is divided by the mobile call count, and each duration
	 * key other than the four base duration keys by the mobile duration. For example, mobile calls
	 * of 4 and another call key at 2 give a rate of 0.5. Keys outside these two families are
	 * dropped from the result, and a null or empty map returns the profile's default rates
	 * instead.
	 */
	public static Map<String, Double> normalizeRates(
			ApiUsageProfile usageProfile, Map<String, Double> usageValues) {

		Map<String, Double> defaultRates = computeDefaultRates(usageProfile);
		if (usageValues == null || usageValues.size() == 0) {
			return defaultRates;
		}
		Map<String, Double> remappedUsageValues = new HashMap<String, Double>();

		/**
		 * Calculate CALL RATES
		 */
		Double te = getOrZero(usageValues,
				ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_MOBILE.getKey());

		Map<String, Double> everythingThatIsNotMobile = new HashMap<String, Double>();
		double notMobileSum = 0.0;
		for (Entry<String, Double> cur : usageValues.entrySet()) {
			String key = cur.getKey();
			if (key.startsWith("voice.calls.perDay.amount")) {
				if (key.equals(ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_FIXEDLINE.getKey())
						|| key.equals(ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_MOBILE.getKey())
						|| key.equals(ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_PROVIDERNETWORK.getKey())
						|| key.equals(ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_OTHERNETWORK.getKey())) {
					continue;
				}

				Double value = cur.getValue();
				if (value != null) {
					everythingThatIsNotMobile.put(key, value);
					notMobileSum += value;
				}
			}
		}

		for (String key : everythingThatIsNotMobile.keySet()) {
			Double value = everythingThatIsNotMobile.get(key);
			// Every key falls back to its default rate when the mobile count is zero or absent, or
			// when the non-base values sum to zero, which avoids dividing by zero. The default may
			// itself be null.
			if (te > 0 && notMobileSum > 0) {
				remappedUsageValues.put(key, value / te);
			} else {
				remappedUsageValues.put(key, defaultRates.get(key));
			}
		}

		/**
		 * Calculate DURATION RATES
		 */
		Double de = getOrZero(usageValues,
				ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_MOBILE.getKey());

		Map<String, Double> durationEverythingThatIsNotMobile = new HashMap<String, Double>();
		double durationNotMobileSum = 0.0;
		for (Entry<String, Double> cur : usageValues.entrySet()) {
			String key = cur.getKey();

			if (key.startsWith("voice.callsDuration.perDay.seconds")) {
				if (key.equals(ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_FIXEDLINE.getKey())
						|| key.equals(ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_MOBILE.getKey())
						|| key.equals(ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_PROVIDERNETWORK.getKey())
						|| key.equals(ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_OTHERNETWORK.getKey())) {
					continue;
				}
				Double value = cur.getValue();
				if (value != null) {
					durationEverythingThatIsNotMobile.put(key, value);
					durationNotMobileSum += value;
				}
			}
		}

		for (String key : durationEverythingThatIsNotMobile.keySet()) {
			Double value = durationEverythingThatIsNotMobile.get(key);
			// Durations use the same fallback rule as call counts.
			if (de > 0 && durationNotMobileSum > 0) {
				remappedUsageValues.put(key, value / de);
			} else {
				remappedUsageValues.put(key, defaultRates.get(key));
			}
		}

		return remappedUsageValues;
	}

	/**
	 * Applies the device readout to the user's usage values.
	 * 
	 * @param usageProfile
	 *            The profile containing the default values
	 * @param currentUserValues
	 *            The current user values. Can be null.
	 * @param readout
	 *            The user's data readout. Must not be null!
	 * @return The modified user values.
	 */
	public static Map<String, Double> applyAutoReadout(
			ApiUsageProfile usageProfile, Map<String, Double> currentUserValues,
			AutoReadoutResults readout, boolean userSpecifiedManually) {
		if (currentUserValues == null) {
			currentUserValues = new HashMap<String, Double>();
		}

		// A failed readout leaves the user values untouched, apart from the empty map created for
		// null input.
		if (readout.isFailed()) {
			return currentUserValues;
		}
		// Zeroing runs before normalizeRates. A complete or partial readout therefore also zeroes
		// the mobile call count and duration, so the call and duration ratios then come from the
		// profile defaults.
		zeroReadoutKeys(currentUserValues, readout);

		// Usage profile is updated with device data readout
		Map<String, Double> remapped = remapKeys(readout.getValues(), "CH");

		// Normalize the values
		Map<String, Double> rates = normalizeRates(usageProfile,
				currentUserValues);

		/**
		 * Scale rate by device readout
		 */
		Double te = remapped
				.get(ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_MOBILE.getKey());
		// Each call rate is multiplied by the readout's mobile call count: a rate of 0.5 with 6
		// readout calls writes 3 for that key, overriding any readout value under the same key.
		// Without a mobile count in the readout, no rate is applied.
		if (te != null) {
			for (String k : rates.keySet()) {
				Double rate = rates.get(k);
				if (rate != null && k.startsWith("voice.calls.perDay.amount")) {

					double value = rate * te;
					remapped.put(k, value);
				}
			}
		}

		Double de = remapped
				.get(ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_MOBILE.getKey());
		// Durations follow the same rule, using the readout's mobile duration.
		if (de != null) {
			for (String k : rates.keySet()) {
				Double rate = rates.get(k);
				if (rate != null && k.startsWith("voice.callsDuration.perDay.seconds")) {
					double value = rate * de;
					remapped.put(k, value);
				}
			}
		}

		// Readout values, now including the scaled estimates, overwrite the user's values key by
		// key. Other user keys are kept.
		currentUserValues.putAll(remapped);

		// Update last_updated date of profile
		if (!userSpecifiedManually) {
			// The timestamp is stored as a double of epoch milliseconds, which
			// buildUsageProfileInfo turns back into a Calendar.
			currentUserValues.put(ApiUserVariableKeys.GENERAL_LAST_UPDATED.getKey(),
					(double) System.currentTimeMillis());
		}

		return currentUserValues;
	}

	/**
	 * Adds modifiedValues into userValues in place, overwriting equal keys, and returns that map.
	 * A new map is used when userValues is null.
	 */
	public static Map<String, Double> mergeInto(
			Map<String, Double> userValues, Map<String, Double> modifiedValues) {
		if (userValues == null) {
			userValues = new HashMap<String, Double>();
		}
		userValues.putAll(modifiedValues);

		return userValues;
	}

	public static void updateLastComparison(Map<String, Double> modifiedValues) {
		// Reads the last comparison result from the session cache. Nothing happens when it is
		// absent or no values are given.
		GetLastComparisonInputResult r = (GetLastComparisonInputResult) KedoApplication
				.getInstance()
				.getSessionCache()
				.get(GetLastComparisonInputResult.getCacheKey());

		if (r != null && modifiedValues != null) {
			// The merge writes into the cached map itself. The info is then rebuilt so its totals
			// reflect the new values, and its key and name become null.
			Map<String, Double> merged = mergeInto(
					r.usageProfileInfo.usageVariables, modifiedValues);
			r.usageProfileInfo = buildInfo(r.usageProfileInfo.id, merged);
		}
	}

	/**
	 * Linear search that returns the first default with an equal key, or null.
	 */
	public static ApiUserVariableDefault findDefault(
			List<ApiUserVariableDefault> defaults, String key) {
		for (ApiUserVariableDefault d : defaults) {
			if (d.getKey().equals(key)) {
				return d;
			}
		}
		return null;
	}

	public static Double getDefaultValue(List<ApiUserVariableDefault> defaults,
			String key) {
		ApiUserVariableDefault found = findDefault(defaults, key);
		// Yields null both when the key has no default and when SafeParser returns null for its
		// text.
		return found != null ? SafeParser.parseDouble(found.getDefaultValue())
				: null;
	}

	/**
	 * Missing and null entries both count as zero, which lets normalizeRates test the mobile
	 * figure with a plain comparison.
	 */
	public static Double getOrZero(Map<String, Double> values,
			String variableName) {
		Double value = values.get(variableName);
		return value == null ? 0d : value;
	}

	/**
	 * Builds a new map in which keys carrying the national prefix lose it: for "CH" the prefix is
	 * "INTL.CH.CH:", so "INTL.CH.CH:x" becomes "x". The generic SMS and MMS per-day keys are
	 * renamed to their inland variants. If two source keys end up equal, the one iterated later
	 * wins.
	 */
	public static Map<String, Double> remapKeys(Map<String, Double> source,
			String userNational) {
		Map<String, Double> conditions = new HashMap<String, Double>();
		String keyId = "INTL." + userNational + "." + userNational + ":";

		for (String key : source.keySet()) {
			Double value = source.get(key);

			// Strip the national prefix from the key
			if (key.startsWith(keyId)) {
				key = StringUtils.removeStart(key, keyId);
			}

			if (ApiUserVariableKeys.SMS_SENT_PERDAY_AMOUNT.getKey().equals(key)) {
				key = ApiUserVariableKeys.SMS_SENT_PERDAY_AMOUNT_INLAND.getKey();
			}

			if (ApiUserVariableKeys.MMS_SENT_PERDAY_AMOUNT.getKey().equals(key)) {
				key = ApiUserVariableKeys.MMS_SENT_PERDAY_AMOUNT_INLAND.getKey();
			}

			conditions.put(key, value);
		}

		return conditions;
	}

	public static Map<String, Double> toValueMap(
			List<ApiUserVariable> usageVariables) {
		// Variables for which SafeParser returns null are left out, so the map may hold fewer
		// entries than the list.
		Map<String, Double> keyedMap = new HashMap<String, Double>();
		for (ApiUserVariable uv : usageVariables) {
			Double value = SafeParser.parseDouble(uv.getValue());
			if (value != null) {
				keyedMap.put(uv.getKey(), value);
			}
		}
		return keyedMap;
	}

	public static Map<String, Double> defaultsToMap(
			List<ApiUserVariableDefault> defaults) {
		// Performs the same conversion as toValueMap, but reads default values.
		Map<String, Double> keyedMap = new HashMap<String, Double>();
		for (ApiUserVariableDefault uv : defaults) {
			Double value = SafeParser.parseDouble(uv.getDefaultValue());
			if (value != null) {
				keyedMap.put(uv.getKey(), value);
			}
		}
		return keyedMap;
	}

	/**
	 * Rescales every value whose key contains ".perDay." from one period to another through the
	 * lookup table. It writes into sourceMap itself and returns it, leaving other keys unchanged.
	 */
	public static Map<String, Double> scalePerDay(Map<String, Double> sourceMap,
			int originalPeriod, int targetPeriod) {
		UsageLookupTable l = UsageLookupTable.getInstance();
		for (Entry<String, Double> cur : sourceMap.entrySet()) {
			if (cur.getKey().contains(".perDay.")) {
				double newV = l.scale(originalPeriod, targetPeriod, cur
						.getValue().doubleValue());
				cur.setValue(newV);
			}
		}
		return sourceMap;
	}

	public static UsageProfileInfo toUsageProfileInfo(
			ApiUsageProfile usageProfile) {
		// Info built from a profile shows its default values and keeps its key and name.
		Map<String, Double> keyedMap = defaultsToMap(usageProfile.getDefaults());

		return buildUsageProfileInfo(usageProfile.getId(),
				usageProfile.getKey(), usageProfile.getName(), keyedMap);
	}

	public static UsageProfileInfo comparisonToInfo(
			ApiComparison comparison) {
		// A comparison supplies only the profile id here, so key and name stay null.
		Map<String, Double> keyedMap = toValueMap(comparison.getVariables());
		return buildUsageProfileInfo(comparison.getUsageProfileId(), null,
				null, keyedMap);
	}

	public static UsageProfileInfo buildInfo(long profileId,
			Map<String, Double> values) {
		return buildUsageProfileInfo(profileId, null, null, values);
	}

	/**
	 * Each family of per-day keys is matched by substring, scaled with the same lookup-table
	 * periods, rounded and summed. For example, two call keys that scale to 10.4 and 5.6 add 10
	 * and 6, for 16. Flag and timestamp keys are read by exact match, and the given map is kept as
	 * usageVariables.
	 */
	public static UsageProfileInfo buildUsageProfileInfo(long id,
			String key, String name, Map<String, Double> values) {
		UsageProfileInfo p = new UsageProfileInfo();
		p.id = id;
		p.key = key;
		p.name = name;

		UsageLookupTable lookupTable = UsageLookupTable.getInstance();
		int totalCalls = 0;
		int totalDuration = 0;
		int totalMessages = 0;
		int dataMb = 0;
		boolean manuallyModified = false;
		Calendar lastUpdated = null;

		for (String curKey : values.keySet()) {
			Double curValue = values.get(curKey);

			if (curKey.contains("voice.calls.perDay.amount.fixedLine")
					|| curKey.contains("voice.calls.perDay.amount.mobile")) {
				// Calls
				totalCalls += Math
						.round(lookupTable.scale(
								0,
								2,
								SafeParser.unboxOrZero(curValue)));
			} else if (curKey
					.contains("voice.callsDuration.perDay.seconds.fixedLine")
					|| curKey
							.contains("voice.callsDuration.perDay.seconds.mobile")) {
				// Duration
				// Scale to a month value and round
				totalDuration += Math
						.round(lookupTable.scale(
								0,
								2,
								SafeParser.unboxOrZero(curValue)));
			} else if (curKey.contains("sms.sent.perDay.amount")
					|| curKey.contains("mms.sent.perDay.amount")) {
				// Messages (SMS & MMS)
				totalMessages += Math.round(lookupTable.scale(
						0,
						2,
						SafeParser.unboxOrZero(curValue)));
			} else if (curKey.contains("data.used.perDay.MB")) {
				dataMb += Math.round(lookupTable.scale(
						0,
						2,
						SafeParser.unboxOrZero(curValue)));
			} else if (curKey
					.equals(ApiUserVariableKeys.GENERAL_MANUALLY_MODIFIED.getKey())) {
				manuallyModified = curValue > 0;
			} else if (curKey.equals(ApiUserVariableKeys.GENERAL_LAST_UPDATED.getKey())) {
				lastUpdated = Calendar.getInstance();
				lastUpdated.setTimeInMillis(curValue.longValue());
			}
		}
		p.totalCalls = totalCalls;
		// Integer division truncates, so 150 summed seconds become 2 minutes.
		p.totalMinutes = totalDuration / 60;
		p.totalMessages = totalMessages;
		p.dataMB = dataMb;
		// With no manual-modification key, or a value of zero or less, the profile counts as read
		// from the device.
		p.isReadFromDevice = !manuallyModified;
		p.lastUpdated = lastUpdated;
		p.usageVariables = values;

		return p;
	}

	/**
	 * Zeroes, in place, every user value whose key contains a call fragment when the readout is
	 * complete or partial, and every value whose key contains the data fragment when it is
	 * complete or skipped. A null or empty map is left as is.
	 */
	private static void zeroReadoutKeys(Map<String, Double> currentUserValues,
			AutoReadoutResults readout) {

		if (currentUserValues != null && currentUserValues.size() > 0) {
			boolean zeroCalls = readout.isComplete() || readout.isPartial();
			boolean zeroData = readout.isComplete() || readout.isSkipped();

			for (Entry<String, Double> entry : currentUserValues.entrySet()) {
				if (zeroCalls) {
					for (String checkKey : callUsageKeys) {
						if (entry.getKey().contains(checkKey)) {
							entry.setValue(0d);
						}
					}
				}

				if (zeroData) {
					for (String checkKey : dataUsageKeys) {
						if (entry.getKey().contains(checkKey)) {
							entry.setValue(0d);
						}
					}
				}
			}
		}
	}

	/**
	 * Static caches shared by every caller and guarded by synchronizing on each map. When one has
	 * entries, they are copied instead of recomputed.
	 */
	private static Map<String, Double> callRateCache = new HashMap<String, Double>();
	private static Map<String, Double> durationRateCache = new HashMap<String, Double>();

	/**
	 * Computes the same ratios as normalizeRates from the profile's parsed defaults. Every
	 * non-base call key is divided by the default mobile call count, and every non-base duration
	 * key by the default mobile duration. A missing, unparsable or non-positive base yields no
	 * entries for that family, with no fallback.
	 */
	private static Map<String, Double> computeDefaultRates(
			ApiUsageProfile usageProfile) {
		Map<String, Double> remappedUsageValues = new HashMap<String, Double>();
		List<ApiUserVariableDefault> defaults = usageProfile.getDefaults();

		synchronized (callRateCache) {
			if (callRateCache.size() > 0) {
				remappedUsageValues.putAll(callRateCache);
			} else {
				/**
				 * Calculate CALL RATES
				 */
				Double te = getDefaultValue(defaults,
						ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_MOBILE.getKey());

				Map<String, Double> everythingThatIsNotMobile = new HashMap<String, Double>();
				for (ApiUserVariableDefault cur : defaults) {
					String key = cur.getKey();
					if (key.startsWith("voice.calls.perDay.amount")) {
						if (key.equals(ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_FIXEDLINE.getKey())
								|| key.equals(ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_MOBILE.getKey())
								|| key.equals(ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_PROVIDERNETWORK.getKey())
								|| key.equals(ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_OTHERNETWORK.getKey())) {
							continue;
						}

						Double value = SafeParser.parseDouble(cur
								.getDefaultValue());
						if (value != null) {
							everythingThatIsNotMobile.put(key, value);
						}
					}
				}

				if (te != null && te > 0) {
					for (String key : everythingThatIsNotMobile.keySet()) {
						Double value = everythingThatIsNotMobile.get(key);
						remappedUsageValues.put(key, value / te);
					}
				}
			}
		}

		synchronized (durationRateCache) {
			if (durationRateCache.size() > 0) {
				remappedUsageValues.putAll(durationRateCache);
			} else {

				/**
				 * Calculate DURATION RATES
				 */
				Double de = getDefaultValue(defaults,
						ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_MOBILE.getKey());

				Map<String, Double> durationEverythingThatIsNotMobile = new HashMap<String, Double>();
				for (ApiUserVariableDefault cur : defaults) {
					String key = cur.getKey();

					if (key.startsWith("voice.callsDuration.perDay.seconds")) {
						if (key.equals(ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_FIXEDLINE.getKey())
								|| key.equals(ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_MOBILE.getKey())
								|| key.equals(ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_PROVIDERNETWORK.getKey())
								|| key.equals(ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_OTHERNETWORK.getKey())) {
							continue;
						}
						Double value = SafeParser.parseDouble(cur
								.getDefaultValue());
						if (value != null) {
							durationEverythingThatIsNotMobile
									.put(key, value);
						}
					}
				}

				if (de != null && de > 0) {
					for (String key : durationEverythingThatIsNotMobile
							.keySet()) {
						Double value = durationEverythingThatIsNotMobile
								.get(key);
						remappedUsageValues.put(key, value / de);
					}
				}
			}

			// The result is returned while the duration lock is still held. It is a map built in
			// this call, so callers may modify it.
			return remappedUsageValues;
		}
	}

}
