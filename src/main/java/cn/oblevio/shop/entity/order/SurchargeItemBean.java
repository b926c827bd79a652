/*
 * Extends ItemBean with the data of one surcharge line: item, card, order and member product
 * fields, each behind a plain getter and setter. It also keeps a Card and a Card.ItemBean, plus a
 * separate ItemBean reference besides the one it inherits from. Only getType and getId override
 * the parent: the type is fixed at 2 and the id comes from productId, so code that handles these
 * beans through the parent type sees the product, not item_id or card_id.
 */
package cn.oblevio.shop.entity.order;

import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.entity.ItemBean;

public class SurchargeItemBean extends ItemBean {
    private String item_name;
    private int item_flag;
    private int item_id;
    private int item_parent_id;
    private int num;
    private String order_exs_name;
    private float price;
    private float discount;
    private int is_present;
    private String card_name;
    private int card_type_id;
    private int card_id;
    private int card_num;
    private float card_price;
    /**
     * jo is a String here, so callers parse it themselves to use it as JSON.
     */
    private String jo;
    private Card card;

    /**
     * Card.ItemBean is the type nested in Card, not the ItemBean this class extends, and the two
     * are not interchangeable.
     */
    private Card.ItemBean c_itemBean;
    private String surcharge_name;
    /**
     * Starts at -1 instead of 0, so a zero amount that was set differs from one that was never
     * set.
     */
    private float order_money = -1;
    private String order_note;
    private String order_exs;


    /**
     * A second, composed ItemBean; the getters on this bean read its own fields and never delegate
     * to it.
     */
    private ItemBean itemBean;

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public int getItem_flag() {
        return item_flag;
    }

    public void setItem_flag(int item_flag) {
        this.item_flag = item_flag;
    }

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

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public int getIs_present() {
        return is_present;
    }

    public void setIs_present(int is_present) {
        this.is_present = is_present;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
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

    /**
     * Returns the raw string as stored; no JSON parsing happens here.
     */
    public String getJo() {
        return jo;
    }

    public void setJo(String jo) {
        this.jo = jo;
    }

    /**
     * Returns the stored Card reference, which is null until setCard runs.
     */
    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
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

    /**
     * Stores the reference, so later changes to that ItemBean show through getItemBean.
     */
    public void setItemBean(ItemBean itemBean) {
        this.itemBean = itemBean;
    }

    public String getSurcharge_name() {
        return surcharge_name;
    }

    public void setSurcharge_name(String surcharge_name) {
        this.surcharge_name = surcharge_name;
    }

    /**
     * Returns -1 while setOrder_money has never been called.
     */
    public float getOrder_money() {
        return order_money;
    }

    public void setOrder_money(float order_money) {
        this.order_money = order_money;
    }

    public String getOrder_note() {
        return order_note;
    }

    public void setOrder_note(String order_note) {
        this.order_note = order_note;
    }

    /**
     * order_exs_name and order_exs are separate fields, set and read independently.
     */
    public String getOrder_exs_name() {
        return order_exs_name;
    }

    public void setOrder_exs_name(String order_exs_name) {
        this.order_exs_name = order_exs_name;
    }

    public String getOrder_exs() {
        return order_exs;
    }

    public void setOrder_exs(String order_exs) {
        this.order_exs = order_exs;
    }

    //成员商品类型，成员商品
    private String productName;
    private String productImgUrl;
    private String productCompany;
    private String productNet;
    private float productPrice;

    /**
     * productId backs both getProductId and getId, so setting it changes the id the parent type
     * reports.
     */
    private int productId;

    /**
     * Plain stored values with no range check, so itemPercentage may hold any float.
     */
    private int itemDrawType;
    private float itemPercentage;


    /**
     * Always 2, whatever the fields hold, so every SurchargeItemBean reports the same type.
     */
    @Override
    public int getType() {
        return 2;
    }

    /**
     * Returns productId rather than item_id or card_id, and it is 0 until setProductId runs.
     */
    @Override
    public int getId() {
        return productId;
    }

    public int getProductId() {
        return productId;
    }

    /**
     * Also changes what getId returns.
     */
    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }

    public String getProductCompany() {
        return productCompany;
    }

    public void setProductCompany(String productCompany) {
        this.productCompany = productCompany;
    }

    public String getProductNet() {
        return productNet;
    }

    public void setProductNet(String productNet) {
        this.productNet = productNet;
    }

    public float getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(float productPrice) {
        this.productPrice = productPrice;
    }

    public int getItemDrawType() {
        return itemDrawType;
    }

    public void setItemDrawType(int itemDrawType) {
        this.itemDrawType = itemDrawType;
    }

    public float getItemPercentage() {
        return itemPercentage;
    }

    /**
     * Stores the value as given; no scaling between fraction and percent happens here.
     */
    public void setItemPercentage(float itemPercentage) {
        this.itemPercentage = itemPercentage;
    }
}
