/*
 * Describes one main order in a staff member's record list: customer name, status, start and end
 * times, card and cash costs, the settlement password switch, receipt stream number and order
 * source. Int flags and pay_code drive an arrow icon and SMS hints. The order lines are held
 * twice, as raw JSON text in orderList and as StaffRecordBean objects in recordBeanList. Nothing
 * here builds one from the other, so whoever fills the bean must keep them consistent.
 */
package cn.oblevio.shop.entity;

import java.io.Serializable;
import java.util.List;

public class StaffMainRecordBean implements Serializable {
    // 短信提醒渲染箭头标识 1有
    // 1.如果手机号是空，默认是0，0用false表示没消费记录
    private int has_sms_fee;
    // 1 true  , 0 false
    private int isSmsFlag;//点击渲染箭头图标后的提示标志
    //卡消费的渲染箭头图标点击标志 ，默认0
    private int item_flag;
    //pay_code  0 or not0   是否开启短信提醒的卡消费的渲染箭头图标，默认0
    private String pay_code;
    private String customName;//会员名字
    private int mainOrderStatus;//主订单状态
    /**
     * Times are stored as text; no format is parsed or checked here.
     */
    private String createTime;//主订单创建时间
    //表示是不是一个复杂的订单json数据(0不是，1是)
    private int complexFlag;
    //订单结束时间
    private String endTime;
    /**
     * cardCost and moneyCost are separate floats; no total of the two is kept.
     */
    private float cardCost;
    private float moneyCost;
    private int pwdFlag;//结算密码开关(0关闭,1开启)
    private String orderList;//json订单集合
    private List<StaffRecordBean> recordBeanList;//订单项目的集合
    private String mainOrderId;//主订单id
    /**
     * Held as a String, not an int or boolean, so a check on it must compare text, and it is null
     * until set.
     */
    private String isEnableStreamNo;//是否启用小票流水号
    private String streamNo;//小票流水号
    private int orderFromFlag;//订单来源

    /**
     * Defaults to 0 when never set, which the note above reads as no consumption record.
     */
    public int getHas_sms_fee() {
        return has_sms_fee;
    }

    public void setHas_sms_fee(int has_sms_fee) {
        this.has_sms_fee = has_sms_fee;
    }

    public int getIsSmsFlag() {
        return isSmsFlag;
    }

    public void setIsSmsFlag(int isSmsFlag) {
        this.isSmsFlag = isSmsFlag;
    }

    public int getItem_flag() {
        return item_flag;
    }

    public void setItem_flag(int item_flag) {
        this.item_flag = item_flag;
    }

    /**
     * A String, so the 0 versus non-0 test described above must compare text, and null is possible
     * until set.
     */
    public String getPay_code() {
        return pay_code;
    }

    public void setPay_code(String pay_code) {
        this.pay_code = pay_code;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public int getMainOrderStatus() {
        return mainOrderStatus;
    }

    public void setMainOrderStatus(int mainOrderStatus) {
        this.mainOrderStatus = mainOrderStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getComplexFlag() {
        return complexFlag;
    }

    public void setComplexFlag(int complexFlag) {
        this.complexFlag = complexFlag;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public float getCardCost() {
        return cardCost;
    }

    public void setCardCost(float cardCost) {
        this.cardCost = cardCost;
    }

    public float getMoneyCost() {
        return moneyCost;
    }

    public void setMoneyCost(float moneyCost) {
        this.moneyCost = moneyCost;
    }

    public int getPwdFlag() {
        return pwdFlag;
    }

    public void setPwdFlag(int pwdFlag) {
        this.pwdFlag = pwdFlag;
    }

    public String getOrderList() {
        return orderList;
    }

    public void setOrderList(String orderList) {
        this.orderList = orderList;
    }

    /**
     * Returns the stored list itself, null until setRecordBeanList runs; it is not derived from
     * orderList.
     */
    public List<StaffRecordBean> getRecordBeanList() {
        return recordBeanList;
    }

    public void setRecordBeanList(List<StaffRecordBean> recordBeanList) {
        this.recordBeanList = recordBeanList;
    }

    public String getMainOrderId() {
        return mainOrderId;
    }

    public void setMainOrderId(String mainOrderId) {
        this.mainOrderId = mainOrderId;
    }

    public String getIsEnableStreamNo() {
        return isEnableStreamNo;
    }

    public void setIsEnableStreamNo(String isEnableStreamNo) {
        this.isEnableStreamNo = isEnableStreamNo;
    }

    public String getStreamNo() {
        return streamNo;
    }

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public int getOrderFromFlag() {
        return orderFromFlag;
    }

    public void setOrderFromFlag(int orderFromFlag) {
        this.orderFromFlag = orderFromFlag;
    }
}
