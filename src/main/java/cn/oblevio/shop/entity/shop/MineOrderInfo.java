/*
 * Holds three order-status values for one user's order summary as Strings set and read through
 * plain accessors; each reads null until set and nothing here parses them as numbers.
 */
package cn.oblevio.shop.entity.shop;

/**
 * 我的订单信息
 */
public class MineOrderInfo {
	private String waiting_pay;// 待付款
	private String waiting_send;// 待发货
	private String sended;// 已发货/待服务

	public String getWaiting_pay() {
		return waiting_pay;
	}

	public void setWaiting_pay(String waiting_pay) {
		this.waiting_pay = waiting_pay;
	}

	public String getWaiting_send() {
		return waiting_send;
	}

	public void setWaiting_send(String waiting_send) {
		this.waiting_send = waiting_send;
	}

	public String getSended() {
		return sended;
	}

	public void setSended(String sended) {
		this.sended = sended;
	}

}
