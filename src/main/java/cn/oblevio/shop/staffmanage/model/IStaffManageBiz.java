/*
 * Staff operations whose outcome, in StaffManageBiz, arrives later through the OnRequestListener
 * argument rather than as a return value.
 */
package cn.oblevio.shop.staffmanage.model;

import cn.oblevio.shop.staffmanage.bean.StaffBean;

import java.util.HashMap;

public interface IStaffManageBiz {
  void save(StaffBean staffBean, OnRequestListener onRequestListener);
  void getInfo(int StaffId, String month, OnRequestListener onRequestListener);
  <T> void  reviseData(int id, String key, T value, OnRequestListener onRequestListener);

  <T> void  reviseData(int id, HashMap<String, T> map, OnRequestListener onRequestListener);

  /**
   * The deduction lists are passed as already-encoded strings, not as lists.
   */
  void reviseDeductData(int staffId, int isSectionCut, int sellDeductFlag, String section_list,String section_list_sell, OnRequestListener onRequestListener);
}
