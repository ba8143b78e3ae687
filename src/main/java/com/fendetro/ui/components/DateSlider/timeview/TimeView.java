/*
 * Contract for a view holding one time slot, set from a TimeObject or another view, with an
 * out-of-bounds flag.
 */
package com.fendetro.ui.components.DateSlider.timeview;

import com.fendetro.ui.components.DateSlider.TimeObject;

public interface TimeView {
    void setVals(TimeObject time);
    void setVals(TimeView time);
    String getTimeText();
    long getStartTime();
    long getEndTime();
    boolean isOutOfBounds();
    void setOutOfBounds(boolean outOfBounds);
}
