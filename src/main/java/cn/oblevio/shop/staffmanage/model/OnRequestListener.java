/*
 * Callback pair for staff requests; saveSuccess may receive null.
 */
package cn.oblevio.shop.staffmanage.model;

import cn.oblevio.shop.staffmanage.bean.StaffBean;

public interface OnRequestListener {
  void saveSuccess(StaffBean staffBean);
  void saveFailed(String msg);
}
