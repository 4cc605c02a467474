/*
 * Holds one analysed call: its duration, label, phone number, receiver type, date and direction.
 * toString writes a semicolon-separated line of date (yyyy-MM-dd), label, number, duration and
 * receiver type; direction is read only through its getter.
 */
package ch.ic21.kedo.faststats.calllog;

import ch.ic21.kedo.faststats.CallDirection;
import ch.ic21.kedo.faststats.CallReceiverType;
import ch.ic21.kedo.faststats.PhoneNumber;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CallRecord {

    private long duration;
    private String label;
    private PhoneNumber number;
    private CallReceiverType receiverType;
    private Calendar date;
    private CallDirection direction;

    public CallRecord() {
    }

    public CallRecord(long duration, String label, PhoneNumber number, CallReceiverType receiverType, Calendar date, CallDirection direction) {
        this.duration = duration;
        this.label = label;
        this.number = number;
        this.receiverType = receiverType;
        this.date = date;
        this.direction = direction;
    }

    public long getDuration() {
        return duration;
    }

    public CallReceiverType getReceiverType() {
        return receiverType;
    }

    /**
     * Returns the PhoneNumber's country field, not the dialled digits.
     */
    public String getNumber() {
        return number.country;
    }

    public CallDirection getDirection() {
        return direction;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        // Field order is fixed as date;label;number;duration;receiverType, and the number part
        // uses PhoneNumber's own toString.
        return new SimpleDateFormat("yyyy-MM-dd").format(date.getTime()) + ";" +
                label + ";" +
                number + ";" +
                duration + ";" +
                receiverType;

    }
}
