/*
 * Per-user workspace settings row, stored through DbHelper and keyed by the localUser column.
 * getInstance() loads the row for the current user's key, returns a new unsaved object tagged with
 * that key when no row exists, or returns an untagged one when there is no user data. The String
 * overload returns null when the key is null or no row matches. commit() saves or updates the row
 * that matches the current user's key.
 */
package cn.oblevio.shop.utils;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

public class ShopWorkSpaceConfigUtils {
	private int id;
	private int open_flag;
	private int log_tip_open_flag;
	private String localUser;

	public int getOpen_flag() {
		return open_flag;
	}

	public int getId() {
		return id;
	}

	public void setOpen_flag(int open_flag) {
		this.open_flag = open_flag;
	}

	public int getLog_tip_open_flag() {
		return log_tip_open_flag;
	}

	public void setLog_tip_open_flag(int log_tip_open_flag) {
		this.log_tip_open_flag = log_tip_open_flag;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLocalUser() {
		return localUser;
	}

	public void setLocalUser(String localUser) {
		this.localUser = localUser;
	}

	/**
	 * Never returns null. A new object's flags stay 0 until they are set and committed.
	 */
	public static ShopWorkSpaceConfigUtils getInstance() {

		ShopWorkSpaceConfigUtils res = null;

		UserDataUtils usr = UserDataUtils.getInstance();

		if (usr != null) {

			res = DbHelper.queryFirst(
					ShopWorkSpaceConfigUtils.class,
					WhereBuilder.b().and("localUser", "=", usr.getUser_key()));

			if (res != null) {

				res.setLocalUser(usr.getUser_key());
			} else {

				res = new ShopWorkSpaceConfigUtils();

				res.setLocalUser(usr.getUser_key());
			}
		} else {

			res = new ShopWorkSpaceConfigUtils();
		}

		return res;
	}

	public static ShopWorkSpaceConfigUtils getInstance(String localUser) {

		ShopWorkSpaceConfigUtils res = null;

		if (localUser != null) {

			res = DbHelper.queryFirst(
					ShopWorkSpaceConfigUtils.class,
					WhereBuilder.b().and("localUser", "=", localUser));

			if (res == null) {

				res = null;
			}
		} else {

			res = null;
		}

		return res;
	}

	/**
	 * Does nothing without user data. The update matches on the current user's key even when
	 * localUser already holds a different key.
	 */
	public void commit() {

		UserDataUtils usr = UserDataUtils.getInstance();

		if (usr != null) {

			if (this.getLocalUser() == null) {

				this.setLocalUser(usr.getUser_key());
			}

			DbHelper.saveOrUdate(this,
					WhereBuilder.b().and("localUser", "=", usr.getUser_key()));
		}

	}
}
