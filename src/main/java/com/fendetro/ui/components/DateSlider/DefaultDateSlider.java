/*
 * Supplies the date_slider_defaultdateslider layout to the DateSlider base class and forwards the
 * listener and dates unchanged, adding no behavior of its own.
 */
package com.fendetro.ui.components.DateSlider;

import android.content.Context;

import com.fendetro.R;

import java.util.Calendar;

public class DefaultDateSlider extends DateSlider {

    public DefaultDateSlider(Context context,
                             OnDateSetListener callback,
                             Calendar selectedDate,
                             Calendar minDate,
                             Calendar maxDate) {
        super(context, R.layout.date_slider_defaultdateslider, callback, selectedDate, minDate, maxDate);

    }

    /**
     * Omits the minimum and maximum dates and passes only the selected date to the matching base
     * constructor.
     */
    public DefaultDateSlider(Context context,
                             OnDateSetListener callback,
                             Calendar selectedDate) {
        super(context, R.layout.date_slider_defaultdateslider, callback, selectedDate);
    }
}
