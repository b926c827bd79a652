/*
 * A serializable withdrawal account with public fields for the account owner, bank branch and
 * region, and WeChat identity. Only feeRate is private, and it has a setter but no getter.
 */
package cn.oblevio.shop.entity;

import java.io.Serializable;

/**
 * 提现账户 (accoutType: 支付宝/银行卡/微信)
 */
public class AccountBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private double feeRate;
public int accoutType;
	public String account;
	public String userName;
	public String userMobile;
	public String imgUrl;
	public String accountCheckCode;
	public String bankName;
	public String bankTypeCode;
	public int bankRegionId;
	public String bankRegionName;
	public int bankParentId;
	public String bankParentName;
	public String wxUserAlias;
	public String wxImgUrl;


	public void setFeeRate(double feeRate) {
		this.feeRate = feeRate;
	}
}
