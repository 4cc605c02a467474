/*
 * Keeps a rolling record of mobile data traffic in SharedPreferences and derives averages from it.
 * On boot it schedules a daily repeating alarm aimed at this receiver and resets the saved counter
 * to 0. Any other broadcast calls sampleTraffic, which stores the byte difference since the
 * previous reading as a sample. Samples are kept in "DataReaderArray", keyed by millisecond
 * timestamp, while the last counter reading is kept in "DataReader". Both reading methods take a
 * fresh sample first.
 */
package ch.ic21.kedo.faststats;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DataReaderReceiver extends BroadcastReceiver {
	
	/**
	 * Built once per process and then reused, so every scheduleDaily call wraps an intent with the
	 * same component and action.
	 */
	private static Intent readIntent = null;
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
    		scheduleDaily(context);
    		//start
    		saveLastReadBytes(context, 0);
    	}
    	else {
    		sampleTraffic(context);
    	}
    }
    
    public static void scheduleDaily(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
    	if (readIntent == null) {
    		readIntent = new Intent(context, DataReaderReceiver.class);
    		readIntent.setAction("ch.ic21.kedo.faststats.DATAREADTIMER");
    	}
        
        // A trigger of 0 in ELAPSED_REALTIME lies in the past, so the first broadcast comes as
        // soon as the system allows. As a non-wakeup alarm, it is delivered when the device is
        // next awake.
        manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, 0L, AlarmManager.INTERVAL_DAY, PendingIntent.getBroadcast(context, 0, readIntent, 0));
    }
    
    static public void saveLastReadBytes(Context context, long value) {
    	SharedPreferences prefs = context.getSharedPreferences("DataReader", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("LastReadBytes", value);
        editor.commit();
    }
    
    static public long getLastReadBytes(Context context) {
    	SharedPreferences prefs = context.getSharedPreferences("DataReader", Context.MODE_PRIVATE);
    	return prefs.getLong("LastReadBytes", 0);
    }
    
    static public void sampleTraffic(Context context) {
    	long outBytes = TrafficStats.getMobileTxBytes();
    	long inBytes = TrafficStats.getMobileRxBytes();
    	
    	long curBytes = outBytes + inBytes;
    	long curTime = Calendar.getInstance().getTimeInMillis();
    	
    	long prevBytes = getLastReadBytes(context);
    	
    	//counters drop below the saved value after a reboot
    	if (curBytes < prevBytes) { prevBytes = 0; }
    	
    	// After the reset above, a reading below the saved value is counted in full: a saved
    	// 5,000,000 with a current 1,200,000 gives a difference of 1,200,000. A zero difference
    	// records nothing and leaves the saved value unchanged.
    	long diffBytes = curBytes - prevBytes;
    	if (diffBytes > 0) {
    		// prevBytes is 0 after a reboot reset or after the boot broadcast stored 0. A
    		// zero-byte sample is then written at boot time, which is now minus elapsedRealtime
    		// (10:00 minus 2 h gives 08:00).
    		if (prevBytes == 0) {
    			//first entry after reboot
    			//record unknown usage before boot
    			long elapsedTime = SystemClock.elapsedRealtime();
    			long bootTime = curTime - elapsedTime;
    			recordUsage(context, bootTime, 0);
    		}
    		
    		//save new data
    		recordUsage(context, curTime, diffBytes);
    		saveLastReadBytes(context, curBytes);
    	}
    }
    
    static public void recordUsage(Context context, long timestamp, long bytes) {
    	//limit stats to last 3 months
    	Calendar cal = Calendar.getInstance();
    	// Samples older than three calendar months are dropped, then the new sample is appended
    	// and the whole set is rewritten.
    	cal.add(Calendar.MONTH, -3);
    	long minTimestamp = cal.getTimeInMillis();
    	
    	List<UsageSample> samples = loadSamples(context);
    	for (Iterator<UsageSample> it = samples.iterator(); it.hasNext();) {
    		UsageSample usage = it.next();
    		if (usage.timestamp < minTimestamp) {
    			it.remove();
    		}
    	}
    	samples.add(new UsageSample(timestamp, bytes));
    	saveSamples(context, samples);
    }
    
    static private class UsageSample {
    	long timestamp;
    	long bytes;

	    public UsageSample(long timestamp, long bytes) {
	    	this.timestamp = timestamp;
	    	this.bytes = bytes;
	    }
    }
    
    static public void saveSamples(Context context, List<UsageSample> samples) {
    	SharedPreferences prefs = context.getSharedPreferences("DataReaderArray", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        
        // Clearing first makes the stored set exactly match the given list. Two samples with the
        // same timestamp share one key, and the later one wins.
        editor.clear();
        
        for (UsageSample sample : samples) {
        	editor.putLong(String.valueOf(sample.timestamp), sample.bytes);
        }
        
        editor.commit();
    }
    
    static public List<UsageSample> loadSamples(Context context) {
    	SharedPreferences prefs = context.getSharedPreferences("DataReaderArray", Context.MODE_PRIVATE);
    	Map<String, ?> samples = prefs.getAll();
    	Set<String> keys = samples.keySet();
    	// Keys sort as strings, which matches time order only while every timestamp has the same
    	// number of digits.
    	TreeSet<String> sortedTimes = new TreeSet<String>(keys);
    	
    	ArrayList<UsageSample> result = new ArrayList<UsageSample>();
    	for (String key : sortedTimes) {
    		result.add(new UsageSample(Long.valueOf(key), (Long)samples.get(key)));
    	}
    	
    	return result;
    }
    
    static public double getAverageDailyBytes(Context context) {
    	//update
    	sampleTraffic(context);
    	
    	List<UsageSample> samples = loadSamples(context);
    	
    	if (samples.size() == 0) { return 0; }
    	
		// Starting the total at minus the first sample's bytes leaves that sample out. For
		// example, samples of 0, 500 and 300 bytes with the oldest 36 h ago give 800 bytes over
		// floor(1.5) + 1 = 2 days, so 400 per day.
		long totalBytes = -samples.get(0).bytes;
		long oldestTime = Long.MAX_VALUE;
    	for (UsageSample sample : samples) {
    		if (sample.timestamp < oldestTime) {
    			oldestTime = sample.timestamp;
    		}
    		totalBytes += sample.bytes;
    	}

    	long curTime = Calendar.getInstance().getTimeInMillis();
    	long duration = curTime - oldestTime;
    	double days = Math.floor(duration / 86400000.0) + 1;
    	double dailyBytes = (double)totalBytes / days;
    	
    	return dailyBytes;
    }
    
    static public Calendar getOldestSampleTime(Context context) {
    	//update
    	sampleTraffic(context);
    	
    	List<UsageSample> samples = loadSamples(context);
    	
    	if (samples.size() == 0) { return Calendar.getInstance(); }
    	
    	long oldestTime = Long.MAX_VALUE;
		long totalBytes = -samples.get(0).bytes;
    	for (UsageSample sample : samples) {
    		oldestTime = sample.timestamp < oldestTime ? sample.timestamp : oldestTime;
    	}

    	Calendar date = Calendar.getInstance();
    	date.setTimeInMillis(oldestTime);
    	return date;
    }
}
