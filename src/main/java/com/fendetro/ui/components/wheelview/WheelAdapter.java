/*
 * Supplies wheel items by index, their count and the longest item length.
 */
package com.fendetro.ui.components.wheelview;

public interface WheelAdapter {

    String getItem(int index);
    int getItemsCount();
    int getMaximumLength();

}
