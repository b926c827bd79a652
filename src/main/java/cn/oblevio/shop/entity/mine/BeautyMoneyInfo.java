/*
 * Points record tree. It holds a total as a double and a list of ListBeanX day groups. Each group
 * has a date string and its own list of ListBean entries giving time, type, content, address name
 * and amount.
 */
package cn.oblevio.shop.entity.mine;

import java.util.List;

/**
 * 美丽币记录
 */
public class BeautyMoneyInfo {

	private double integrals_total;
	private List<ListBeanX> list;

	public double getIntegrals_total() {
		return integrals_total;
	}

	public List<ListBeanX> getList() {
		return list;
	}

	/**
	 * 一天的记录
	 */
	public static class ListBeanX {

		private String date_time;
		private List<ListBean> list;

		public String getDate_time() {
			return date_time;
		}

		public List<ListBean> getList() {
			return list;
		}

		public static class ListBean {

			private String integrals_time;
			private String integrals_type;
			private String integrals_content;
			private String address_name;
			/**
			 * Each entry's amount is a string while the total is a double, so summing entries
			 * needs a parse first.
			 */
			private String integrals;

			public String getIntegrals_time() {
				return integrals_time;
			}

			public String getIntegrals_type() {
				return integrals_type;
			}

			public String getIntegrals_content() {
				return integrals_content;
			}

			public String getAddress_name() {
				return address_name;
			}

			public String getIntegrals() {
				return integrals;
			}
		}
	}
}
