package com.bratatia.car.page.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the item views of a wheel
 */
public interface WheelViewAdapter {
    /**
     * Register an DataSetObserver to what this adapter is associated with.
     *
     * @param observer
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister the DataSetObserver.
     *
     * @param observer
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Gets count of items
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by its index
     *
     * @param index      the item index
     * @param cachedView the previously returned view
     * @param parent     the parent ViewGroup
     * @return the wheel item View
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Get a View that displays the default item
     *
     * @param convertView the previously returned View
     * @param parent      the parent ViewGroup
     * @return the default item View
     */
    View getEmptyItem(View convertView, ViewGroup parent);
}
