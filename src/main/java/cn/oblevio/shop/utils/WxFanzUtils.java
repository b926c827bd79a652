/*
 * A database record keyed by localUser that holds a stored fan count, loaded and saved through
 * DbHelper with a localUser equality filter.
 */
package cn.oblevio.shop.utils;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

public class WxFanzUtils {

	private int id;

	private int fanz;

	private String localUser = null;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFanz() {
		return fanz;
	}

	public void setFanz(int fanz) {
		this.fanz = fanz;
	}

	public String getLocalUser() {
		return localUser;
	}

	public void setLocalUser(String localUser) {
		this.localUser = localUser;
	}

	/**
	 * 获取登录用户信息
	 */
	public static WxFanzUtils getInstance() {
		// If a user is present, their row is loaded, or a new one with fanz 0 is created and
		// saved; with no user, an unsaved blank record with a null localUser is returned.
		UserDataUtils usr = UserDataUtils.getInstance();
		WxFanzUtils instance = null;
		if (usr != null) {
			// 按当前用户key查询，没有则新建并保存
			instance = DbHelper.queryFirst(WxFanzUtils.class,
					WhereBuilder.b().and("localUser", "=", usr.getUser_key()));
			if (instance == null) {
				instance = new WxFanzUtils();
				instance.setLocalUser(usr.getUser_key());
				instance.commit();
			}
		} else {
			instance = new WxFanzUtils();
		}
		return instance;
	}

	/**
	 * 获取指定用户的配置信息
	 */
	public static WxFanzUtils getInstance(String user_key) {
		// Returns null when no row matches or when user_key is null; no row is created.
		WxFanzUtils instance = null;
		if (user_key != null) {
			instance = DbHelper.queryFirst(WxFanzUtils.class,
					WhereBuilder.b().and("localUser", "=", user_key));
			if (instance == null) {
				return null;
			}
		}
		return instance;
	}

	/**
	 * 提交对象保存或修改
	 */
	public void commit() {
		// Saves or updates the row whose localUser equals this record's localUser.
		DbHelper.saveOrUdate(this,
				WhereBuilder.b().and("localUser", "=", this.localUser));
	}

}
