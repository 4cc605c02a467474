// Stand-in for the SimonVT date picker backport's picker view: the platform android.widget.DatePicker.
package net.simonvt.datepicker;

import android.content.Context;

public class DatePicker extends android.widget.DatePicker {

    public DatePicker(Context context) {
        super(context);
    }
}
