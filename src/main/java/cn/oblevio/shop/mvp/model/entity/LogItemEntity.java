package cn.oblevio.shop.mvp.model.entity;

import java.io.Serializable;

/**
 * 搜索记录; 本地库表 (DbUtils 按类名/字段名建表, id 自增)
 */
public class LogItemEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String date;
	private String localUserKey;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getLocalUserKey() {
		return localUserKey;
	}

	public void setLocalUserKey(String localUserKey) {
		this.localUserKey = localUserKey;
	}
}
