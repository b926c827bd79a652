/*
 * Describes one commission line: the agent type, the customer and parent member names, the order's
 * id, time, amount and shop names, the commission amount and ratio, and several int flags with a
 * remark. It is a plain mutable bean whose setters store values as given. Some fields are declared
 * after their accessors, which Java allows because field order within a class does not affect
 * access from methods.
 */
package cn.oblevio.shop.entity.distribute;

public class ComisionDetailInfo {
    private String agent_type_name;
    /**
     * No method here works out commission_money from order_money and ratio, so each of the three
     * is set separately and they agree only if the caller makes them agree.
     */
    private double commission_money;
    private String customer_member_name;
    private double order_money;
    private String parent_member_name;
    private String order_shop_name;
    private int saas_order_flag;
    private String pay_shop_name;

    private int is_freeze_flag;

    public int getRecord_flag() {
        return record_flag;
    }

    public void setRecord_flag(int record_flag) {
        this.record_flag = record_flag;
    }

    /**
     * Like the other int flags here, this reads 0 until set, so an unset flag cannot be told from
     * one set to 0.
     */
    private int record_flag;

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    private double ratio;

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    /**
     * Kept as a raw String, and the class does no date parsing or format check on it.
     */
    private String order_time;
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAgent_type_name() {
        return agent_type_name;
    }

    public void setAgent_type_name(String agent_type_name) {
        this.agent_type_name = agent_type_name;
    }

    public String getCustomer_member_name() {
        return customer_member_name;
    }

    public void setCustomer_member_name(String customer_member_name) {
        this.customer_member_name = customer_member_name;
    }

    public double getCommission_money() {
        return commission_money;
    }

    public void setCommission_money(double commission_money) {
        this.commission_money = commission_money;
    }

    public double getOrder_money() {
        return order_money;
    }

    public void setOrder_money(double order_money) {
        this.order_money = order_money;
    }

    public String getParent_member_name() {
        return parent_member_name;
    }

    public void setParent_member_name(String parent_member_name) {
        this.parent_member_name = parent_member_name;
    }

    public String getOrder_shop_name() {
        return order_shop_name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    /**
     * Kept as a String rather than a number, so ids keep any leading zeros or letters exactly as
     * given.
     */
    private String order_id;

    public void setOrder_shop_name(String order_shop_name) {
        this.order_shop_name = order_shop_name;
    }

    public void setSaas_order_flag(int saas_order_flag) {
        this.saas_order_flag = saas_order_flag;
    }

    public int getSaas_order_flag() {
        return saas_order_flag;
    }

    public void setPay_shop_name(String pay_shop_name) {
        this.pay_shop_name = pay_shop_name;
    }

    public String getPay_shop_name() {
        return pay_shop_name;
    }

    public void setIs_freeze_flag(int is_freeze_flag) {
        this.is_freeze_flag = is_freeze_flag;
    }

    public int getIs_freeze_flag() {
        return is_freeze_flag;
    }
}
