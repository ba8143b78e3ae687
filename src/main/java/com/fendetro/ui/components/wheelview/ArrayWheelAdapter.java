package com.fendetro.ui.components.wheelview;

/**
 * Supplies the items of an array to a wheel, each shown as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.length)
            return items[index].toString();
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    /**
     * Length of the longest item text.
     */
    @Override
    public int getMaximumLength() {
        int maxLength = 0;
        for (T item : items)
            maxLength = Math.max(maxLength, item.toString().length());
        return maxLength;
    }
}
