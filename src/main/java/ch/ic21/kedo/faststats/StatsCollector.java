/*
 * Turns phone usage into per-day values, keyed by country, inside an AutoReadoutResults.
 * loadStatistics must run before buildResults, because it creates the call, SMS and MMS readers,
 * loads their logs and computes rates only when enough days are covered, setting callDataOk.
 * buildResults then adds every significant rate plus the average mobile data use from
 * DataReaderReceiver, and derives a status from callDataOk and dataUsageOk. Devices without
 * telephony skip all reading and get status -2.
 */
package ch.ic21.kedo.faststats;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import ch.ic21.kedo.faststats.collectors.CallStats;
import ch.ic21.kedo.faststats.collectors.MmsStats;
import ch.ic21.kedo.faststats.collectors.SimInfo;
import ch.ic21.kedo.faststats.collectors.SmsStats;
import ch.ic21.kedo.faststats.collectors.StringPair;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StatsCollector {
	private final Context context;
	
	/**
	 * This is read once, in the constructor. When it is false, loadStatistics does nothing and
	 * buildResults only sets status -2.
	 */
	private final boolean hasTelephony;
	
	private CallStats callReader;
	
	private SmsStats smsReader;
	
	private MmsStats mmsReader;

	private boolean callDataOk;
	
	private boolean dataUsageOk;

	private double callDaysCovered;

	private double dataDaysCovered;
	
	public StatsCollector(Context context) {
		this.context = context;
		callDataOk = true;
		dataUsageOk = true;
		callDaysCovered = 0;
		dataDaysCovered = 0;
		hasTelephony = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}
	
	public void loadStatistics() {
		if (hasTelephony) {
			new SimInfo(context);
			callReader = new CallStats(context, "41", "CH", 180);
			smsReader = new SmsStats(context, "41", "CH", 180);
			mmsReader = new MmsStats(context, "41", "CH", 180);
			
			callDataOk = true;
			// These default to now, so a reader that throws counts as zero days covered.
			Calendar phoneCallsSince = Calendar.getInstance();
			Calendar smsSince = Calendar.getInstance();
			Calendar mmsSince = Calendar.getInstance();
			
			try {
				phoneCallsSince = callReader.loadCallLog();
			}
			catch (Exception e1) {
				Log.e("LoadStats", "Error in phonecallReader", e1);
			}
			
			try {
				smsSince = smsReader.loadSentSms();
			}
			catch (Exception e1) {
				Log.e("LoadStats", "Error in smsReader", e1);
			}
			
			try {
				mmsSince = mmsReader.loadSentMms();
			}
			catch (Exception e1) {
				Log.e("LoadStats", "Error in mmsReader", e1);
			}

			callDaysCovered = daysSince(phoneCallsSince);
			// Fewer than 7 whole days of calls also skips the SMS and MMS rates, since those are
			// computed only in the else branch.
			if (callDaysCovered < 7) {
				//if there are less than 7 days of data, skip
				callDataOk = false;
			}
			else {
				try {
					//by default it computes the daily average rates
					callReader.computeRates(phoneCallsSince);
					
					// SMS and MMS need strictly more than 7 days, while calls pass at exactly 7.
					if (daysSince(smsSince) > 7) {
						smsReader.computeRates(smsSince);
					}
					
					if (daysSince(mmsSince) > 7) {
						mmsReader.computeRates(mmsSince);
					}
				}
				catch (Exception ex) {
					// A failure in any of the three computeRates calls marks the call data as
					// unusable.
					callDataOk = false;
				}
			}
		}
	}
		
	private double daysSince(Calendar callLogOldestEntryDate) {
		long now = Calendar.getInstance().getTimeInMillis();
		long ms = now - callLogOldestEntryDate.getTimeInMillis();
		// ms divided by 86,400,000 is long division, so partial days are dropped before
		// conversion: 10.9 days of data gives 10.0.
		double days = ms / (24 * 3600 * 1000);
		return days;
	}

	public AutoReadoutResults buildResults() {
		AutoReadoutResults result = new AutoReadoutResults();
		try {
			Map<String,Double> values = result.getValues();
			if (hasTelephony) {
				values.put("general.manuallyModified", 0.0);
				Set<StringPair> keys = new HashSet<StringPair>();
				keys.addAll(callReader.getKeys());
				keys.addAll(smsReader.getKeys());
				keys.addAll(mmsReader.getKeys());
				
				for (StringPair import_id: keys) {
					// phoneIn and phoneOut hold the landline call count and duration, while landIn
					// and landOut hold the cellphone count and duration. They feed the fixedLine
					// and mobile keys respectively.
					double phoneIn = callReader.getLandlineCallsPerDay(import_id); 
					double phoneOut = callReader.getLandlineDurationPerDay(import_id); 
					double landIn = callReader.getCellphoneCallsPerDay(import_id); 
					double landOut = callReader.getCellphoneDurationPerDay(import_id);
					
					double smsOut = smsReader.getDailyRate(import_id);
					double mmsOut = mmsReader.getDailyRate(import_id);
					
					String prefix = "INTL";
					// Pairs whose first element is "CH" get INTL and all others get ROAM. For
					// example, a pair ("DE", "49") yields keys such as
					// ROAM.DE.49:sms.sent.perDay.amount.
					if (!import_id.getFirst().equals("CH")) { prefix = "ROAM"; }
					
					// When call data is not ok, no call, SMS or MMS values are added for any pair.
					if (callDataOk) {
						// Count and duration are either published together or both logged as
						// REJECTED.
						if (isSignificant(phoneIn) && isSignificant(phoneOut)) {
							values.put(prefix+String.format(".%s.%s:voice.calls.perDay.amount.fixedLine", import_id.getFirst(), import_id.getSecond()), phoneIn);
							values.put(prefix+String.format(".%s.%s:voice.callsDuration.perDay.seconds.fixedLine", import_id.getFirst(), import_id.getSecond()), phoneOut);
							logValue(prefix+String.format(".%s.%s:voice.calls.perDay.amount.fixedLine", import_id.getFirst(), import_id.getSecond()), phoneIn);
							logValue(prefix+String.format(".%s.%s:voice.callsDuration.perDay.seconds.fixedLine", import_id.getFirst(), import_id.getSecond()), phoneOut);
						}
						else {
							logValue("REJECTED "+prefix+String.format(".%s.%s:voice.calls.perDay.amount.fixedLine", import_id.getFirst(), import_id.getSecond()), phoneIn);
							logValue("REJECTED "+prefix+String.format(".%s.%s:voice.callsDuration.perDay.seconds.fixedLine", import_id.getFirst(), import_id.getSecond()), phoneOut);
						}
						
						if (isSignificant(landIn) && isSignificant(landOut)) {
							values.put(prefix+String.format(".%s.%s:voice.calls.perDay.amount.mobile", import_id.getFirst(), import_id.getSecond()), landIn);
							values.put(prefix+String.format(".%s.%s:voice.callsDuration.perDay.seconds.mobile", import_id.getFirst(), import_id.getSecond()), landOut);
							logValue(prefix+String.format(".%s.%s:voice.calls.perDay.amount.mobile", import_id.getFirst(), import_id.getSecond()), landIn);
							logValue(prefix+String.format(".%s.%s:voice.callsDuration.perDay.seconds.mobile", import_id.getFirst(), import_id.getSecond()), landOut);
						}
						else {
							logValue("REJECTED "+prefix+String.format(".%s.%s:voice.calls.perDay.amount.mobile", import_id.getFirst(), import_id.getSecond()), landIn);
							logValue("REJECTED "+prefix+String.format(".%s.%s:voice.callsDuration.perDay.seconds.mobile", import_id.getFirst(), import_id.getSecond()), landOut);
						}
						
						if (isSignificant(smsOut)) {
							values.put(prefix+String.format(".%s.%s:sms.sent.perDay.amount", import_id.getFirst(), import_id.getSecond()), smsOut);
							logValue(prefix+String.format(".%s.%s:sms.sent.perDay.amount", import_id.getFirst(), import_id.getSecond()), smsOut);
						}
						else {
							logValue("REJECTED "+prefix+String.format(".%s.%s:sms.sent.perDay.amount", import_id.getFirst(), import_id.getSecond()), smsOut);
						}
						
						if (isSignificant(mmsOut)) {
							values.put(prefix+String.format(".%s.%s:mms.sent.perDay.amount", import_id.getFirst(), import_id.getSecond()), mmsOut);
							logValue(prefix+String.format(".%s.%s:mms.sent.perDay.amount", import_id.getFirst(), import_id.getSecond()), mmsOut);
						}
						else {
							logValue("REJECTED "+prefix+String.format(".%s.%s:mms.sent.perDay.amount", import_id.getFirst(), import_id.getSecond()), mmsOut);
						}
					}
				}
				
				Calendar oldestEntry = DataReaderReceiver.getOldestSampleTime(context);
				long now = Calendar.getInstance().getTimeInMillis();
				// This uses fractional days, unlike daysSince. With no samples the oldest time is
				// now, which gives 0 and marks data usage as not ok.
				dataDaysCovered = (now - oldestEntry.getTimeInMillis()) / 86400000.0;
				
				if (dataDaysCovered < 1) {
					dataUsageOk = false;
				}
				else {
					double bytesPerDay = DataReaderReceiver.getAverageDailyBytes(context);
					// Converts to decimal megabytes: 2,500,000 bytes per day gives 2.5.
					double megabytesPerDay = bytesPerDay / 1000000.0;
					// A value below the threshold is left out without clearing dataUsageOk.
					if (isSignificant(megabytesPerDay)) {
						values.put("data.used.perDay.MB", megabytesPerDay);
						logValue("data.used.perDay.MB", megabytesPerDay);
					}
				}
				
				// Casting truncates, so 6.8 days is reported as 6.
				result.setLogLengthVoice((int)callDaysCovered);
				result.setLogLengthData((int)dataDaysCovered);

				//generate result status
				int status = -1;
				// 0 means both sources are usable, 1 calls only, 2 data only, and -1 neither.
				if (callDataOk && dataUsageOk) {
					status = 0;
				}
				else if (callDataOk && !dataUsageOk) {
					status = 1;
				}
				else if (!callDataOk && dataUsageOk) {
					status = 2;
				}
				else if (!callDataOk && !dataUsageOk) {
					status = -1;
				}
				
				// Invalid and short numbers come from the call and SMS readers only.
				result.addInvalidNumbers(callReader.getUnmatchedNumbers());
				result.addInvalidNumbers(smsReader.getUnmatchedNumbers());
				result.addShortNumbers(callReader.getShortNumbers());
				result.addShortNumbers(smsReader.getShortNumbers());
				result.setStatus(status);
			}
			else {
				result.setStatus(-2);
			}
		}
		catch (Exception e) {
			//errors leave the results collected so far
		}
		
		return result;
	}
	
	/**
	 * The test amounts to value > 1/60 per day: 0.02 gives 0.6 and passes, while 0.01 gives 0.3
	 * and fails.
	 */
	private boolean isSignificant(double value) {
		// a per-day value is significant if it exceeds 0.5 over 30 days
		boolean result = value * 30 > 0.5;
		if (!result) {
			Log.d("","");
		}
		return result;
	}

	private void logValue(String key, double value) {
		Log.v("FastStatsFrontEnd", key + ":" + value);
	}
}
