/*
 * Callback that receives a list of strings through onGetStaffNames.
 */
package cn.oblevio.shop.utils.orderUtils.webservice.callback;

import java.util.List;

public interface StaffFromListCalCallback {
    public void onGetStaffNames(List<String> listData);
}
