package cn.oblevio.shop.view.wheel;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {

    /**
     * Gets a wheel item by index.
     *
     * @param position the item position
     * @return the item text  
     */
    String getItem(int position);
    
    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * Gets maximum item length.
     *
     * @return the maximum item length
     */
    int getMaximumLength();
}
