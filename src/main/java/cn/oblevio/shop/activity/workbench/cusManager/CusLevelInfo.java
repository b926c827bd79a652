/*
 * Holds a customer level's id, name and an int selection flag; only the flag can be changed
 * through this class's methods.
 */
package cn.oblevio.shop.activity.workbench.cusManager;

/**
 * 顾客等级
 */
public class CusLevelInfo {

	private int level_id;
	private String level_name;
	private int isSelect;

	public int getLevel_id() {
		return level_id;
	}

	public String getLevel_name() {
		return level_name;
	}

	public int getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}
}
