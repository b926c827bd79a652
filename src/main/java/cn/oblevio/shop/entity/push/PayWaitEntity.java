package cn.oblevio.shop.entity.push;

/**
 * 待支付推送 CPAY01
 */
public class PayWaitEntity {

	private String order_no;

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
}
