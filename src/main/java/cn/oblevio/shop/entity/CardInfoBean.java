/*
 * Decodes a card's details from JSON into a Serializable bean. It holds the balance and paid
 * amounts, and two discount setups, one for opening the card and one for recharging it, each a
 * mode int plus a rate float. It also holds two matching lists of nested Bonus deduction rules,
 * the image, the type name, a list of CardInfoItem entries and a per-message fee. The nested Bonus
 * pairs a deduct_flag mode with a deduct_value amount. Every field except cardPriceModify is
 * filled from a JSON key through @SerializedName.
 */
package cn.oblevio.shop.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 卡的详细信息；
 */
public class CardInfoBean implements Serializable{
    /**
     * price and oblevioPrice are separate. The field comments describe price as the card balance
     * (the principal for a gift card) and oblevioPrice as the money actually paid.
     */
    @SerializedName("price")
    private float price;                      //卡里面给定的余额，对于赠送卡，就是本金
    @SerializedName("oblevio_price")
    private float oblevioPrice;               //充值本金，充值面额，就是实际上交的钱
    /**
     * isCut with cutNum applies to the card itself, and rechargeIsCut with rechargeCutNum applies
     * to recharges. The two pairs are stored and read independently.
     */
    @SerializedName("is_cut")
    private int isCut;                       //0：没有打折；1：花店价打折；2：协议价打折；
    @SerializedName("cut_num")
    private float cutNum;                   //卡的打折优惠
    @SerializedName("recharge_is_cut")
    private int rechargeIsCut;              //0：没有打折；1：花店价打折；2：协议价打折；
    @SerializedName("recharge_cut_num")
    private float rechargeCutNum;           //充值打折折扣
    /**
     * Within this class, Bonus means the nested CardInfoBean.Bonus with deduct_flag and
     * deduct_value. It does not mean cn.oblevio.shop.entity.Bonus, because the nested name shadows
     * the same-package class.
     */
    @SerializedName("mul_setting")
    private List<Bonus> mulSetting;
    /**
     * mulRechargeSetting mirrors mulSetting for recharges. Either list is null when its key is
     * absent, and both getters return the stored list without a copy.
     */
    @SerializedName("mul_recharge_setting")
    private List<Bonus> mulRechargeSetting;
    @SerializedName("img_url")
    private String imgUrl;
    /**
     * The JSON key card_name fills a list of CardInfoItem, not a name. Go by the key as written
     * when changing this mapping.
     */
    @SerializedName("card_name")
    private List<CardInfoItem> itemList;
    @SerializedName("card_type_name")
    private String cardTypeName;
    /**
     * The JSON key and the Java field share the name sms_price, and nothing here checks the card
     * type before this fee is read.
     */
    @SerializedName("sms_price")
    private float sms_price;                  //信息费，每条信息多少钱；若为赠送卡，此项无效

    private float cardPriceModify = -1;//储值卡限制金额大小

    public float getSms_price() {
        return sms_price;
    }

    public void setSms_price(float sms_price) {
        this.sms_price = sms_price;
    }

    public List<CardInfoItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<CardInfoItem> itemList) {
        this.itemList = itemList;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getOblevioPrice() {
        return oblevioPrice;
    }

    public void setOblevioPrice(float oblevioPrice) {
        this.oblevioPrice = oblevioPrice;
    }

    public int getIsCut() {
        return isCut;
    }

    public void setIsCut(int isCut) {
        this.isCut = isCut;
    }

    public float getCutNum() {
        return cutNum;
    }

    public void setCutNum(float cutNum) {
        this.cutNum = cutNum;
    }

    public int getRechargeIsCut() {
        return rechargeIsCut;
    }

    public void setRechargeIsCut(int rechargeIsCut) {
        this.rechargeIsCut = rechargeIsCut;
    }

    public List<Bonus> getMulSetting() {
        return mulSetting;
    }

    public void setMulSetting(List<Bonus> mulSetting) {
        this.mulSetting = mulSetting;
    }

    public List<Bonus> getMulRechargeSetting() {
        return mulRechargeSetting;
    }

    public void setMulRechargeSetting(List<Bonus> mulRechargeSetting) {
        this.mulRechargeSetting = mulRechargeSetting;
    }

    public float getCardPriceModify() {
        return cardPriceModify;
    }

    public void setCardPriceModify(float cardPriceModify) {
        this.cardPriceModify = cardPriceModify;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public float getRechargeCutNum() {
        return rechargeCutNum;
    }

    public void setRechargeCutNum(float rechargeCutNum) {
        this.rechargeCutNum = rechargeCutNum;
    }

    /**
     * 卡的折扣方式
     */
    public static class Bonus implements Serializable{
        /**
         * deductFlag selects how deductValue is applied. The codes 0 to 3 are listed on the field,
         * and nothing here checks that the value stays in that range.
         */
        @SerializedName("deduct_flag")
        public int deductFlag;                  //当mljia_price > price 时候对应的值；赠送；0：没有赠送；1：直接的钱数；2：百分比；3：百分比为基准面的折扣
        @SerializedName("deduct_value")
        public float deductValue;               //若deduct_flag为0，此项无效；负的卡面赠送的额
    }
}
