package cn.oblevio.shop.entity.workbench;

/**
 * 下单后返回的支付参数, 原样提交到 /server/qr.mobile
 */
public class PayMapInfo {

	private String order_no;
	private String fee;
	private String pay_way;
	private String pay_from;
	private String pay_type;
	private String guaranteed;
	private String sell_user_id;
	private String shop_no;
	private String note;
	private String sys_id;
	private String sign_type;
	private String sign;

	public String getOrder_no() {
		return order_no;
	}

	public String getFee() {
		return fee;
	}

	public String getPay_way() {
		return pay_way;
	}

	public String getPay_from() {
		return pay_from;
	}

	public String getPay_type() {
		return pay_type;
	}

	public String getGuaranteed() {
		return guaranteed;
	}

	public String getSell_user_id() {
		return sell_user_id;
	}

	public String getShop_no() {
		return shop_no;
	}

	public String getNote() {
		return note;
	}

	public String getSys_id() {
		return sys_id;
	}

	public String getSign_type() {
		return sign_type;
	}

	public String getSign() {
		return sign;
	}
}
