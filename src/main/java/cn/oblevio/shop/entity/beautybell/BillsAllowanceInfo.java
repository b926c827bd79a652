/*
 * Read-only allowance entry holding a title, a date, a cash amount as a double and a month as
 * text. Its fields can only be filled by reflection.
 */
package cn.oblevio.shop.entity.beautybell;

/**
 * 美丽宝补贴记录
 */
public class BillsAllowanceInfo {

	private String title;
	private String date;
	private double cash;
	private String month;

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public double getCash() {
		return cash;
	}

	public String getMonth() {
		return month;
	}
}
