/*
 * Process-wide holder for the current staff info, kept only in memory, plus a parser that turns a
 * shop-keyed JSON object into per-shop identity beans. refreshStaffInfoBean replaces the cached
 * bean from JSON, while parseStaffIdentityInfoBean returns a new map and does not touch the cache.
 */
package cn.oblevio.shop.utils;

import cn.oblevio.shop.entity.StaffIdentityInfoBean;
import cn.oblevio.shop.entity.StaffInfoBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/**
 * @Description: 扩展类，扩展该版本的员工身份信息
 */
public class StaffInfoUtil {
	
	private static StaffInfoUtil util = null;
	
	/**
	 * Creates the single instance on first use; the method is synchronized so concurrent first
	 * calls get the same object.
	 */
	public static synchronized StaffInfoUtil getInstance() {
		if (util == null) {
			util = new StaffInfoUtil();
		}
		return util;
	}
	
	private StaffInfoUtil() {
		
	}
	
	/**
	 * fromString 2 object and 刷新单例staffInfoBean
	 * @param jobjStr
	 * @return
	 */
	public boolean refreshStaffInfoBean(String jobjStr) { 
		// Returns false only when Gson throws; null or empty JSON makes Gson return null, which
		// keeps the previous bean and still returns true.
		boolean result = true;
		StaffInfoBean bean = null;
		Gson gson = new Gson();
		try {
			bean = gson.fromJson(jobjStr, StaffInfoBean.class);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		if (bean != null) {
			staffInfoBean = bean;
		}
		return result;
	}
	
	
	/**
	 * parse json to map
	 * @param joStr
	 * @return
	 */
	public Map<Integer, StaffIdentityInfoBean> parseStaffIdentityInfoBean(String joStr) {
		// Returns null for null or empty input. Each key is parsed as an integer shop id and each
		// value as an object holding staff_id, type and is_master, so
		// {"12":{"staff_id":5,"type":1,"is_master":0}} maps 12 to a bean for staff 5. Any
		// exception, such as a non-numeric key, discards the whole map and returns null.
		Map<Integer, StaffIdentityInfoBean> map = null;
		if (joStr == null || joStr.length() == 0) {
			return map;
		}
		
		map = new HashMap<Integer, StaffIdentityInfoBean>();
		String key = "";
		String value = "";
		try {
			JSONObject jo = new JSONObject(joStr);
			JSONObject joTmp;
			StaffIdentityInfoBean bean;
			Iterator<String> it = jo.keys();
			while (it.hasNext()) {
				key = it.next();
				value = JSONUtil.getString(jo, key);
				joTmp = new JSONObject(value);
				bean = new StaffIdentityInfoBean();
				bean.setShopId(Integer.parseInt(key));
				bean.setStaffId(JSONUtil.getInt(joTmp, "staff_id"));
				bean.setType(JSONUtil.getInt(joTmp, "type"));
				bean.setIsMaster(JSONUtil.getInt(joTmp, "is_master"));
				map.put(Integer.parseInt(key), bean);
			}
		} catch (Exception e) {
			map = null;
			e.printStackTrace();
		}
		
		return map;
	}
	
	private StaffInfoBean staffInfoBean;

	public StaffInfoBean getStaffInfoBean() {
		return staffInfoBean;
	}

	public void setStaffInfoBean(StaffInfoBean staffInfoBean) {
		this.staffInfoBean = staffInfoBean;
	}
	
}
