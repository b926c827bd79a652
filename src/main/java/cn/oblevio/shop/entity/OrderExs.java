/*
 * Records one staff member's part in an order: the order and staff ids, the pay cut and labor
 * result amounts, the staff name and role, and int flags for section cut, sales deduction and
 * whether the staff member was specified. All state sits in plain fields reached through getters
 * and setters. Nothing here computes or validates a value. Implementing Serializable lets
 * instances be written and read by Java serialization.
 */
package cn.oblevio.shop.entity;

import java.io.Serializable;

public class OrderExs implements Serializable {
    private String role_name;
    private int order_id;
    private int staff_id;
    /**
     * Amounts here are floats, so a value such as 0.1 is not held exactly and sums of many of them
     * carry rounding.
     */
    private float pay_cut;
    private float labor_result;//业绩金额
    private String staff_name;
    private int is_section_cut;
    private int sell_deduct_flag;//是否销售参与抽成的标志
    private float sell_result;//销售业绩

    /**
     * 是否是指定员工 1是
     */
    private int specify_flag;

    /**
     * Leaves every int and float at 0 and both strings null, so a bean built this way and then
     * partly filled reports 0 for any amount never set.
     */
    public OrderExs() {
    }

    /**
     * Fills seven of the ten fields; role_name stays null and sell_result and specify_flag stay 0
     * until their setters run.
     */
    public OrderExs(int order_id, int staff_id, float pay_cut, float labor_result, String staff_name, int is_section_cut, int sell_deduct_flag) {
        this.order_id = order_id;
        this.staff_id = staff_id;
        this.pay_cut = pay_cut;
        this.labor_result = labor_result;
        this.staff_name = staff_name;
        this.is_section_cut = is_section_cut;
        this.sell_deduct_flag = sell_deduct_flag;
    }

    public int getSpecify_flag() {
        return specify_flag;
    }

    public void setSpecify_flag(int specify_flag) {
        this.specify_flag = specify_flag;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(int staff_id) {
        this.staff_id = staff_id;
    }

    public float getPay_cut() {
        return pay_cut;
    }

    public void setPay_cut(float pay_cut) {
        this.pay_cut = pay_cut;
    }

    public float getLabor_result() {
        return labor_result;
    }

    public void setLabor_result(float labor_result) {
        this.labor_result = labor_result;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public int getIs_section_cut() {
        return is_section_cut;
    }

    public void setIs_section_cut(int is_section_cut) {
        this.is_section_cut = is_section_cut;
    }

    public int getSell_deduct_flag() {
        return sell_deduct_flag;
    }

    public void setSell_deduct_flag(int sell_deduct_flag) {
        this.sell_deduct_flag = sell_deduct_flag;
    }

    public float getSell_result() {
        return sell_result;
    }

    public void setSell_result(float sell_result) {
        this.sell_result = sell_result;
    }

}
