/*
 * Payment response with a status, a content string and a nested DataBean of payment parameters.
 * Every field has only a getter, so values can only be filled by reflection.
 */
package cn.oblevio.shop.entity;

import com.google.gson.annotations.SerializedName;

/**
 * /pay.app 的回复 (data 为微信支付参数, 失败时 content 为错误信息)
 */
public class WXPayResponseBean {

	private int status;
	private String content;
	private DataBean data;

	public int getStatus() {
		return status;
	}

	public String getContent() {
		return content;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {

		private String appid;
		private String partnerid;
		private String prepayid;
		private String noncestr;
		private String timestamp;
		/**
		 * The JSON key is package, which is a Java keyword; this Gson annotation maps that key
		 * onto packageStr.
		 */
		@SerializedName("package")
		private String packageStr;
		private String sign;
		private String return_url;

		public String getAppid() {
			return appid;
		}

		public String getPartnerid() {
			return partnerid;
		}

		public String getPrepayid() {
			return prepayid;
		}

		public String getNoncestr() {
			return noncestr;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public String getPackageStr() {
			return packageStr;
		}

		public String getSign() {
			return sign;
		}

		public String getReturn_url() {
			return return_url;
		}
	}
}
