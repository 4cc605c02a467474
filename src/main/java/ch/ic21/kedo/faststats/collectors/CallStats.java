/*
 * Reads the device call log into CallRecord objects and turns outgoing calls into per-day rates.
 * loadCallLog must run first: it refills records, sorts numbers into short and unmatched lists,
 * and returns the earliest kept call date. computeRates takes that date, groups outgoing calls
 * with a positive duration by label and number into Summary objects, and divides their totals by
 * the days elapsed. The getters read the summaries map.
 */
package ch.ic21.kedo.faststats.collectors;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.telephony.TelephonyManager;
import android.util.Log;

import ch.ic21.kedo.faststats.CallDirection;
import ch.ic21.kedo.faststats.CallReceiverType;
import ch.ic21.kedo.faststats.NumberNormalizer;
import ch.ic21.kedo.faststats.PhoneNumber;
import ch.ic21.kedo.faststats.calllog.CallRecord;
import ch.ic21.kedo.faststats.numberanalyzer.PhoneNumberAnalyzerFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CallStats {

	/**
	 * Totals and daily rates for one label/number key; the per-day fields are filled only by
	 * computeRates, and cellphone and landline figures are subsets of count and totalDuration.
	 */
	public static class Summary {
		int count = 0;
		int totalDuration = 0;
		int cellphoneCount = 0;
		int cellphoneDuration = 0;
		int landlineCount = 0;
		int landlineDuration = 0;
		double callsPerDay = 0.0;
		double durationPerDay = 0.0;
		double cellphoneCallsPerDay = 0.0;
		double cellphoneDurationPerDay = 0.0;
		double landlineCallsPerDay = 0.0;
		double landlineDurationPerDay = 0.0;		
		List<CallRecord> records = new ArrayList<CallRecord>();		
	};
	
	private final Context context;
	
	private final String countryIso;
	private final String defaultCountry;
	
	/**
	 * Epoch milliseconds of now minus daysToConsider days, fixed at construction; older calls are
	 * ignored.
	 */
	private final long cutoffMillis;
	private Calendar earliest;
	
	public Map<StringPair, Summary> summaries = new HashMap<StringPair, Summary>();
	private final List<CallRecord> records = new ArrayList<CallRecord>();
	/**
	 * First five characters of long numbers no country matched; those calls are dropped.
	 */
	private final List<String> unmatchedNumbers = new ArrayList<String>();
	/**
	 * Numbers of seven characters or fewer; their calls are still recorded.
	 */
	private final List<String> shortNumbers = new ArrayList<String>();

	private String phoneNumber = "";
		
	public CallStats(Context context, String countryIso, String defaultCountry,
			int daysToConsider) {
		this.context = context;
		this.countryIso = countryIso;
		this.defaultCountry = defaultCountry;

		// For daysToConsider 30 the cutoff is the same clock time 30 days ago.
		Calendar cutoffDate = Calendar.getInstance();
		cutoffDate.add(Calendar.DAY_OF_YEAR, -daysToConsider);
		cutoffMillis = cutoffDate.getTimeInMillis();
		
		readOwnNumber();
	}

	private void readOwnNumber() {
		
		TelephonyManager api = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (api != null)
		{
			// the own number is not read from the device
			phoneNumber = null;
		
			if (phoneNumber != null) {
				phoneNumber = NumberNormalizer.normalize(phoneNumber, countryIso);
			}
		}
		
	}
	

	public List<String> getUnmatchedNumbers() {
		return unmatchedNumbers;
	}

	public List<String> getShortNumbers()
	{
		return shortNumbers;
	}

	/**
	 * Clears the previous results first, so repeated calls do not mix two loads.
	 */
	public Calendar loadCallLog() {

		try {
			records.clear();
			unmatchedNumbers.clear();
			shortNumbers.clear();

			String[] fieldNames = { 
					Calls._ID, // 0
					Calls.CACHED_NAME, // 1
					Calls.DATE, // 2
					Calls.DURATION, // 3
					Calls.NUMBER, // 4
					Calls.TYPE // 5
			};

			Cursor cur = context.getContentResolver().query(
					Calls.CONTENT_URI, fieldNames, null, null, Calls.DATE
							+ " ASC");

			earliest = Calendar.getInstance();

			if (cur != null) {		
				try {
				while (cur.moveToNext()) {
				
					final long date = cur.getLong(cur.getColumnIndex(Calls.DATE));
						
					if (date >= cutoffMillis) 
					{
											
							final String numberRaw = cur.getString(cur
									.getColumnIndex(Calls.NUMBER));
							final long duration = cur.getLong(cur
									.getColumnIndex(Calls.DURATION));
							final int directionCode = cur.getInt(cur
									.getColumnIndex(Calls.TYPE));
	
							String isoCountry = defaultCountry;
							// getColumnIndex returns -1 for a missing column; COUNTRY_ISO is not
							// in fieldNames, and in that case defaultCountry is kept.
							int colIdx = cur.getColumnIndex(Calls.COUNTRY_ISO);
							if (colIdx >= 0)
								isoCountry = cur.getString(colIdx);

							// Normalization uses the constructor's countryIso, not the per-row
							// isoCountry.
							final String number = NumberNormalizer.normalize(numberRaw, countryIso);
							
							PhoneNumber pn = new PhoneNumber(number);
							
							boolean addRecord = true;
							// The length check comes before the match check, so a 5-character
							// number lands in shortNumbers and is still recorded even if no
							// country matches.
							if (number.length() <= 7)
							{
								shortNumbers.add(number);								
							}
							else if (!pn.isMatched())
							{
								addRecord = false;
								unmatchedNumbers.add(number.substring(0, Math.min(5, number.length())));							
							}
				
							if (addRecord)
							{
								// Receiver type comes from an analyzer chosen by the parsed
								// country code.
								CallReceiverType receiverType = PhoneNumberAnalyzerFactory.forCountry(pn.country).analyze(pn);
								
								if (number.equals(phoneNumber)){
									receiverType = CallReceiverType.FreeNumber;
								}
									
										
								final Calendar cal = Calendar.getInstance();
								cal.setTimeInMillis(date);
			
								// adjust the earliest date
								if (cal.before(earliest))
									earliest.setTimeInMillis(date);
								
								// All directions are kept here; computeRates filters them later.
								CallRecord cr = new CallRecord(duration, isoCountry, pn, receiverType, cal,
										CallDirection.fromCode(directionCode));
								this.records.add(cr);
							}
							
					}
				}
				} finally {
					cur.close();
				}
			}
		} catch (Exception x) {
			// errors while reading the call log are logged and the partial result is discarded
			Log.e("CallStats", "reading the call log failed", x);
			records.clear();
			earliest = Calendar.getInstance();
		}

		return earliest;
	}
	
	/**
	 * Call after loadCallLog with the Calendar it returned; only outgoing calls of at least one
	 * second are summarized.
	 */
	public void computeRates(Calendar earliest) {

		// summarize
		summaries.clear();
		int cnt = 0;
		double minutes = 0.0;

		for (CallRecord rec : records) {
			
			if (rec.getDuration() < 1) // skip calls without duration
				continue;

			if (rec.getDirection() != CallDirection.Outgoing)
				continue;

			cnt += 1;
			minutes += (double) rec.getDuration() / 60.0;

			// Records with equal label and number merge into one summary through StringPair.equals
			// and hashCode.
			StringPair key = new StringPair(rec.getLabel(),
					rec.getNumber());
			Summary summary = summaries.get(key);
			if (summary == null) {
				summary = new Summary();
				summaries.put(key, summary);
			}

			summary.count++;
			summary.totalDuration += rec.getDuration();
			
			// Receiver types other than Cellphone and LandLine add only to count and
			// totalDuration.
			if (rec.getReceiverType() == CallReceiverType.Cellphone)
			{
				summary.cellphoneCount++;
				summary.cellphoneDuration += rec.getDuration();
			}
			
			if (rec.getReceiverType() == CallReceiverType.LandLine)
			{
				summary.landlineCount++;
				summary.landlineDuration += rec.getDuration();				
			}
			
			summary.records.add(rec);
		}

		// divide by days to get the rate
		double days = (double) (Calendar.getInstance().getTimeInMillis() - earliest
				.getTimeInMillis()) / (1000 * 60 * 60 * 24);
		// days is fractional: if earliest was 36 hours ago, days is 1.5 and 3 calls give
		// callsPerDay 2.0; durationPerDay keeps the duration unit.
		for (Summary summary : summaries.values()) {
			summary.callsPerDay = summary.count / days;
			summary.durationPerDay = summary.totalDuration / days;
			
			summary.cellphoneCallsPerDay = summary.cellphoneCount / days; 
			summary.cellphoneDurationPerDay = summary.cellphoneDuration / days;
			
			summary.landlineCallsPerDay = summary.landlineCount / days;
			summary.landlineDurationPerDay = summary.landlineDuration / days;
		}
		
		for (Map.Entry<StringPair, Summary> entry : summaries.entrySet()) {
			Log.v("calls per day " + entry.getKey(), String.valueOf(entry.getValue().callsPerDay));
			Log.v("duration per day " + entry.getKey(), String.valueOf(entry.getValue().durationPerDay));
		}	
	}
	
	/**
	 * Each getter returns 0.0 when the key has no summary, such as before computeRates runs.
	 */
	public double getLandlineCallsPerDay(StringPair key) {
		Summary value = summaries.get(key);
		return value == null ? 0.0 : value.landlineCallsPerDay;
	}

	public double getLandlineDurationPerDay(StringPair key) {
		Summary value = summaries.get(key);
		return value == null ? 0.0 : value.landlineDurationPerDay;
	}
	
	public double getCellphoneCallsPerDay(StringPair key) {
		Summary value = summaries.get(key);
		return value == null ? 0.0 : value.cellphoneCallsPerDay;
	}

	public double getCellphoneDurationPerDay(StringPair key) {
		Summary value = summaries.get(key);
		return value == null ? 0.0 : value.cellphoneDurationPerDay;
	}
	
	public Set<StringPair> getKeys() {
		return summaries.keySet();
	}	

}
