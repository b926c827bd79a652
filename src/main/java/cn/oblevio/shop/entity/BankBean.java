/*
 * A serializable bank entry holding a code, a display name and a logo URL, with plain getters and
 * setters.
 */
package cn.oblevio.shop.entity;

import java.io.Serializable;

/**
 * 银行
 */
public class BankBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bankCode;
	private String bankName;
	private String imgUrl;

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
