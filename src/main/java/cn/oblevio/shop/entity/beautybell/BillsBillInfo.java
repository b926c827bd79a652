/*
 * Bill list response: a status plus a list of DataBean rows. Each row has a title, an inOut flag,
 * a fee, a start time as a long, a pay way, an order number and a source flag.
 */
package cn.oblevio.shop.entity.beautybell;

import java.io.Serializable;
import java.util.List;

/**
 * 美丽宝账单列表
 */
public class BillsBillInfo {

	private int status;
	/**
	 * Stays null if never filled, so callers should check it before iterating.
	 */
	private List<DataBean> data;

	public int getStatus() {
		return status;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title;
		private int inOut;
		private double fee;
		/**
		 * Stored as a long, so a time in milliseconds fits without overflow; the unit is not fixed
		 * by this class.
		 */
		private long payStartTime;
		private int payWay;
		private String orderNo;
		private int payFromFlag;

		public String getTitle() {
			return title;
		}

		public int getInOut() {
			return inOut;
		}

		public double getFee() {
			return fee;
		}

		public long getPayStartTime() {
			return payStartTime;
		}

		public int getPayWay() {
			return payWay;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public int getPayFromFlag() {
			return payFromFlag;
		}
	}
}
