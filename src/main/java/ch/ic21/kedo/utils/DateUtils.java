/*
 * Formats a second count as hours, minutes and seconds, and computes a calendar difference between
 * two dates in years, months and days by borrowing days and months the way written subtraction
 * does.
 */
package ch.ic21.kedo.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Splits a number of seconds into hours, minutes and seconds and formats them.
     */
    public static String formatDuration(long totalSeconds) {

        // Integer division already truncates, so 3725 seconds gives 1 hour, 125 / 60.0 floors to 2
        // minutes, and 3725 % 3600 % 60 leaves 5 seconds.
        long hours = (long) Math.floor(totalSeconds / 3600);
        long minutes = (long) Math.floor(totalSeconds % 3600 / 60.0);
        long seconds = (long) Math.ceil(totalSeconds % 3600 % 60);

        if (seconds >= 60) {
            minutes += 1;
            seconds = 0;
        }
        if (minutes >= 60) {
            minutes = 0;
            hours += 1;
        }
        return String.format("",  hours, minutes, (seconds));
    }

    public static DateDifference dateDifference(Date from, Date to) {

        // Both calendars use the default time zone, so the day, month and year fields depend on
        // it.
        Calendar fromDate = Calendar.getInstance(),
                 toDate   = Calendar.getInstance();

        fromDate.setTime(from);
        toDate.setTime(to);

        int calc = 0;
        int increment = 0;
        // Day diff
        if (fromDate.get(Calendar.DAY_OF_MONTH) > toDate.get(Calendar.DAY_OF_MONTH)) {
            // A day borrow adds the length of from's month: Nov 15 2019 to Feb 10 2020 gives 10 +
            // 30 - 15 = 25 days, and calc becomes 1 so one month is taken off below.
            calc = fromDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        int days;
        if (calc != 0) {
            days = (toDate.get(Calendar.DAY_OF_MONTH) + calc) - fromDate.get(Calendar.DAY_OF_MONTH);
            calc = 1;
        } else {
            days = toDate.get(Calendar.DAY_OF_MONTH) - fromDate.get(Calendar.DAY_OF_MONTH);
        }

        // Months diff
        int months;
        // Continuing the example with 0-based months, 10 + 1 exceeds 1, so months = 1 + 12 - 11 =
        // 2 and a year is borrowed, giving 0 years, 2 months and 25 days.
        if (fromDate.get(Calendar.MONTH) + calc > toDate.get(Calendar.MONTH)) {
            months = (toDate.get(Calendar.MONTH) + 12) - (fromDate.get(Calendar.MONTH) + calc);
            increment = 1;
        } else {
            months = (toDate.get(Calendar.MONTH) - (fromDate.get(Calendar.MONTH) + calc));
        }

        // Years diff
        int years = toDate.get(Calendar.YEAR) - (fromDate.get(Calendar.YEAR) + increment);

        return new DateDifference(years, months, days);
    }

    public static class DateDifference {
        public int years, months, days;

        public DateDifference(int years, int months, int days) {
            this.years = years;
            this.months = months;
            this.days = days;
        }
    }
}
