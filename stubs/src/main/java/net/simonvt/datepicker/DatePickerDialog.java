// Stand-in for the SimonVT date picker backport: the platform android.app.DatePickerDialog does the work
// (its OnDateSetListener and getDatePicker() are inherited).
package net.simonvt.datepicker;

import android.content.Context;

public class DatePickerDialog extends android.app.DatePickerDialog {

    public DatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }
}
