/*
 * Mutable, serializable value holder for one record: private fields, each exposed through a plain
 * getter and setter that checks nothing. The only conversion is in the int[] overload of
 * setStaffIds, which boxes the values into a new Integer array. Every other setter stores its
 * argument as given, and every getter hands back the stored value or reference, so callers share
 * the two arrays with the record.
 */
package cn.oblevio.shop.entity;

import java.io.Serializable;

/**
 * Implements Serializable, so every non-transient field is written when an instance is serialized,
 * including both arrays; each field type used here (String, Integer[], String[] and primitives) is
 * itself serializable.
 */
public class StaffRecordBean implements Serializable
{
	/**
	 * All fields are private and none are final, so a record stays changeable after it is handed
	 * out; the accessors below are the only way in or out.
	 */
	private String orderNum;
	/**
	 * Stored as boxed Integer values. Both setStaffIds overloads write this field, and nothing
	 * keeps its length matched to staffNames or to the staffList string.
	 */
	private Integer[] staffIds;
	/**
	 * Matches staffIds by position only by convention; no code here checks that the two arrays
	 * have the same length or order.
	 */
	private String[] staffNames;
	private String orderNote;
	private String nowTime;
	/**
	 * Primitive int fields such as this one start at 0 and can never be null, so a record whose
	 * value was never set reads the same as one explicitly set to 0.
	 */
	private int orderId;
	private int orderStatus;
	private int orderWay;
	private int orderType;
	private String time;
	private int pwdFlag;
	private int smsFlag;
	private int styleFlag;
	private int flag;
	/**
	 * Float fields hold binary floating-point values, so a decimal such as 0.1 is kept only
	 * approximately, and sums built from several of these can differ by small fractions.
	 */
	private float reward;
	private float salePrice;
	private float commentReward;
	
	/**
	 * Bean property names come from the accessor name after get or set, so the underscored
	 * accessors expose properties named pay_code, card_id and item_id; anything that binds by
	 * property name must use those spellings.
	 */
	private String pay_code;
	private float price;
	/**
	 * A single String kept beside the two staff arrays; setting either side leaves the other as it
	 * was.
	 */
	private String staffList;
	private int orderScore;
	private float orderResults;
	private int card_id;
	private int item_id;
	private int dayForWeek;
	private int orderFromFlag;
	
	private int orderPayStatus;
	private String orderAccesstoken;
	
	private int itemCount;
	private String itemName;
	private String imgUrl;
	private int isSmsFlag;
	private int itemFlag;
	private int isSectionCut;
	private int payFlag;
	
	private float cardCut;
	private float produceCut;
	private float massageHumanCost;
	
	private int customId;
	private String customName;
	
	private int bossCount;
	private float bossMoney;
	private float bossReward;
	private float bossEachReward;
	private int ifReward;
	
