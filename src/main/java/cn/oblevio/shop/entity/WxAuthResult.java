/*
 * Serializable WeChat user profile. It holds openid, unionid, nickname, head image URL, sex,
 * location and language, subscription state and time, remark and group id. Only openid, nickname
 * and headimgurl can be read back. The rest are set-only: they travel with Java serialization but
 * no getter exposes them.
 */
package cn.oblevio.shop.entity;

import java.io.Serializable;

/**
 * 微信授权拿到的用户信息
 */
public class WxAuthResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String openid;
	private String unionid;
	private String nickname;
	private String headimgurl;
	/**
	 * sex and subscribe are plain ints; their meaning comes from the numbers the caller stores.
	 */
	private int sex;
	private String province;
	private String city;
	private String country;
	private String language;
	private int subscribe;
	private String subscribe_time;
	private String remark;
	private int groupid;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setSubscribe(int subscribe) {
		this.subscribe = subscribe;
	}

	public void setSubscribe_time(String subscribe_time) {
		this.subscribe_time = subscribe_time;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}
}
