/*
 * Persists the staff info JSON in the shared preferences from Utils.getPropertyInstance under the
 * key StaffInfoBean, and parses it back with Gson on every read.
 */
package cn.oblevio.shop.utils;

import android.content.SharedPreferences;

import cn.oblevio.shop.entity.StaffInfoBean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * @Description: 存储员工身份信息 
 * 未考虑集团问题，需要扩展该版本，使用另外一个类 StaffInfoUtil
 */
public class StaffInfoUtil1 {
	
	private static StaffInfoUtil1 util;
	/**
	 * Keeps the write in refreshStaffInfoBean and the read in getStaffInfoBean from overlapping.
	 */
	private static Object lock = new Object();;
	
	public static synchronized StaffInfoUtil1 getInstance() {
		if (util == null) {
			util = new StaffInfoUtil1();

		}
		return util;
	}
	
	private StaffInfoUtil1() {
		
	}
	
	/**
	 * A null string returns false without touching storage; otherwise the result is whether the
	 * synchronous commit succeeded.
	 */
	public boolean refreshStaffInfoBean(String jobjStr) {
		if (jobjStr == null) {
			return false;
		}
		boolean result = false;
		SharedPreferences pro = Utils.getPropertyInstance();
		SharedPreferences.Editor edit = pro.edit();
		synchronized (lock) {
			edit.remove("StaffInfoBean");
			result = edit.putString("StaffInfoBean", jobjStr).commit();
		}
		return result;
	}
	
	/**
	 * When nothing is stored, the empty default makes Gson return null; malformed JSON is printed
	 * and also gives null.
	 */
	public StaffInfoBean getStaffInfoBean() {
		StaffInfoBean staffInfoBean = null;
		Gson gson = new Gson();
		String jobjStr = "";
		synchronized (lock) {
			jobjStr = Utils.getPropertyInstance().getString("StaffInfoBean", "");
		}
		try {
			staffInfoBean = gson.fromJson(jobjStr, StaffInfoBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return staffInfoBean;
	}
	
	public static void clear() {
		SharedPreferences pro = Utils.getPropertyInstance();
		// Putting null through the editor removes the key, so later reads return null.
		pro.edit().putString("StaffInfoBean", null).commit();
	}
	
}
