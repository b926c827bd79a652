/*
 * Callback contract that hands the implementer a clicked position as an int.
 */
package cn.oblevio.shop.adapter.subscribe;

public interface DayStaffCallback {
    void onClick(int pos);
}
