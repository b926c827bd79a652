/*
 * Holds one role's commission settings as decoded from JSON: each @SerializedName maps a
 * snake_case key onto a camelCase field, and the class implements Serializable so a decoded
 * instance can go through Java serialization. Most values come in pairs of an int flag and a float
 * amount, covering labour and sell cuts, their specify variants and achievement, plus a role name.
 * BonusInfoBean holds a list of these. CardInfoBean does not, because its nested Bonus of the same
 * simple name shadows this class there. Every method only reads or writes one field.
 */
package cn.oblevio.shop.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Bonus implements Serializable{
    /**
     * The flag fields are plain ints with no range check. A key missing from the JSON leaves its
     * field at 0, the Java default.
     */
    @SerializedName("labour_cut_flag")
    private int labourCutFlag;
    @SerializedName("sell_cut_flag")
    private int sellCutFlag;
    @SerializedName("labour_cut_specify_flag")
    private int labourCutSpecifyFlag;
    @SerializedName("sell_cut_specify_flag")
    private int sellCutSpecifyFlag;
    /**
     * The float amounts are stored exactly as sent, and nothing here ties an amount to its flag,
     * so a reader must check the matching flag, such as labourCutFlag for labourCut, to know how
     * to apply it.
     */
    @SerializedName("labour_cut")
    private float labourCut;
    @SerializedName("labour_cut_specify")
    private float labourCutSpecify;
    @SerializedName("sell_cut")
    private float sellCut;
    @SerializedName("sell_cut_specify")
    private float sellCutSpecify;
    @SerializedName("labour_achievement")
    private float labourAchievement;
    @SerializedName("labour_achievement_flag")
    private int labourAchievementFlag;
    @SerializedName("sell_achievement")
    private float sellAchievement;
    @SerializedName("sell_achievement_flag")
    private int sellAchievementFlag;
    /**
     * roleName is the only reference-type field, so it is the only one that can be null, as when
     * its key is absent.
     */
    @SerializedName("role_name")
    private String roleName;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getLabourCutFlag() {
        return labourCutFlag;
    }

    public void setLabourCutFlag(int labourCutFlag) {
        this.labourCutFlag = labourCutFlag;
    }

    public int getSellCutFlag() {
        return sellCutFlag;
    }

    public void setSellCutFlag(int sellCutFlag) {
        this.sellCutFlag = sellCutFlag;
    }

    public int getLabourCutSpecifyFlag() {
        return labourCutSpecifyFlag;
    }

    public void setLabourCutSpecifyFlag(int labourCutSpecifyFlag) {
        this.labourCutSpecifyFlag = labourCutSpecifyFlag;
    }

    public int getSellCutSpecifyFlag() {
        return sellCutSpecifyFlag;
    }

    public void setSellCutSpecifyFlag(int sellCutSpecifyFlag) {
        this.sellCutSpecifyFlag = sellCutSpecifyFlag;
    }

    public float getLabourCut() {
        return labourCut;
    }

    public void setLabourCut(float labourCut) {
        this.labourCut = labourCut;
    }

    public float getLabourCutSpecify() {
        return labourCutSpecify;
    }

    public void setLabourCutSpecify(float labourCutSpecify) {
        this.labourCutSpecify = labourCutSpecify;
    }

    public float getSellCut() {
        return sellCut;
    }

    public void setSellCut(float sellCut) {
        this.sellCut = sellCut;
    }

    public float getSellCutSpecify() {
        return sellCutSpecify;
    }

    public void setSellCutSpecify(float sellCutSpecify) {
        this.sellCutSpecify = sellCutSpecify;
    }

    public float getLabourAchievement() {
        return labourAchievement;
    }

    public void setLabourAchievement(float labourAchievement) {
        this.labourAchievement = labourAchievement;
    }

    public int getLabourAchievementFlag() {
        return labourAchievementFlag;
    }

    public void setLabourAchievementFlag(int labourAchievementFlag) {
        this.labourAchievementFlag = labourAchievementFlag;
    }

    public float getSellAchievement() {
        return sellAchievement;
    }

    public void setSellAchievement(float sellAchievement) {
        this.sellAchievement = sellAchievement;
    }

    public int getSellAchievementFlag() {
        return sellAchievementFlag;
    }

    public void setSellAchievementFlag(int sellAchievementFlag) {
        this.sellAchievementFlag = sellAchievementFlag;
    }
}
