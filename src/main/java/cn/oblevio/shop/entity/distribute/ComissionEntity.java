/*
 * Holds a commission amount credited to a named member, with a record id and an order flag. Each
 * field is set and read through a plain getter and setter pair, and the numbers read 0 until set.
 */
package cn.oblevio.shop.entity.distribute;

public class ComissionEntity {
    private double commission_money;
    private String member_name;

    public int getRecord_id() {
        return record_id;
    }

    public void setRecord_id(int record_id) {
        this.record_id = record_id;
    }

    private int record_id;

    public double getCommission_money() {
        return commission_money;
    }

    public void setCommission_money(double commission_money) {
        this.commission_money = commission_money;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    private int saas_order_flag;


    public void setSaas_order_flag(int saas_order_flag) {
        this.saas_order_flag = saas_order_flag;
    }

    public int getSaas_order_flag() {
        return saas_order_flag;
    }
}
