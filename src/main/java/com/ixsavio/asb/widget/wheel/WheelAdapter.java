package com.ixsavio.asb.widget.wheel;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets the wheel item text
     *
     * @param index the item index
     * @return the item text
     */
    String getItem(int index);


    /**
     * Gets maximum item length.
     *
     * @return the maximum item length
     */
    int getMaximumLength();
}
