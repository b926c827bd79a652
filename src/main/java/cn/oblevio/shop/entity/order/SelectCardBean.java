/*
 * Describes one card on offer as private fields behind getter and setter pairs that store and
 * return values without any check or conversion. Besides scalar settings it holds two lists of
 * deduction entries, each entry a nested type with a string value and a string flag. Nothing is
 * initialised here, so numbers start at 0 and strings and lists at null until a setter or a
 * deserialiser fills them.
 */
package cn.oblevio.shop.entity.order;

import java.util.List;

public class SelectCardBean {

    /**
     * recharge_cut and recharge_cost are int while card_cut and card_cost are float, so the
     * recharge values cannot carry a fractional part.
     */
    private int recharge_cut;
    private float card_price;
    private float give_money;
    /**
     * Held as long, wider than the int fields, so it fits values beyond the int range.
     */
    private long creat_time;
    private int isrecommend;
    private int recharge_cost;
    private int card_type_id;
    private float card_cut;
    private String card_name;
    private float card_store_money;
    private int i_num;
    private int is_show;
    private int card_status;
    private float card_cost;
    private int card_type;
    private int sale_num;
    private float sms_price;
    private String card_intr;
    private int comment_num;

    /**
     * Both lists are null until set, so code that iterates them must handle null.
     */
    private List<MulSettingBean> mul_setting;
    private List<MulRechargeSettingBean> mul_recharge_setting;
    private String card_image;

    public String getCard_image() {
        return card_image;
    }

    public void setCard_image(String card_image) {
        this.card_image = card_image;
    }

    public int getRecharge_cut() {
        return recharge_cut;
    }

    public void setRecharge_cut(int recharge_cut) {
        this.recharge_cut = recharge_cut;
    }

    public float getCard_price() {
        return card_price;
    }

    public void setCard_price(float card_price) {
        this.card_price = card_price;
    }

    public float getGive_money() {
        return give_money;
    }

    public void setGive_money(float give_money) {
        this.give_money = give_money;
    }

    /**
     * Returns the raw stored value; no conversion to a date happens here.
     */
    public long getCreat_time() {
        return creat_time;
    }

    public void setCreat_time(long creat_time) {
        this.creat_time = creat_time;
    }

    public int getIsrecommend() {
        return isrecommend;
    }

    public void setIsrecommend(int isrecommend) {
        this.isrecommend = isrecommend;
    }

    public int getRecharge_cost() {
        return recharge_cost;
    }

    public void setRecharge_cost(int recharge_cost) {
        this.recharge_cost = recharge_cost;
    }

    public int getCard_type_id() {
        return card_type_id;
    }

    public void setCard_type_id(int card_type_id) {
        this.card_type_id = card_type_id;
    }

    public float getCard_cut() {
        return card_cut;
    }

    public void setCard_cut(float card_cut) {
        this.card_cut = card_cut;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public float getCard_store_money() {
        return card_store_money;
    }

    public void setCard_store_money(float card_store_money) {
        this.card_store_money = card_store_money;
    }

    public int getI_num() {
        return i_num;
    }

    public void setI_num(int i_num) {
        this.i_num = i_num;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public int getCard_status() {
        return card_status;
    }

    public void setCard_status(int card_status) {
        this.card_status = card_status;
    }

    public float getCard_cost() {
        return card_cost;
    }

    public void setCard_cost(float card_cost) {
        this.card_cost = card_cost;
    }

    public int getCard_type() {
        return card_type;
    }

    public void setCard_type(int card_type) {
        this.card_type = card_type;
    }

    public int getSale_num() {
        return sale_num;
    }

    public void setSale_num(int sale_num) {
        this.sale_num = sale_num;
    }

    public float getSms_price() {
        return sms_price;
    }

    public void setSms_price(float sms_price) {
        this.sms_price = sms_price;
    }

    public String getCard_intr() {
        return card_intr;
    }

    public void setCard_intr(String card_intr) {
        this.card_intr = card_intr;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this bean.
     */
    public List<MulSettingBean> getMul_setting() {
        return mul_setting;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setMul_setting(List<MulSettingBean> mul_setting) {
        this.mul_setting = mul_setting;
    }

    /**
     * Works like getMul_setting: the returned list is the stored one and may be null.
     */
    public List<MulRechargeSettingBean> getMul_recharge_setting() {
        return mul_recharge_setting;
    }

    public void setMul_recharge_setting(List<MulRechargeSettingBean> mul_recharge_setting) {
        this.mul_recharge_setting = mul_recharge_setting;
    }

    /**
     * Static nested type, so entries exist without an enclosing SelectCardBean and hold no
     * reference to one.
     */
    public static class MulSettingBean {

        /**
         * Both values are strings, so any numeric use needs parsing by the caller, which fails on
         * null or non-numeric text.
         */
        private String deduct_value;
        private String deduct_flag;

        public String getDeduct_value() {
            return deduct_value;
        }

        public void setDeduct_value(String deduct_value) {
            this.deduct_value = deduct_value;
        }

        public String getDeduct_flag() {
            return deduct_flag;
        }

        public void setDeduct_flag(String deduct_flag) {
            this.deduct_flag = deduct_flag;
        }
    }

    /**
     * Same fields as MulSettingBean but a distinct type, so a list of one cannot be assigned where
     * the other is expected.
     */
    public static class MulRechargeSettingBean {

        /**
         * Strings as in MulSettingBean, parsed by callers where a number is needed.
         */
        private String deduct_value;
        private String deduct_flag;

        public String getDeduct_value() {
            return deduct_value;
        }

        public void setDeduct_value(String deduct_value) {
            this.deduct_value = deduct_value;
        }

        public String getDeduct_flag() {
            return deduct_flag;
        }

        public void setDeduct_flag(String deduct_flag) {
            this.deduct_flag = deduct_flag;
        }
    }
}
