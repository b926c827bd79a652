/*
 * Carries the commission setup for one item as a JSON-decoded, Serializable bean: the item id,
 * sell and specify flags, a staff count, a prime-cost flag with its value, and a list of per-role
 * Bonus entries. That list holds the same-package Bonus class, because no nested type here shadows
 * it.
 */
package cn.oblevio.shop.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BonusInfoBean implements Serializable{
    @SerializedName("massage_id")
    private int massageId;
    @SerializedName("sell_flag")
    private int sellFlag;
    @SerializedName("staff_num")
    private int staffNum;
    @SerializedName("specify_flag")
    private int specifyFlag;
    /**
     * bonusList is stored and returned as given, without a copy, so changes made through the
     * getter's result change this bean. It stays null when the key is absent.
     */
    @SerializedName("bonus_list")
    private List<Bonus> bonusList;
    /**
     * primeCost is an int flag and primeCostValue a float amount, the same flag-plus-value pattern
     * that Bonus uses.
     */
    @SerializedName("prime_cost")
    private int primeCost;
    @SerializedName("prime_cost_value")
    private float primeCostValue;

    public int getMassageId() {
        return massageId;
    }

    public void setMassageId(int massageId) {
        this.massageId = massageId;
    }

    public int getSellFlag() {
        return sellFlag;
    }

    public void setSellFlag(int sellFlag) {
        this.sellFlag = sellFlag;
    }

    public int getStaffNum() {
        return staffNum;
    }

    public void setStaffNum(int staffNum) {
        this.staffNum = staffNum;
    }

    public int getSpecifyFlag() {
        return specifyFlag;
    }

    public void setSpecifyFlag(int specifyFlag) {
        this.specifyFlag = specifyFlag;
    }

    public List<Bonus> getBonusList() {
        return bonusList;
    }

    public void setBonusList(List<Bonus> bonusList) {
        this.bonusList = bonusList;
    }

    public int getPrimeCost() {
        return primeCost;
    }

    public void setPrimeCost(int primeCost) {
        this.primeCost = primeCost;
    }

    public float getPrimeCostValue() {
        return primeCostValue;
    }

    public void setPrimeCostValue(float primeCostValue) {
        this.primeCostValue = primeCostValue;
    }
}
