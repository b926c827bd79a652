/*
 * Holds a custom card's id, password flag and remaining amount, with plain getters and setters.
 */
package cn.oblevio.shop.entity;

/**
 * 查询自定义卡与消费会员注册账户相关信息
 */
public class CustomCardInfoEntity {
	/**
	 * 自定义卡ID
	 */
	private Integer card_id;
	/**
	 * 密码标示 0：未设置 1：已设置
	 */
	private int pwd_flag;
	
	/**
	 * 剩余金额
	 */
	private float residualAmount;

	/**
	 * card_id is a boxed Integer, so it can be null, while pwd_flag and residualAmount are
	 * primitives that default to 0.
	 */
	public void setCard_id(Integer card_id) {
		this.card_id = card_id;
	}

	public Integer getCard_id() {
		return card_id;
	}

	public void setPwd_flag(int pwd_flag) {
		this.pwd_flag = pwd_flag;
	}

	public int getPwd_flag() {
		return pwd_flag;
	}

	public void setResidualAmount(float residualAmount) {
		this.residualAmount = residualAmount;
	}

	public float getResidualAmount() {
		return residualAmount;
	}
	
}