	/**
	 * Accessors follow the plain get/set pattern. Every setter except the int[] overload of
	 * setStaffIds simply replaces the field, and null is accepted for the String and array fields.
	 */
	public int getItem_id() {
		return item_id;
	}
	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}
	public int getCard_id() {
		return card_id;
	}
	public void setCard_id(int card_id) {
		this.card_id = card_id;
	}
	public int getIsSmsFlag() {
		return isSmsFlag;
	}
	public void setIsSmsFlag(int isSmsFlag) {
		this.isSmsFlag = isSmsFlag;
	}
	public int getStyleFlag() {
		return styleFlag;
	}
	public void setStyleFlag(int styleFlag) {
		this.styleFlag = styleFlag;
	}
	public String getPay_code() {
		return pay_code;
	}
	public void setPay_code(String pay_code) {
		this.pay_code = pay_code;
	}
	public int getCustomId() {
		return customId;
	}
	public void setCustomId(int customId) {
		this.customId = customId;
	}
	
	public float getReward() {
		return reward;
	}
	public void setReward(float reward) {
		this.reward = reward;
	}
	public float getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(float salePrice) {
		this.salePrice = salePrice;
	}
	public String getCustomName() {
		return customName;
	}
	public void setCustomName(String customName) {
		this.customName = customName;
	}
	public int getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getNowTime() {
		return nowTime;
	}
	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}
	public int getDayForWeek() {
		return dayForWeek;
	}
	public void setDayForWeek(int dayForWeek) {
		this.dayForWeek = dayForWeek;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getOrderNote() {
		return orderNote;
	}
	public void setOrderNote(String orderNote) {
		this.orderNote = orderNote;
	}
	public int getOrderWay() {
		return orderWay;
	}
	public void setOrderWay(int orderWay) {
		this.orderWay = orderWay;
	}
	public int getPayFlag() {
		return payFlag;
	}
	public void setPayFlag(int payFlag) {
		this.payFlag = payFlag;
	}
	public int getOrderType() {
		return orderType;
	}
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	public int getOrderFromFlag() {
		return orderFromFlag;
	}
	public void setOrderFromFlag(int orderFromFlag) {
		this.orderFromFlag = orderFromFlag;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public float getCommentReward() {
		return commentReward;
	}
	public void setCommentReward(float commentReward) {
		this.commentReward = commentReward;
	}
	public int getItemCount() {
		return itemCount;
	}
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public int getOrderPayStatus() {
		return orderPayStatus;
	}
	public void setOrderPayStatus(int orderPayStatus) {
		this.orderPayStatus = orderPayStatus;
	}
	public String getOrderAccesstoken() {
		return orderAccesstoken;
	}
	public void setOrderAccesstoken(String orderAccesstoken) {
		this.orderAccesstoken = orderAccesstoken;
	}
	public int getSmsFlag() {
		return smsFlag;
	}
	public void setSmsFlag(int smsFlag) {
		this.smsFlag = smsFlag;
	}
	public int getPwdFlag() {
		return pwdFlag;
	}
	public void setPwdFlag(int pwdFlag) {
		this.pwdFlag = pwdFlag;
	}
	public int getItemFlag() {
		return itemFlag;
	}
	public void setItemFlag(int itemFlag) {
		this.itemFlag = itemFlag;
	}
	public int getIsSectionCut() {
		return isSectionCut;
	}
	public void setIsSectionCut(int isSectionCut) {
		this.isSectionCut = isSectionCut;
	}
	public float getCardCut() {
		return cardCut;
	}
	public void setCardCut(float cardCut) {
		this.cardCut = cardCut;
	}
	public float getProduceCut() {
		return produceCut;
	}
	public void setProduceCut(float produceCut) {
		this.produceCut = produceCut;
	}
	public float getMassageHumanCost() {
		return massageHumanCost;
	}
	public void setMassageHumanCost(float massageHumanCost) {
		this.massageHumanCost = massageHumanCost;
	}
	
	public float getOrderResults() {
		return orderResults;
	}
	public void setOrderResults(float orderResults) {
		this.orderResults = orderResults;
	}
	public int getOrderScore() {
		return orderScore;
	}
	public void setOrderScore(int orderScore) {
		this.orderScore = orderScore;
	}
	public String getStaffList() {
		return staffList;
	}
	public void setStaffList(String staffList) {
		this.staffList = staffList;
	}
	public int getBossCount() {
		return bossCount;
	}
	public void setBossCount(int bossCount) {
		this.bossCount = bossCount;
	}
	public float getBossMoney() {
		return bossMoney;
	}
	public void setBossMoney(float bossMoney) {
		this.bossMoney = bossMoney;
	}
	public float getBossReward() {
		return bossReward;
	}
	public void setBossReward(float bossReward) {
		this.bossReward = bossReward;
	}
	public float getBossEachReward() {
		return bossEachReward;
	}
	public void setBossEachReward(float bossEachReward) {
		this.bossEachReward = bossEachReward;
	}
	public int getIfReward() {
		return ifReward;
	}
	public void setIfReward(int ifReward) {
		this.ifReward = ifReward;
	}
	
	/**
	 * Returns the stored array itself, so writing into the result changes this record's contents.
	 */
	public String[] getStaffNames() {
		return staffNames;
	}
	/**
	 * Keeps the caller's array reference, so later changes to that array show up through
	 * getStaffNames.
	 */
	public void setStaffNames(String[] staffNames) {
		this.staffNames = staffNames;
	}
	public Integer[] getStaffIds() {
		return staffIds;
	}
	/**
	 * Stores the given reference as is, null included; the int[] overload below instead allocates
	 * a fresh array.
	 */
	public void setStaffIds(Integer[] staffIds) {
		this.staffIds = staffIds;
	}
	/**
	 * Overload for primitive arrays. A bare null literal matches both overloads, and such a call
	 * does not compile without a cast.
	 */
	public void setStaffIds(int[] staffIds) {
		// Reads length first, so a null int[] throws NullPointerException before the field
		// changes; an empty array yields an empty Integer[] rather than null.
		this.staffIds = new Integer[staffIds.length];
		for (int i = 0; i < staffIds.length; i++) {
			// Each int autoboxes into an Integer. For input {3, 7} the field becomes a new
			// Integer[] {3, 7} that shares no storage with the argument.
			this.staffIds[i] = staffIds[i];
		}
	}
}
