/*
 * Holds one call-log row with a label, phone number, date and direction. toString joins the date
 * (yyyy-MM-dd), the label, the number's country field and the number's own string form with
 * commas, leaving direction out.
 */
package ch.ic21.kedo.faststats.calllog;

import ch.ic21.kedo.faststats.CallDirection;
import ch.ic21.kedo.faststats.PhoneNumber;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CallLogEntry {

    private String label;
    private PhoneNumber number;
    private Calendar date;
    private CallDirection direction;

    public CallLogEntry() {
    }

    public CallLogEntry(String label, PhoneNumber number, Calendar date, CallDirection direction) {
        this.label = label;
        this.number = number;
        this.date = date;
        this.direction = direction;
    }

    /**
     * Returns the PhoneNumber's country field, not its digits, so anything grouping by this value
     * groups by country.
     */
    public String getNumber() {
        return number.country;
    }

    public CallDirection getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        return new SimpleDateFormat("yyyy-MM-dd").format(date.getTime()) + "," +
                label + "," +
                number.country + "," +
                number;
    }
}
