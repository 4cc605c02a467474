/*
 * Counts sent MMS messages and converts them into a daily rate. loadSentMms stores every sent
 * message since the cutoff as an outgoing CallDay and returns the earliest date; computeRates,
 * given that date, puts all of them under one summary keyed by ownAddress in both positions.
 */
package ch.ic21.kedo.faststats.collectors;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import ch.ic21.kedo.faststats.CallDirection;
import ch.ic21.kedo.faststats.NumberNormalizer;
import ch.ic21.kedo.faststats.calllog.CallDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MmsStats {

	public static class Summary {
		int count = 0;
		double ratePerDay = 0.0;
		List<CallDay> records = new ArrayList<CallDay>();		
	};
	
	private final Context context;
	
	private final String countryIso;
	private final String ownAddress;
	
	private final long cutoffMillis;
	/**
	 * Created once at construction and never reset, so across repeated loads it only moves
	 * backwards.
	 */
	private final Calendar earliest = Calendar.getInstance();
	
	public Map<StringPair, Summary> summaries = new HashMap<StringPair, Summary>();
	private final List<CallDay> records = new ArrayList<CallDay>();
	
	private String phoneNumber = "";
		
	public MmsStats(Context context, String countryIso, String ownAddress,
			int daysToConsider) {
		super();
		this.context = context;
		this.countryIso = countryIso;
		this.ownAddress = ownAddress;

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
	
	
	public Calendar loadSentMms() {

		records.clear();
		
		Uri uri = Uri.parse("content://mms/sent");
		ContentResolver cr = context.getContentResolver();

		// Queries the sent MMS box with all columns, ordered by date.
		Cursor cur = cr.query(uri, null, null, null, "date");
		if (cur == null)
			return earliest;
		try {
		while (cur.moveToNext()) {

			final long date = cur.getLong(cur.getColumnIndex("date")) * 1000; // since it's in seconds

			// Compared after the conversion to milliseconds, matching cutoffMillis.
			if (date >= cutoffMillis) {
				final Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(date);

				// adjust the earliest date
				if (cal.before(earliest))
					earliest.setTimeInMillis(date);
				
				// No recipient is read, so each message keeps only its date and an Outgoing
				// direction.
				CallDay cd = new CallDay(cal, CallDirection.Outgoing);
				this.records.add(cd);
			}
		}
		
		
		} finally {
			cur.close();
		}
		return earliest;
	}
	
	public void computeRates(Calendar earliest) {

		summaries.clear();

		// summarize
		for (CallDay rec : records) {
			if (rec.getDirection() != CallDirection.Outgoing)
				continue;

			// Both key parts are ownAddress, so all messages fall into a single summary.
			StringPair key = new StringPair(ownAddress, ownAddress);
			Summary summary = summaries.get(key);
			if (summary == null) {
				summary = new Summary();
				summaries.put(key, summary);
			}

			summary.count++;
			summary.records.add(rec);
		}

		// divide by days to get the rate
		double days = (double) (Calendar.getInstance().getTimeInMillis() - earliest
				.getTimeInMillis()) / (1000 * 60 * 60 * 24);
		// For example, 10 messages with earliest 5 days ago give ratePerDay 2.0.
		for (Summary summary : summaries.values()) {
			summary.ratePerDay = summary.count / days;
		}
	}
	
	/**
	 * Returns 0.0 for any key other than the ownAddress pair, or before computeRates runs.
	 */
	public double getDailyRate(StringPair key) {
		Summary value = summaries.get(key);
		return value == null ? 0.0 : value.ratePerDay;
	}
	
	public Set<StringPair> getKeys() {
		return summaries.keySet();
	}	
}
