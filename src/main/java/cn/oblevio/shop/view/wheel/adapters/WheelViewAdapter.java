package cn.oblevio.shop.view.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface.
 */
public interface WheelViewAdapter {

    /**
     * Gets items count
     *
     * @return the items count
     */
    public int getItemsCount();
    
    /**
     * Gets a view for the item at the given index
     *
     * @param index the item index
     * @return the wheel item text view
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Gets a view for an empty item
     *
     * @return the empty item text view or null
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Registers a data set observer
     *
     * @param observer the observer
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregisters a data set observer
     *
     * @param observer the observer
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
    
}
