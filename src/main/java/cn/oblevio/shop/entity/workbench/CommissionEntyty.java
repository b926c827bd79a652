/*
 * A mutable holder for commission settings and monthly figures: percentage rates for product
 * sales, staff, store and deductions, current-month actual results and targets, plus two int
 * switches. Most members only store and return values, and no calculation happens here. The two
 * switch setters are the exception: they also copy their value into static fields of Const. As a
 * result, the most recent switch setter call on any instance decides the shared value.
 */
package cn.oblevio.shop.entity.workbench;

import cn.oblevio.shop.constant.Const;

public class CommissionEntyty {
    // 商品提成
    private float sell_percent;
    // 店员
    private float labour_percent;
    // 门店
    private float shop_percent;
    // 扣款提储
    private float deduct_percent;
    // 当月收入
    private float month_money;
    private float base_deduct;
    // 当月店员实际业绩
    private float month_labour_results;
    // 当月商品实际业绩
    private float month_sell_results;
    // 当月门店实际业绩
    private float month_shop_results;
    // 店员目标业绩
    private float staff_target_results;
    // 商品目标业绩
    private float sell_target_results;
    // 门店目标业绩
    private float shop_target_results;
    // 扣款目标业绩
    private float deduct_target_results;

    // 商品提成分段提成开关
    private int is_section_cut;
    // 商品提成算扣款比率开关
    private int sell_deduct_flag;



    /**
     * Reads the instance field, not Const, so after another instance's setter has run this can
     * differ from the shared value.
     */
    public int getIs_section_cut() {
        return is_section_cut;
    }

    /**
     * Besides storing the switch on this instance, copies it into the static Const.is_section_cut,
     * so the value is shared process-wide: if instance A sets 1 and then instance B sets 0, Const
     * holds 0 while A's getter still returns 1.
     */
    public void setIs_section_cut(int is_section_cut) {
        this.is_section_cut = is_section_cut;
        Const.is_section_cut = is_section_cut;
    }

    public int getSell_deduct_flag() {
        return sell_deduct_flag;
    }

    /**
     * Mirrors the value into Const.sell_deduct_flag in the same way; the latest call on any
     * instance wins, so the order in which instances are filled decides what the shared field
     * holds.
     */
    public void setSell_deduct_flag(int sell_deduct_flag) {
        this.sell_deduct_flag = sell_deduct_flag;
        Const.sell_deduct_flag = sell_deduct_flag;
    }

    public float getMonth_money() {
        return month_money;
    }

    public void setMonth_money(float month_money) {
        this.month_money = month_money;
    }

    public float getBase_deduct() {
        return base_deduct;
    }

    public void setBase_deduct(float base_deduct) {
        this.base_deduct = base_deduct;
    }

    public float getMonth_labour_results() {
        return month_labour_results;
    }

    public void setMonth_labour_results(float month_labour_results) {
        this.month_labour_results = month_labour_results;
    }

    public float getMonth_sell_results() {
        return month_sell_results;
    }

    public void setMonth_sell_results(float month_sell_results) {
        this.month_sell_results = month_sell_results;
    }

    public float getMonth_shop_results() {
        return month_shop_results;
    }

    public void setMonth_shop_results(float month_shop_results) {
        this.month_shop_results = month_shop_results;
    }

    public float getStaff_target_results() {
        return staff_target_results;
    }

    public void setStaff_target_results(float staff_target_results) {
        this.staff_target_results = staff_target_results;
    }

    public float getSell_target_results() {
        return sell_target_results;
    }

    public void setSell_target_results(float sell_target_results) {
        this.sell_target_results = sell_target_results;
    }

    public float getShop_target_results() {
        return shop_target_results;
    }

    public void setShop_target_results(float shop_target_results) {
        this.shop_target_results = shop_target_results;
    }

    public float getDeduct_target_results() {
        return deduct_target_results;
    }

    public void setDeduct_target_results(float deduct_target_results) {
        this.deduct_target_results = deduct_target_results;
    }

    /**
     * Leaves every rate, result and target at 0 and both switches at 0 without touching Const; the
     * static fields change only when the two switch setters are called.
     */
    public CommissionEntyty() {
    }

    public float getShop_percent() {
        return shop_percent;
    }

    public void setShop_percent(float shop_percent) {
        this.shop_percent = shop_percent;
    }

    public float getLabour_percent() {
        return labour_percent;
    }

    public void setLabour_percent(float labour_percent) {
        this.labour_percent = labour_percent;
    }

    public float getSell_percent() {
        return sell_percent;
    }

    public void setSell_percent(float sell_percent) {
        this.sell_percent = sell_percent;
    }

    public float getDeduct_percent() {
        return deduct_percent;
    }

    public void setDeduct_percent(float deduct_percent) {
        this.deduct_percent = deduct_percent;
    }
}
