package com.fendetro.ui.components.DateSlider;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import com.fendetro.R;

import java.util.Calendar;

/**
 * A dialog for picking a date. It shows the given layout, which holds a DatePicker with id
 * dateSliderPicker and a Button with id dateSliderSetButton. The picker opens on the initial date,
 * kept within the optional minimum and maximum; the set button hands the picked date to the
 * listener and closes the dialog. Cancelling gives no callback.
 */
public class DateSlider extends Dialog {

    public interface OnDateSetListener {
        void onDateSet(DateSlider view, Calendar selectedDate);
    }

    private final int layoutID;
    private final OnDateSetListener onDateSetListener;
    private final Calendar initialDate;
    private final Calendar minDate;
    private final Calendar maxDate;

    public DateSlider(Context context, int layoutID, OnDateSetListener listener, Calendar initialDate) {
        this(context, layoutID, listener, initialDate, null, null);
    }

    public DateSlider(Context context, int layoutID, OnDateSetListener listener, Calendar initialDate,
                      Calendar minDate, Calendar maxDate) {
        super(context);
        this.layoutID = layoutID;
        this.onDateSetListener = listener;
        this.initialDate = initialDate;
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutID);

        final DatePicker picker = (DatePicker) findViewById(R.id.dateSliderPicker);
        if (minDate != null)
            picker.setMinDate(minDate.getTimeInMillis());
        if (maxDate != null)
            picker.setMaxDate(maxDate.getTimeInMillis());
        picker.updateDate(initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH),
                initialDate.get(Calendar.DAY_OF_MONTH));

        Button setButton = (Button) findViewById(R.id.dateSliderSetButton);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked day keeps the initial date's time of day.
                Calendar selectedDate = (Calendar) initialDate.clone();
                selectedDate.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                if (onDateSetListener != null)
                    onDateSetListener.onDateSet(DateSlider.this, selectedDate);
                dismiss();
            }
        });
    }
}
