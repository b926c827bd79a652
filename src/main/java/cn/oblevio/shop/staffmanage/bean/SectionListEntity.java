/*
 * Holds three floats, start_result, end_result and cut_per, for one entry of a staff member's
 * section lists; StaffManageBiz reads and writes lists of these as JSON through Gson, which
 * matches the field names.
 */
package cn.oblevio.shop.staffmanage.bean;

import java.io.Serializable;

public class SectionListEntity implements Serializable {
  /**
   * start_result : 0
   * end_result : 100000
   * cut_per : 0
   */

  private float end_result;
  private float start_result;
  private float cut_per;

  public void setEnd_result(float end_result) {
    this.end_result = end_result;
  }

  public void setStart_result(float start_result) {
    this.start_result = start_result;
  }

  public void setCut_per(float cut_per) {
    this.cut_per = cut_per;
  }

  public float getEnd_result() {
    return end_result;
  }

  public float getStart_result() {
    return start_result;
  }

  public float getCut_per() {
    return cut_per;
  }
}
