/*
 * Holds one staff member's share of an order: staff id and name, role name, the pay_cut,
 * labour_result and sell_result amounts, and a bonus-item type. All fields use wrapper types, so
 * any of them can be null, and each getter returns the stored value unchanged.
 */
package cn.oblevio.shop.entity;

import java.io.Serializable;

public class OrderExModel implements Serializable {

    private Integer staff_id;
    private String staff_name;
    private Float pay_cut;
    private Float labour_result;
    private Float sell_result;
    private String role_name;
    //奖金项类型
    private Integer specify_flag;

    /**
     * Returns an Integer that is null until set; assigning it to an int unboxes it and throws
     * NullPointerException when null.
     */
    public Integer getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(Integer staff_id) {
        this.staff_id = staff_id;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public Float getPay_cut() {
        return pay_cut;
    }

    public void setPay_cut(Float pay_cut) {
        this.pay_cut = pay_cut;
    }

    public Float getLabour_result() {
        return labour_result;
    }

    public void setLabour_result(Float labour_result) {
        this.labour_result = labour_result;
    }

    public Float getSell_result() {
        return sell_result;
    }

    public void setSell_result(Float sell_result) {
        this.sell_result = sell_result;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

	public Integer getSpecify_flag() {
		return specify_flag;
	}

	public void setSpecify_flag(Integer specify_flag) {
		this.specify_flag = specify_flag;
	}

}
