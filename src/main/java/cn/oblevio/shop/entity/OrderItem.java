/*
 * Holds one line of an order, which may be a service item or a card. It carries the selected item
 * and card objects, their ids, the count, unit price and discount, card-specific price, quantity
 * and SMS fee data, and totals split into given and not-given amounts. It also holds commission
 * text, a note and surcharge name. Fields are reached only through getters and setters that store
 * and return values unchanged, so any total such as totalPro must be worked out by the caller.
 * order_money is the only field with a non-default starting value.
 */
package cn.oblevio.shop.entity;

import java.io.Serializable;

public class OrderItem implements Serializable {
    /**
     * 是否改变了活动购买卡的数量
     */
    private boolean isChangeNum;

    /**
     * 用来记录订单中是否含有有效的项目
     */
    private boolean isHave;

    /**
     * Card.ItemBean is the type nested in Card, distinct from the top-level ItemBean held in
     * itemBean below; the two fields are set separately and never synced.
     */
    private Card.ItemBean c_itemBean;

    private ItemBean itemBean;

    /**
     * Whole Card object kept beside the scalar card fields such as card_id, card_name and
     * card_price; nothing here derives one from the other.
     */
    private Card card;

    //折扣
    private float discount;
    /***
     * 卡卡的价格
     */
    private float card_price;
    /**
     * 卡卡的数量
     */
    private int card_num;

    /**
     * =卡的id(如果有的话) 活动房办卡用
     */
    private int open_card_type_id;
    /**
     * 是否是短信卡 0，1
     */
    private int card_sms_fee_flag;

    /**
     * 短信卡的费用  如果不是短信卡，则没有
     */
    private float card_sms_fee;
    private String card_name;

    /**
     * 项目总价
     */
    private float totalPro;
    /**
     * 赠送项目总价钱
     */
    private float tol_given_price;
    /**
     * 不赠送项目总价
     */
    private float tol_not_given_price;

    /**
     * 项目标志
     */
    private int item_flag;
    /**
     * 项目id或者卡id ，当为卡的时候是卡id （选中的项目的id）
     */
    private int item_id;
    private int item_parent_id;

    //如果是卡的话,为卡id，如果不是则为项目id
    private int card_id;

    /**
     * 卡id，选中的卡赠送业务id
     */
    private int card_type_id;
    /**
     * 项目或者卡数量
     */
    private int num;
    /**
     * 项目或者卡价格
     */
    private float price;
    /**
     * 订单金额，默认-1
     */
    private float order_money = -1;

    /**
     * 提成描述
     */
    private String order_exs;

    private String order_exs_name;
    /**
     * 订单备注
     */
    private String order_note;
    private int is_present;//是否符合满送条件.1,符合;

    private String item_name;

    /**
     * 卡提成数据
     */
    private String jo;
    private String surcharge_name;

    /**
     * With the is- prefix the JavaBeans property is changeNum, not isChangeNum; the same holds for
     * isHave below.
     */
    public boolean isChangeNum() {
        return isChangeNum;
    }

    public void setChangeNum(boolean changeNum) {
        isChangeNum = changeNum;
    }

    public boolean isHave() {
        return isHave;
    }

    public void setHave(boolean have) {
        isHave = have;
    }

    public int getOpen_card_type_id() {
        return open_card_type_id;
    }

    public void setOpen_card_type_id(int open_card_type_id) {
        this.open_card_type_id = open_card_type_id;
    }

    public int getCard_sms_fee_flag() {
        return card_sms_fee_flag;
    }

    public void setCard_sms_fee_flag(int card_sms_fee_flag) {
        this.card_sms_fee_flag = card_sms_fee_flag;
    }

    /**
     * Returns the stored fee whatever card_sms_fee_flag says; the flag is never checked, so a
     * non-SMS card still returns any nonzero fee that was set.
     */
    public float getCard_sms_fee() {
        return card_sms_fee;
    }

    public void setCard_sms_fee(float card_sms_fee) {
        this.card_sms_fee = card_sms_fee;
    }

    /**
     * Stored as given; nothing checks that it equals tol_given_price plus tol_not_given_price, for
     * example 30 plus 70 against a totalPro of 100.
     */
    public float getTotalPro() {
        return totalPro;
    }

    public void setTotalPro(float totalPro) {
        this.totalPro = totalPro;
    }

    public float getTol_not_given_price() {
        return tol_not_given_price;
    }

    public void setTol_not_given_price(float tol_not_given_price) {
        this.tol_not_given_price = tol_not_given_price;
    }

    public float getTol_given_price() {
        return tol_given_price;
    }

    public void setTol_given_price(float tol_given_price) {
        this.tol_given_price = tol_given_price;
    }

    public String getSurcharge_name() {
        return surcharge_name;
    }

    public void setSurcharge_name(String surcharge_name) {
        this.surcharge_name = surcharge_name;
    }

    /**
     * card_num is a separate count from num; setting one leaves the other unchanged.
     */
    public int getCard_num() {
        return card_num;
    }

    public void setCard_num(int card_num) {
        this.card_num = card_num;
    }

    public float getCard_price() {
        return card_price;
    }

    public void setCard_price(float card_price) {
        this.card_price = card_price;
    }

    public int getCard_type_id() {
        return card_type_id;
    }

    public void setCard_type_id(int card_type_id) {
        this.card_type_id = card_type_id;
    }

    public int getCard_id() {
        return card_id;
    }

    public void setCard_id(int card_id) {
        this.card_id = card_id;
    }

    public int getItem_flag() {
        return item_flag;
    }

    public void setItem_flag(int item_flag) {
        this.item_flag = item_flag;
    }

    /**
     * The same int may hold an item id or a card id, and this class stores no marker of which one
     * it is; the getter returns it exactly as set.
     */
    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public int getItem_parent_id() {
        return item_parent_id;
    }

    public void setItem_parent_id(int item_parent_id) {
        this.item_parent_id = item_parent_id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * The field starts at -1, so this returns -1 until setOrder_money runs; -1 therefore marks an
     * amount never set, apart from an explicit 0.
     */
    public float getOrder_money() {
        return order_money;
    }

    public void setOrder_money(float order_money) {
        this.order_money = order_money;
    }

    public String getOrder_exs() {
        return order_exs;
    }

    public void setOrder_exs(String order_exs) {
        this.order_exs = order_exs;
    }

    public String getOrder_note() {
        return order_note;
    }

    public void setOrder_note(String order_note) {
        this.order_note = order_note;
    }

    public int getIs_present() {
        return is_present;
    }

    public void setIs_present(int is_present) {
        this.is_present = is_present;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    /**
     * jo is raw text of card commission data; this class neither parses nor checks it.
     */
    public String getJo() {
        return jo;
    }

    public void setJo(String jo) {
        this.jo = jo;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getOrder_exs_name() {
        return order_exs_name;
    }

    public void setOrder_exs_name(String order_exs_name) {
        this.order_exs_name = order_exs_name;
    }

    /**
     * No range is enforced, so any float, including a negative one, is kept as set.
     */
    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public Card.ItemBean getC_itemBean() {
        return c_itemBean;
    }

    public void setC_itemBean(Card.ItemBean c_itemBean) {
        this.c_itemBean = c_itemBean;
    }

    public ItemBean getItemBean() {
        return itemBean;
    }

    public void setItemBean(ItemBean itemBean) {
        this.itemBean = itemBean;
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }
}
