/*
 * Read-only total made of a content string and a money amount as a double.
 */
package cn.oblevio.shop.entity.beautybell;

/**
 * 美丽宝账单合计
 */
public class BillsTotalInfo {

	private String content;
	private double money;

	public String getContent() {
		return content;
	}

	public double getMoney() {
		return money;
	}
}
