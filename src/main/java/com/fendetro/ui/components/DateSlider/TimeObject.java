/*
 * Immutable display text with start and end times; all three fields are final and set once.
 */
package com.fendetro.ui.components.DateSlider;

public class TimeObject {
    public final CharSequence text;
    public final long startTime;
    public final long endTime;

    public TimeObject(CharSequence text, long startTime, long endTime) {
        this.text = text;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
