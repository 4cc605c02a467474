/*
 * Reads sent SMS messages into CallLogEntry objects and turns them into daily rates per
 * own-address and recipient pair. loadSentSms parses each recipient after the cutoff, drops long
 * numbers no country matches, and returns the earliest kept date. computeRates takes that date,
 * counts outgoing entries per key and divides by elapsed days. Both share the records list, so
 * loadSentSms must run first.
 */
package ch.ic21.kedo.faststats.collectors;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import ch.ic21.kedo.faststats.CallDirection;
import ch.ic21.kedo.faststats.NumberNormalizer;
import ch.ic21.kedo.faststats.PhoneNumber;
import ch.ic21.kedo.faststats.calllog.CallLogEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SmsStats {

	public static class Summary {
		int count = 0;
		double ratePerDay = 0.0;
		List<CallLogEntry> records = new ArrayList<CallLogEntry>();		
	};
	
	private final Context context;
	
	private final String countryIso;
	private final String ownAddress;
	private final String ownNumber = "";
	
	private final long cutoffMillis;
	/**
	 * Set at construction and only moved backwards by loadSentSms, never reset between loads.
	 */
	private final Calendar earliest = Calendar.getInstance();
	
	public Map<StringPair, Summary> summaries = new HashMap<StringPair, Summary>();
	private final List<CallLogEntry> records = new ArrayList<CallLogEntry>();
	private final List<String> unmatchedNumbers = new ArrayList<String>();
	private final List<String> shortNumbers = new ArrayList<String>();
	

	public SmsStats(Context context, String countryIso, String ownAddress,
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
	}

	
	public List<String> getUnmatchedNumbers() {
		return unmatchedNumbers;
	}

	public List<String> getShortNumbers()
	{
		return shortNumbers;
	}
	
	
	public Calendar loadSentSms() {

		records.clear();
		unmatchedNumbers.clear();
		shortNumbers.clear();

		Uri uri = Uri.parse("content://sms/sent");
		ContentResolver cr = context.getContentResolver();

		Cursor cur = cr.query(uri, null, null, null, "date");
		if (cur == null)
			return earliest;
		try {
		while (cur.moveToNext()) {

			// The SMS date column is used as milliseconds directly, unlike the MMS collector's
			// seconds.
			final long date = cur.getLong(cur.getColumnIndex("date"));

			if (date >= cutoffMillis) {
				final Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(date);

				final String numberRaw = cur.getString(cur
						.getColumnIndex("address"));
				final String number = NumberNormalizer.normalize(numberRaw, countryIso);
				PhoneNumber pn = new PhoneNumber(number);
				// Numbers of seven characters or fewer are kept even if unmatched; longer
				// unmatched ones keep only a five-character prefix and are skipped before they can
				// change earliest.
				if (number.length() <= 7)
				{
					shortNumbers.add(number);
				}
				else if (!pn.isMatched()) {
					unmatchedNumbers.add(number.substring(0, Math.min(5,
							number.length())));
					continue;
				}

				// adjust the earliest date
				if (cal.before(earliest))
					earliest.setTimeInMillis(date);

				// Unlike the MMS collector, direction comes from the row's type column, so
				// computeRates may filter entries out.
				final CallDirection direction = CallDirection
						.fromCode(cur.getInt(cur.getColumnIndex("type")));

				CallLogEntry r = new CallLogEntry(ownAddress, pn, cal,
						direction);
				records.add(r);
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
		for (CallLogEntry rec : records) {
			if (rec.getDirection() != CallDirection.Outgoing)
				continue;

			String recNumber = rec.getNumber();
			// A null or empty recipient falls back to ownAddress, so such messages share the key
			// (ownAddress, ownAddress).
			if (recNumber == null || recNumber.length() == 0)
				recNumber = ownAddress;

			StringPair key = new StringPair(ownAddress, recNumber);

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
		// For example, 6 messages to one recipient with earliest 3 days ago give ratePerDay 2.0.
		for (Summary summary : summaries.values()) {
			summary.ratePerDay = summary.count / days;
		}
	}
	
	public double getDailyRate(StringPair key) {
		Summary value = summaries.get(key);
		return value == null ? 0.0 : value.ratePerDay;
	}
	
	public Set<StringPair> getKeys() {
		return summaries.keySet();
	}	
}
