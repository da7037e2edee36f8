package ixrotec.app.medicotantra.controls.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     * @return the items count
     */
    int getItemsCount();

    /**
     * Get a View that displays the data at the specified position
     * in the data set. You can either create a View manually or
     * inflate it from an XML layout file. When the View is inflated.
     * @param index The position of the item within the adapter's data set of the item 
     *  whose view we want.
     * @param cachedView The old view to reuse, if possible. 
     * @param parent The parent that this view will eventually be attached to
     * @return a View corresponding to the data at the specified position.
     */
    View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * Get a View to be shown when the Wheel is about to "overflow" from the top to the bottom, or vice-versa
     * @param convertView The old view to reuse, if possible. 
     * @param parent The parent that this view will eventually be attached to
     * @return the empty item view.
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Registers a standard Android DataSetObserver so the wheel can react when the adapter's data
     * changes.
     */
    void registerDataSetObserver(DataSetObserver observer);
    /**
     * Pass the same observer that was registered; a different instance is not the one being
     * removed.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
