/*
 * Carries a staff member's identity and shop details, monthly labour, sell and shop result totals,
 * target and percent figures, deduction ratios, several int flags and a list of right ids. Gson
 * maps each snake_case JSON key to a field through @SerializedName, which every field except
 * identityInfoBeanMap carries. That map is transient, and within this class only its setter
 * assigns it. Keys missing from the JSON leave ints and floats at 0 and references null. Getters
 * and setters do no checking.
 */
package cn.oblevio.shop.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class StaffInfoBean implements Serializable{

    /**
     * Gson reads and writes this field under the key staff_id; renaming the Java field keeps the
     * JSON format, but changing the annotation changes the key.
     */
    @SerializedName("staff_id")
    private int staffId;
    @SerializedName("staff_name")
    private String staffName;
    /**
     * Kept as a String even though staff_id is an int, so a job id is stored as text exactly as it
     * arrives.
     */
    @SerializedName("staff_job_id")
    private String staffJobId;
    @SerializedName("shop_name")
    private String shopName;
    @SerializedName("shop_full_name")
    private String shopFullName;
    /**
     * shopId and shopSid come from separate keys, shop_id and shop_sid; nothing here links the two
     * values.
     */
    @SerializedName("shop_id")
    private int shopId;
    @SerializedName("shop_sid")
    private int shopSid;
    @SerializedName("shop_img_url")
    private String shopImgUrl;//店铺图标
    @SerializedName("img_url1")
    private String imgUrl1;
    @SerializedName("img_url2")
    private String imgUrl2;
    /**
     * The month amounts below are floats, so they carry float rounding; when a key is absent the
     * field stays 0, which looks the same as a real zero total.
     */
    @SerializedName("month_money")
    private float monthMoney;
    @SerializedName("base_deduct")
    private float baseDeduct;
    @SerializedName("month_labour_results")
    private float monthLabourResults;
    @SerializedName("month_sell_results")
    private float monthSellResults;
    @SerializedName("month_shop_results")
    private float monthShopResults;
    @SerializedName("oblevio_money")
    private float oblevioMoney;
    /**
     * Each target is stored as received; no method here relates a target to the month totals or to
     * the percent fields.
     */
    @SerializedName("staff_target_results")
    private float staffTargetResults;
    @SerializedName("sell_target_results")
    private float sellTargetResults;
    @SerializedName("shop_target_results")
    private float shopTargetResults;
    @SerializedName("deduct_target_results")
    private float deductTargetResults;
    @SerializedName("shop_percent")
    private float shopPercent;
    @SerializedName("labour_percent")
    private float labourPercent;
    @SerializedName("sell_percent")
    private float sellPercent;
    @SerializedName("deduct_percent")
    private float deductPercent;
    /**
     * Flags such as is_expert, is_section_cut and sell_deduct_flag are ints, not booleans, so JSON
     * numbers like 0 and 1 map straight in, while a JSON true or false would fail to parse.
     */
    @SerializedName("is_expert")
    private int isExpert;
    @SerializedName("is_section_cut")
    private int isSectionCut;
    @SerializedName("sell_deduct_flag")
    private int sellDeductFlag;
    /**
     * An int code for how results are calculated; this class defines no allowed values and accepts
     * any int.
     */
    @SerializedName("results_type")
    private int resultsType;//业绩计算方式
    @SerializedName("bed_flag")
    private int bedFlag;
    @SerializedName("plan_url")
    private String planUrl;

    @SerializedName("att_sign")
    private int attSign;
    /**
     * Both ratios are plain floats; nothing checks them against 0 to 1 or 0 to 100.
     */
    @SerializedName("deduct_ratio")
    private float deductRatio;
    @SerializedName("sell_deduct_ratio")
    private float sellDeductRatio;
    @SerializedName("staff_sex")
    private int staffSex;
    /**
     * Held as an int rather than a boolean, so any int sent under is_boss is accepted.
     */
    @SerializedName("is_boss")
    private int isBoss;//是否是老板
    @SerializedName("total_user_count")
    private int totalUserCount;//本年总客户数
    /**
     * Holds boxed Integer values; it stays null when the JSON has no right_id_list key, so a
     * contains call on it would then throw.
     */
    @SerializedName("right_id_list")
    private List<Integer> rightIdList;//权限id集合
    /**
     * transient keeps this map out of Java serialization, and Gson skips transient fields by
     * default, so after either round trip it is null until setIdentityInfoBeanMap runs again.
     */
    private transient Map<Integer,StaffIdentityInfoBean> identityInfoBeanMap;//所有选项

    /**
     * 是否加盟店长
     */
    @SerializedName("loan_status")
    private int loan_status;

    /**
     * Mapped from shop_credit like the other fields and held as an int with no range.
     */
    @SerializedName("shop_credit")
    private int shopCredit;

    public void setShopCredit(int shopCredit){
        this.shopCredit = shopCredit;
    }
    public int getShopCredit(){return this.shopCredit;}

    public int getStaffId() {
        return staffId;
    }

    public void setStaffId(int staffId) {
        this.staffId = staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getStaffJobId() {
        return staffJobId;
    }

    public void setStaffJobId(String staffJobId) {
        this.staffJobId = staffJobId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopFullName() {
        return shopFullName;
    }

    public void setShopFullName(String shopFullName) {
        this.shopFullName = shopFullName;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getShopSid() {
        return shopSid;
    }

    public void setShopSid(int shopSid) {
        this.shopSid = shopSid;
    }

    public String getShopImgUrl() {
        return shopImgUrl;
    }

    public void setShopImgUrl(String shopImgUrl) {
        this.shopImgUrl = shopImgUrl;
    }

    public String getImgUrl1() {
        return imgUrl1;
    }

    public void setImgUrl1(String imgUrl1) {
        this.imgUrl1 = imgUrl1;
    }

    public String getImgUrl2() {
        return imgUrl2;
    }

    public void setImgUrl2(String imgUrl2) {
        this.imgUrl2 = imgUrl2;
    }

    public float getMonthMoney() {
        return monthMoney;
    }

    public void setMonthMoney(float monthMoney) {
        this.monthMoney = monthMoney;
    }

    public float getBaseDeduct() {
        return baseDeduct;
    }

    public void setBaseDeduct(float baseDeduct) {
        this.baseDeduct = baseDeduct;
    }

    public float getMonthLabourResults() {
        return monthLabourResults;
    }

    public void setMonthLabourResults(float monthLabourResults) {
        this.monthLabourResults = monthLabourResults;
    }

    public float getMonthSellResults() {
        return monthSellResults;
    }

    public void setMonthSellResults(float monthSellResults) {
        this.monthSellResults = monthSellResults;
    }

    public float getMonthShopResults() {
        return monthShopResults;
    }

    public void setMonthShopResults(float monthShopResults) {
        this.monthShopResults = monthShopResults;
    }

    public float getOblevioMoney() {
        return oblevioMoney;
    }

    public void setOblevioMoney(float oblevioMoney) {
        this.oblevioMoney = oblevioMoney;
    }

    public float getStaffTargetResults() {
        return staffTargetResults;
    }

    public void setStaffTargetResults(float staffTargetResults) {
        this.staffTargetResults = staffTargetResults;
    }

    public float getSellTargetResults() {
        return sellTargetResults;
    }

    public void setSellTargetResults(float sellTargetResults) {
        this.sellTargetResults = sellTargetResults;
    }

    public float getShopTargetResults() {
        return shopTargetResults;
    }

    public void setShopTargetResults(float shopTargetResults) {
        this.shopTargetResults = shopTargetResults;
    }

    public float getDeductTargetResults() {
        return deductTargetResults;
    }

    public void setDeductTargetResults(float deductTargetResults) {
        this.deductTargetResults = deductTargetResults;
    }

    public float getShopPercent() {
        return shopPercent;
    }

    public void setShopPercent(float shopPercent) {
        this.shopPercent = shopPercent;
    }

    public float getLabourPercent() {
        return labourPercent;
    }

    public void setLabourPercent(float labourPercent) {
        this.labourPercent = labourPercent;
    }

    public float getSellPercent() {
        return sellPercent;
    }

    public void setSellPercent(float sellPercent) {
        this.sellPercent = sellPercent;
    }

    public float getDeductPercent() {
        return deductPercent;
    }

    public void setDeductPercent(float deductPercent) {
        this.deductPercent = deductPercent;
    }

    public int getIsExpert() {
        return isExpert;
    }

    public void setIsExpert(int isExpert) {
        this.isExpert = isExpert;
    }

    public int getIsSectionCut() {
        return isSectionCut;
    }

    public void setIsSectionCut(int isSectionCut) {
        this.isSectionCut = isSectionCut;
    }

    public int getSellDeductFlag() {
        return sellDeductFlag;
    }

    public void setSellDeductFlag(int sellDeductFlag) {
        this.sellDeductFlag = sellDeductFlag;
    }

    public int getResultsType() {
        return resultsType;
    }

    public void setResultsType(int resultsType) {
        this.resultsType = resultsType;
    }

    public int getBedFlag() {
        return bedFlag;
    }

    public void setBedFlag(int bedFlag) {
        this.bedFlag = bedFlag;
    }

    public String getPlanUrl() {
        return planUrl;
    }

    public void setPlanUrl(String planUrl) {
        this.planUrl = planUrl;
    }

    public int getAttSign() {
        return attSign;
    }

    public void setAttSign(int attSign) {
        this.attSign = attSign;
    }

    public float getDeductRatio() {
        return deductRatio;
    }

    public void setDeductRatio(float deductRatio) {
        this.deductRatio = deductRatio;
    }

    public float getSellDeductRatio() {
        return sellDeductRatio;
    }

    public void setSellDeductRatio(float sellDeductRatio) {
        this.sellDeductRatio = sellDeductRatio;
    }

    public int getStaffSex() {
        return staffSex;
    }

    public void setStaffSex(int staffSex) {
        this.staffSex = staffSex;
    }

    public int getIsBoss() {
        return isBoss;
    }

    public void setIsBoss(int isBoss) {
        this.isBoss = isBoss;
    }

    public int getTotalUserCount() {
        return totalUserCount;
    }

    public void setTotalUserCount(int totalUserCount) {
        this.totalUserCount = totalUserCount;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this bean.
     */
    public List<Integer> getRightIdList() {
        return rightIdList;
    }

    public void setRightIdList(List<Integer> rightIdList) {
        this.rightIdList = rightIdList;
    }

    /**
     * Returns the stored map itself, so edits made through it are seen by every holder of this
     * bean.
     */
    public Map<Integer, StaffIdentityInfoBean> getIdentityInfoBeanMap() {
        return identityInfoBeanMap;
    }

    public void setIdentityInfoBeanMap(Map<Integer, StaffIdentityInfoBean> identityInfoBeanMap) {
        this.identityInfoBeanMap = identityInfoBeanMap;
    }

    /**
     * Unlike the other fields, this one keeps the snake_case name in the Java field and its
     * accessors.
     */
    public int getLoan_status() {
        return loan_status;
    }

    public void setLoan_status(int loan_status) {
        this.loan_status = loan_status;
    }
}
