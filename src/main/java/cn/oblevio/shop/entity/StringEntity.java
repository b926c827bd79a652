/*
 * Mutable holder for a single String value, null until set.
 */
package cn.oblevio.shop.entity;

public class StringEntity {
	String num;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

}
