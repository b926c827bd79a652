/*
 * Holds one sellable package as a data bean that plugs into ItemBean. getType answers with the
 * fixed tag 0 and getId returns massageId, so code written against ItemBean sees the package id
 * without knowing this subclass. Every other field is stored and returned unchanged through its
 * getter and setter, with no checks or derived values, and toString prints all of them.
 */
package cn.oblevio.shop.entity;

import java.util.List;

public class MassageItemBean extends ItemBean {

	/**
	 * 套餐ID
	 */
	private int massageId;

	/**
	 * 套餐名称
	 */
	private String massageName;

	/**
	 * 套餐图片
	 */
	private String massageImgUrl;

	/**
	 * 套餐时长
	 */
	private int massageTime;

	/**
	 * 套餐价格
	 */
	private float massagePrice;

	/**
	 * 是否在售标志 1在售 0不在售
	 */
	private int sellFlag;

	/**
	 * 项目流水
	 */
	private int staffNum;

	/**
	 * 指定标志： 0非指定 1指定
	 */
	private int specifyFlag;
	/**
	 * 成本类型 0固定成本 1百分比成本
	 */
	private int primeCost;
	/**
	 * 成本值 值和实际成本价有关 primeCostValue * massagePrice
	 */
	private float primeCostValue;

	/**
	 * Stays null until setBonusList is called; getBonusList then returns that same list object, so
	 * changes made through either reference are seen by both.
	 */
	private List<Bonus> bonusList;

	/**
	 * Returns the constant 0 whatever the fields hold, so every instance reports the same type.
	 */
	@Override
	public int getType() {
		return 0;
	}

	/**
	 * Reads the same field as getMassageId, so setMassageId changes what both methods return.
	 */
	@Override
	public int getId() {
		return massageId;
	}

	public void setBonusList(List<Bonus> bonusList) {
		this.bonusList = bonusList;
	}

	public int getMassageId() {
		return massageId;
	}

	public void setMassageId(int massageId) {
		this.massageId = massageId;
	}

	public String getMassageName() {
		return massageName;
	}

	public void setMassageName(String massageName) {
		this.massageName = massageName;
	}

	public String getMassageImgUrl() {
		return massageImgUrl;
	}

	public void setMassageImgUrl(String massageImgUrl) {
		this.massageImgUrl = massageImgUrl;
	}

	public int getMassageTime() {
		return massageTime;
	}

	public void setMassageTime(int massageTime) {
		this.massageTime = massageTime;
	}

	public float getMassagePrice() {
		return massagePrice;
	}

	public void setMassagePrice(float massagePrice) {
		this.massagePrice = massagePrice;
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

	public int getPrimeCost() {
		return primeCost;
	}

	public void setPrimeCost(int primeCost) {
		this.primeCost = primeCost;
	}

	/**
	 * Returned exactly as stored; nothing here multiplies it by massagePrice or checks primeCost,
	 * so any cost figure must be worked out by the caller.
	 */
	public float getPrimeCostValue() {
		return primeCostValue;
	}

	public void setPrimeCostValue(float primeCostValue) {
		this.primeCostValue = primeCostValue;
	}

	@Override
	public String toString() {
		return "MassageItemBean{" + "massageId=" + massageId + ", massageName='" + massageName + '\'' + ", massageImgUrl='" + massageImgUrl + '\'' + ", massageTime=" + massageTime + ", massagePrice=" + massagePrice + ", sellFlag=" + sellFlag + ", staffNum=" + staffNum + ", specifyFlag=" + specifyFlag + ", primeCost=" + primeCost + ", primeCostValue=" + primeCostValue + ", bonusList=" + bonusList + '}';
	}
}
