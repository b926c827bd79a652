/*
 * Read-only holder of four int values. It has no setters and no constructor taking values, so its
 * fields can only be filled by reflection or Java deserialization.
 */
package cn.oblevio.shop.entity;

import java.io.Serializable;

/**
 * 开卡赠送项目的一项 (同 StaffDonateItemList 提交的 id (-1 为全部)/type (0 为分类)/time (月数)/num (次数)/name)
 */
public class CardPreferentialExs implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int type;
	private int time;
	private int num;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getTime() {
		return time;
	}

	public int getNum() {
		return num;
	}
}
