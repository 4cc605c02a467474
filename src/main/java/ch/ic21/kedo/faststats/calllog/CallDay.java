/*
 * Holds a call's calendar date and direction; toString prints only the date as yyyy-MM-dd, so
 * different calls on the same day print identically.
 */
package ch.ic21.kedo.faststats.calllog;

import ch.ic21.kedo.faststats.CallDirection;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CallDay {

    private Calendar date;
    private CallDirection direction;

    public CallDay() {
    }

    public CallDay(Calendar date, CallDirection direction) {
        this.date = date;
        this.direction = direction;
    }

    public CallDirection getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        return new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
    }

}
