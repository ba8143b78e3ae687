/*
 * Demo activity: the button calls showDialog(0), onCreateDialog builds a DefaultDateSlider
 * starting at the current time, and its listener writes the chosen date into the label found in
 * onCreate.
 */
package com.fendetro.ui.components.DateSlider;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendetro.R;

import java.util.Calendar;

public class MinimalDemo extends Activity {
    private TextView dateText;
    static final int DEFAULTDATESELECTOR_ID = 0;
    /**
     * Formats, after a line break, the day of month, the full month name and the four-digit year
     * in the default locale.
     */
    private DateSlider.OnDateSetListener mDateSetListener =
            new DateSlider.OnDateSetListener() {
                @Override
                public void onDateSet(DateSlider view, Calendar selectedDate) {
                    // update the dateText view with the corresponding date
                    dateText.setText(String.format("The chosen date:%n%te. %tB %tY", selectedDate, selectedDate, selectedDate));
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_slider_simple_main);

        // capture our View elements
        dateText = (TextView) findViewById(R.id.selectedDateLabel);

        Button defaultButton = (Button) findViewById(R.id.defaultDateSelectButton);
        defaultButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showDialog(DEFAULTDATESELECTOR_ID);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than DEFAULTDATESELECTOR_ID falls through and returns null.
        Dialog dialog = null;
        // Activity keeps the dialog it builds for an id and calls this only the first time, so the
        // start date is the time of the first press.
        Calendar c = Calendar.getInstance();
        switch (id) {
            case DEFAULTDATESELECTOR_ID:
                dialog = new DefaultDateSlider(this, mDateSetListener, c);
                break;
        }
        return dialog;
    }
}
