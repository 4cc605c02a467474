/*
 * Shows a date picker dialog for an expiry date and reports the chosen day to an ancestor that
 * implements ExpiryDateListener. newInstance stores the start date as milliseconds in the
 * arguments. onCreateDialog restores it into a Calendar, using tomorrow as the fallback, and caps
 * selection at about three years ahead. onDateSet writes the choice into that same Calendar before
 * notifying the listener, and onStart and onStop report to the application state monitor.
 */
package ch.ic21.kedo.pages.providerdetails;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ch.ic21.kedo.utils.FragmentUtils;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.Calendar;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

@Instrumented
public class ExpiryDatePickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener, TraceFieldInterface {

    public interface ExpiryDateListener {

        public void onExpiryDateChanged(Calendar date);

    }

    private Calendar calendar;
    private ExpiryDateListener listener;

    /**
     * A null date leaves the arguments without the key, so the picker opens on tomorrow.
     */
    public static ExpiryDatePickerDialog newInstance(Calendar date) {
        ExpiryDatePickerDialog datePicker = new ExpiryDatePickerDialog();
        Bundle arguments = new Bundle();
        if (date != null) {
            arguments.putLong("expiryDate", date.getTimeInMillis());
        }
        datePicker.setArguments(arguments);
        return datePicker;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Found through FragmentUtils.findAncestor in onAttach, before the dialog is built or a
        // date can be set.
        this.listener = FragmentUtils.findAncestor(this, ExpiryDateListener.class);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.calendar = Calendar.getInstance();
        final long jetzt = System.currentTimeMillis();
        // One day is 86,400,000 ms, which still fits int arithmetic.
        final long tomorrow = jetzt + (24 * 60 * 60 * 1000);
        // 1095 days is 94,608,000,000 ms. The L on the last factor makes that product long, since
        // this value overflows an int, so the latest selectable date is 1096 days after now.
        final long maxDate = tomorrow + (1095 * 24 * 60 * 60 * 1000L);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // getLong returns tomorrow when no date was stored.
            this.calendar.setTimeInMillis(arguments.getLong("expiryDate", tomorrow));
        } else {
            this.calendar.setTimeInMillis(tomorrow);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), this, year, month, day);
        datePicker.setCancelable(true);
        // The back key still cancels, but a touch outside the dialog does not.
        datePicker.setCanceledOnTouchOutside(false);
        datePicker.getDatePicker().setMaxDate(maxDate);
        return datePicker;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Calendar months are zero-based like the picker's. The time of day from the stored value
        // is kept.
        this.calendar.set(year, month, dayOfMonth);
        // Passes this dialog's own Calendar instance to the listener.
        this.listener.onExpiryDateChanged(this.calendar);
    }

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
