/*
 * Holds the logged-in user's session and profile as one shared instance backed by the app's
 * SharedPreferences from Utils.getPropertyInstance(). getInstance() builds that instance lazily
 * from stored keys and returns null when no access_token is stored or when setNullEnable(true) is
 * in effect. save() replaces the instance and writes its persisted fields in one commit, and
 * clear() drops it and blanks the stored token. Most setters update the field and commit the same
 * key at once, so the key strings here must match those read back in getInstance() and
 * getInstanceOther(). getPar() turns the current session into common request parameters.
 */
package cn.oblevio.shop.utils;

import android.content.SharedPreferences;

import cn.oblevio.shop.entity.workbench.StaffInfo;

import java.util.HashMap;
import java.util.Map;

public class UserDataUtils {
	/**
	 * Cached shared instance; stays null until getInstance() loads one that has a stored
	 * access_token, or until save() assigns one.
	 */
	private static UserDataUtils usrInstance;
    /**
     * When true, getInstance() empties the cached instance and returns null; save() sets it back
     * to false.
     */
    private static boolean nullEnable = false;
    private long id;
    private String user_key;
    private String access_token;
    private String pay_pass;
    private String user_name;
    private String user_tel;
    private String user_img_url;
    private String user_mobile;
    private String user_id;
    private int results_type;
    private String user_sex;
    private String secret_key;
    private String user_other_name;
    private StaffInfo staffInfo;
    private int staff_id;
    /**
     * Starts empty, but an instance built by getInstance() gets null here when no "loginType" key
     * is stored.
     */
    private String loginType = "";
    private int tenant_id;
    private int isAnyOne;
    private String user_pass_word;
    private int bind_flag;
    //用户类型
    private int user_type;
    //后台公众号名称
    private String pub_name;
    //后台公众号URL
    private String pub_url;
    //获取公众号二维码URL
    private String download_img_url;
    //后台公众号绑定状态
    private int pub_status;
    //后台商家名字
    private String shop_name;
    private boolean isWechatPublicRead=false;
    //是否第一次绑定店铺
    private int is_pass;
    private int shop_id;
    /**
     * Lock taken only by getInstanceForcusRefresh(); it is separate from the class lock that
     * getInstance() holds.
     */
    private static Object syncObj = new Object();
    private int shop_no;
    private String oblevio_account;
    private float totalPro;
//  是否设置了支付密码
  		private boolean isSetPayPwd;
  		
  		private static UserDataUtils instanceForcusRefresh;
  		
  		
  		
  		public int getShop_no() {
			return shop_no;
		}

		/**
		 * Memory only: shop_no is never written to preferences, so a freshly loaded instance has
		 * 0.
		 */
		public void setShop_no(int shop_no) {
			this.shop_no = shop_no;
		}

		public float getTotalPro() {
			return totalPro;
		}

		/**
		 * Memory only, like shop_no, so it is 0 on a freshly loaded instance.
		 */
		public void setTotalPro(float totalPro) {
			this.totalPro = totalPro;
		}

		/**
		 * Memory only; the flag is not stored and reads false on a freshly loaded instance.
		 */
		public void setSetPayPwd(boolean isFlag){
  			isSetPayPwd=isFlag;
  		}
  		

  		public boolean isSetPayPwd(){
  			return isSetPayPwd;
  		}
  		
  		
		public String getPay_pass() {
			return pay_pass;
		}

		/**
		 * Writes through to the "pay_pass" key with commit(), which blocks until the write
		 * finishes, so getInstance() reads the value back after a restart.
		 */
		public void setPay_pass(String name) {
			pay_pass = name;
			SharedPreferences pro = Utils.getPropertyInstance();
			pro.edit().putString("pay_pass", name).commit();
			
		}
		
		/**
		 * Takes syncObj and then the class lock inside getInstance(), and returns whatever
		 * getInstance() returns, including an instance that is already cached.
		 */
		public static UserDataUtils getInstanceForcusRefresh() {
			synchronized (syncObj) {
				return getInstance();
			}
		}

		// 敏感字段只显示是否存在，避免写入日志
		private static String mask(String value) {
			return value == null ? null : "***";
		}

		/**
		 * Called by the logging in getInstance() and save(); tokens, keys and pay_pass go through
		 * mask(), while names, phone numbers and ids are printed as held.
		 */
		@Override
		public String toString() {
			return "UserDataUtils{" +
					"id=" + id +
					", access_token='" + mask(access_token) + '\'' +
					", pay_pass='" + mask(pay_pass) + '\'' +
					", user_key='" + mask(user_key) + '\'' +
					", user_name='" + user_name + '\'' +
					", user_tel='" + user_tel + '\'' +
					", user_img_url='" + user_img_url + '\'' +
					", user_mobile='" + user_mobile + '\'' +
					", user_id='" + user_id + '\'' +
					", user_sex='" + user_sex + '\'' +
					", secret_key='" + mask(secret_key) + '\'' +
					", user_other_name='" + user_other_name + '\'' +
					", loginType='" + loginType + '\'' +
					", isAnyOne=" + isAnyOne +
					", user_type=" + user_type +
					", shop_id=" + shop_id +
					", is_pass=" + is_pass +
					'}';
		}

		public String getPub_name() {
			return pub_name;
		}

		/**
		 * Unlike most setters here, this one and the pub_url, download_img_url and pub_status
		 * setters change memory only; their values reach preferences through save().
		 */
		public void setPub_name(String pub_name) {
			this.pub_name = pub_name;
		}

		public String getPub_url() {
			return pub_url;
		}

		public void setPub_url(String pub_url) {
			this.pub_url = pub_url;
		}

		public String getDownload_img_url() {
			return download_img_url;
		}

		public void setDownload_img_url(String download_img_url) {
			this.download_img_url = download_img_url;
		}

		public int getPub_status() {
			return pub_status;
		}

		public void setPub_status(int pub_status) {
			this.pub_status = pub_status;
		}

		public String getShop_name() {
			return shop_name;
		}

		/**
		 * Memory only: neither save() nor getInstance() reads or writes shop_name.
		 */
		public void setShop_name(String shop_name) {
			this.shop_name = shop_name;
		}

		public int getIs_pass() {
			return is_pass;
		}
		
		public void setIs_pass(int is_Pass) {
			is_pass = is_Pass;
			SharedPreferences pro = Utils.getPropertyInstance();
			pro.edit().putInt("is_pass", is_Pass).commit();
		}
		
		
		public int getShop_id() {
			return shop_id;
		}

		/**
		 * Committed at once under "shop_id", which getInstance() and getInstanceOther() read with
		 * a default of 0.
		 */
		public void setShop_id(int Shop_id) {
			shop_id = Shop_id;
			SharedPreferences pro = Utils.getPropertyInstance();
			
			pro.edit().putInt("shop_id", Shop_id).commit();
		}
		
		
		public int getUser_type() {
			return user_type;
		}

		public void setUser_type(int usr_type) {
			user_type = usr_type;
			SharedPreferences pro = Utils.getPropertyInstance();
			pro.edit().putInt("user_type", usr_type).commit();
		}
		
		public int getIsAnyOne() {
			return isAnyOne;
		}

		public void setIsAnyOne(int usr_isAnyOne) {
			isAnyOne = usr_isAnyOne;
			SharedPreferences pro = Utils.getPropertyInstance();
			pro.edit().putInt("isAnyOne", usr_isAnyOne).commit();
		}
		
		public String getLoginType() {
			return loginType;
		}

		public void setLoginType(String login_type) {
			loginType = login_type;
			SharedPreferences pro = Utils.getPropertyInstance();
			pro.edit().putString("loginType", login_type).commit();
		}
		
		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
			SharedPreferences pro = Utils.getPropertyInstance();
			pro.edit().putString("user_name", user_name).commit();
		}
		
		
		public String getUser_tel() {
			return user_tel;
		}

		public void setUser_tel(String tel) {
			user_tel = tel;
			SharedPreferences pro = Utils.getPropertyInstance();
			pro.edit().putString("user_tel", tel).commit();
		}
		
		public String getUser_img_url() {
			return user_img_url;
		}

		public void setUser_img_url(String img_url) {
			user_img_url = img_url;
			SharedPreferences pro = Utils.getPropertyInstance();
			pro.edit().putString("user_img_url", img_url).commit();
		}

		public String getUser_mobile() {
			return user_mobile;
		}

		public void setUser_mobile(String mobile) {
			user_mobile = mobile;
			SharedPreferences pro = Utils.getPropertyInstance();
			pro.edit().putString("user_mobile", mobile).commit();
		}

		
		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String id) {
			user_id = id;
			SharedPreferences pro = Utils.getPropertyInstance();
			pro.edit().putString("user_id", id).commit();
		}
		
		public int getResults_type() {
			return results_type;
		}

		public void setResults_type(int rslt_type) {
			results_type = rslt_type;
			SharedPreferences pro = Utils.getPropertyInstance();
			pro.edit().putInt("results_type", rslt_type).commit();
		}
  		

		public String getUser_sex() {
			return user_sex;
		}

		public void setUser_sex(String sex) {
			user_sex = sex;
			SharedPreferences pro = Utils.getPropertyInstance();
			pro.edit().putString("user_sex", sex).commit();
		}

		public String getSecret_key() {
			return secret_key;
		}

		public void setSecret_key(String key) {
			secret_key = key;
			SharedPreferences pro = Utils.getPropertyInstance();
			pro.edit().putString("secret_key", key).commit();
		}

		public String getUser_other_name() {
			return user_other_name;
		}

		public void setUser_other_name(String other_name) {
			user_other_name = other_name;
			SharedPreferences pro = Utils.getPropertyInstance();
			pro.edit().putString("user_other_name", other_name).commit();
		}

		public long getId() {
			return id;
		}

		/**
		 * Memory only here; id reaches the "id" key only through save().
		 */
		public void setId(long Id) {
			id = Id;
		}

		public String getUser_key() {
			return user_key;
		}

		public void setUser_key(String key) {
			this.user_key = key;
			SharedPreferences pro = Utils.getPropertyInstance();
			pro.edit().putString("user_key", key).commit();
		}
		
		public String getAccess_token() {
			
			return access_token;
		}

		public void setAccess_token(String access_token) {
			
			this.access_token = access_token;
			SharedPreferences pro = Utils.getPropertyInstance();

			pro.edit().putString("access_token", access_token).commit();

		}
		
		/**
		 * @return the oblevio_account
		 */
		public String getOblevio_account() {
			// Loads lazily: a null field triggers a read of "oblevio_account", with null as the
			// default, so a missing key leaves the field null and the next call reads again.
			if(null==oblevio_account){
				SharedPreferences pro = Utils.getPropertyInstance();
				oblevio_account=pro.getString("oblevio_account", oblevio_account);
			}
			return oblevio_account;
		}

		/**
		 * @param oblevio_account the oblevio_account to set
		 */
		public void setOblevio_account(String oblevio_account) {
			// A null argument is ignored, leaving both the field and the stored key unchanged, so
			// this setter cannot erase the account.
			if(null==oblevio_account){
				return;
			}
			this.oblevio_account = oblevio_account;
			SharedPreferences pro = Utils.getPropertyInstance();
			pro.edit().putString("oblevio_account", oblevio_account).commit();
		}

		
		/**
		 * Builds the common request parameters: fixed pid, plat_type and app_code, device and app
		 * details from AndroidInfoUtils, and user_key and access_token when a session exists. Each
		 * call returns a new HashMap.
		 */
		public static Map<String, Object> getPar(){
			UserDataUtils usr = UserDataUtils.getInstance();
			Map<String, Object> par = new HashMap<String, Object>();
			par.put("pid", 1);
			par.put("plat_type", "0");
			// If any AndroidInfoUtils call throws, the remaining device entries are skipped, but
			// the map is still returned with app_code and any session entries.
			try {
				par.put("plat_version", AndroidInfoUtils.getInstance().getPlatVersion());
				par.put("app_name", AndroidInfoUtils.getInstance().getAkpName());
				par.put("app_version", AndroidInfoUtils.getInstance().getVersionName());
				par.put("device_name", AndroidInfoUtils.getInstance().getDeviceName());
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			par.put("app_code", "oblevio_shop");
			// getInstance() returns null when no token is stored, so a logged-out caller gets a
			// map without user_key and access_token.
			if(null!=usr){
				par.put("user_key", usr.getUser_key());
				par.put("access_token", usr.getAccess_token());
				usr.getShop_id();
			}
			return par;
		}

		/**
		 * Synchronized on the class, so only one thread builds the instance at a time. Because a
		 * loaded instance without access_token is dropped, each call while logged out rereads
		 * preferences and returns null.
		 */
		public static synchronized UserDataUtils getInstance() {
			try {
				if(null==usrInstance){
					SharedPreferences pro = Utils.getPropertyInstance();
					usrInstance = new UserDataUtils();
					synchronized (usrInstance) {
						usrInstance.pay_pass= pro.getString("pay_pass", null);
						usrInstance.oblevio_account= pro.getString("oblevio_account", null);
						
						usrInstance.access_token = pro.getString("access_token", null);
						usrInstance.secret_key = pro.getString("secret_key", null);
						usrInstance.user_id = pro.getString("user_id", null);
						usrInstance.user_key = pro.getString("user_key", null);
						usrInstance.user_img_url = pro.getString("user_img_url", null);
						usrInstance.user_mobile = pro
								.getString("user_mobile", null);
						usrInstance.user_name = pro.getString("user_name", null);
						usrInstance.user_other_name = pro.getString(
								"user_other_name", null);
						usrInstance.user_sex = pro.getString("user_sex", null);
						usrInstance.user_tel = pro.getString("user_tel", null);
						usrInstance.id = pro.getLong("id", 0);
						usrInstance.loginType = pro.getString("loginType", null);
						usrInstance.isAnyOne = pro.getInt("isAnyOne", 0);
						usrInstance.user_type = pro.getInt("user_type", 0);
						usrInstance.shop_id = pro.getInt("shop_id", 0);
						usrInstance.is_pass = pro.getInt("is_pass", 0);
						usrInstance.user_pass_word = pro.getString("user_pass_word", null);
						usrInstance.bind_flag = pro.getInt("bind_flag", 0);
						usrInstance.pub_name=pro.getString("pub_name",null);
						usrInstance.pub_url=pro.getString("pub_url",null);
						usrInstance.download_img_url=pro.getString("download_img_url",null);
						usrInstance.pub_status=pro.getInt("pub_status",0);
						usrInstance.staff_id=pro.getInt("staff_id", 0);
						usrInstance.results_type=pro.getInt("results_type",0);
						usrInstance.isWechatPublicRead = pro.getBoolean("isWechatPublicRead", false);
						// getInstanceOther() rereads most of the same keys into this instance;
						// oblevio_account, staff_id and results_type keep the values set above.
						usrInstance=getInstanceOther(usrInstance);
						// No stored token means no session: the loaded values are dropped, for
						// example after clear() has blanked "access_token".
						if (null == usrInstance.access_token) {
							usrInstance = null;
						}
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Checked on every call, even after a successful load, so while the flag is set every
			// call returns null and empties the cache until save() resets it.
			if (nullEnable) {
				usrInstance = null;
			}

			Utils.Log("save usrInstance=====" + usrInstance);
			return usrInstance;
		}
		/**
		 * Copies stored preference values onto the given instance and returns that same object.
		 */
		private static UserDataUtils getInstanceOther(UserDataUtils usrInstance){
			SharedPreferences pro = Utils.getPropertyInstance();
        	usrInstance.pay_pass= pro.getString("pay_pass", null);
			usrInstance.access_token = pro.getString("access_token", null);
			usrInstance.secret_key = pro.getString("secret_key", null);
			usrInstance.user_id = pro.getString("user_id", null);
			usrInstance.user_key = pro.getString("user_key", null);
			usrInstance.user_img_url = pro.getString("user_img_url", null);
			usrInstance.user_mobile = pro.getString("user_mobile", null);
			usrInstance.user_name = pro.getString("user_name", null);
			usrInstance.user_other_name = pro.getString("user_other_name",
					null);
			usrInstance.user_sex = pro.getString("user_sex", null);
			usrInstance.user_tel = pro.getString("user_tel", null);
			usrInstance.id = pro.getLong("id", 0);
			usrInstance.loginType = pro.getString("loginType", null);
			usrInstance.isAnyOne = pro.getInt("isAnyOne", 0);
			usrInstance.bind_flag = pro.getInt("bind_flag", 0);
			usrInstance.user_type = pro.getInt("user_type", 0);
			usrInstance.shop_id = pro.getInt("shop_id", 0);
			usrInstance.is_pass = pro.getInt("is_pass", 0);
			usrInstance.user_pass_word = pro.getString("user_pass_word", null);
			usrInstance.pub_name=pro.getString("pub_name",null);
			usrInstance.pub_url=pro.getString("pub_url",null);
			usrInstance.download_img_url=pro.getString("download_img_url",null);
			usrInstance.pub_status=pro.getInt("pub_status",0);
			usrInstance.isWechatPublicRead = pro.getBoolean("isWechatPublicRead", false);
			return usrInstance;
		}

		public static void init() {

		}

		/**
		 * Makes usr the cached instance and writes its persisted fields in one commit; usr must be
		 * non-null because its fields are read directly. staff_id, results_type and
		 * isWechatPublicRead are not written here, so they keep whatever their own setters stored.
		 */
		public static void save(UserDataUtils usr) {
			// Reset first, so the next getInstance() returns usr instead of null.
			nullEnable = false;
			usrInstance = usr;
			SharedPreferences pro = Utils.getPropertyInstance();
			SharedPreferences.Editor edit = pro.edit();
			edit.putString("access_token", usr.access_token);
			edit.putString("oblevio_account", usr.oblevio_account);
			edit.putString("secret_key", usr.secret_key);
			edit.putString("user_id", usr.user_id);
			edit.putString("user_img_url", usr.user_img_url);
			edit.putString("user_key", usr.user_key);
			edit.putString("user_mobile", usr.user_mobile);
			edit.putString("user_name", usr.user_name);
			edit.putString("user_other_name", usr.user_other_name);
			edit.putString("user_sex", usr.user_sex);
			edit.putString("user_tel", usr.user_tel);
			edit.putInt("bind_flag", usr.bind_flag);
			edit.putString("pay_pass", usr.pay_pass);
			edit.putLong("id", usr.id);
			edit.putString("loginType", usr.loginType);
			edit.putInt("user_type", usr.user_type);
			edit.putInt("shop_id", usr.shop_id);
			edit.putInt("is_pass", usr.is_pass);
			edit.putInt("isAnyOne", usr.isAnyOne);
			edit.putString("user_pass_word", usr.user_pass_word);
			edit.putString("pub_name", usr.pub_name);
			edit.putString("pub_url", usr.pub_url);
			edit.putString("download_img_url", usr.download_img_url);
			edit.putInt("pub_status", usr.pub_status);
			edit.commit();

			Utils.Log("save usr=====" + usr);
		}

		/**
		 * Only access_token is blanked in storage; the other keys remain, but getInstance()
		 * returns null until a new token is saved.
		 */
		public static void clear() {
			if (usrInstance != null) {
				usrInstance.access_token = null;
			}
			usrInstance = null;
			SharedPreferences pro = Utils.getPropertyInstance();
			SharedPreferences.Editor edit = pro.edit();
			// Putting null as a string value removes the key, so the next load reads the default
			// null.
			edit.putString("access_token", null);
			edit.commit();

			Utils.Log("clear usr=====");
		}

		public static void setNullEnable(boolean enable) {
			nullEnable = enable;
		}

		public String getUser_pass_word() {
			return user_pass_word;
		}

		public void setUser_pass_word(String pass_word) {
			user_pass_word = pass_word;
			SharedPreferences pro = Utils.getPropertyInstance();
			pro.edit().putString("user_pass_word", pass_word).commit();
		}

		public int getBind_flag() {
			return bind_flag;
		}

		public void setBind_flag(int flag) {
			bind_flag = flag;
			SharedPreferences pro = Utils.getPropertyInstance();
			pro.edit().putInt("bind_flag", flag).commit();
		}
		
		/**
		 * A staffid of 0 removes the key instead of storing 0; getInstance() reads a missing key
		 * as 0, so the loaded value is the same either way.
		 */
		public void setStaff_id(int staffid) {
			this.staff_id = staffid;
			SharedPreferences pro = Utils.getPropertyInstance();
			SharedPreferences.Editor edit = pro.edit();
			if (staffid!=0) {
				edit.putInt("staff_id", staffid).commit();
			} else {
				edit.remove("staff_id").commit();
			}
			
		}

		public int getStaff_id() {
			return staff_id;
		}
		
		public void setIsWechatPublicRead(boolean isWechatPublicRead) {
			this.isWechatPublicRead = isWechatPublicRead;
			SharedPreferences pro = Utils.getPropertyInstance();
			pro.edit().putBoolean("isWechatPublicRead", isWechatPublicRead).commit();
		}

		public boolean isWechatPublicRead() {
			return isWechatPublicRead;
		}
		
		public int getstaff_id() {
			return staff_id;
		}
		
		/**
		 * Memory only; staffInfo starts null on a freshly loaded instance.
		 */
		public void setStaffInfo(StaffInfo staffInfo){
			this.staffInfo=staffInfo;
		}
		
		public StaffInfo getStaffInfo(){
			return staffInfo;
		}
		
		public int getTenant_id() {
			return tenant_id;
		}

		/**
		 * Memory only; tenant_id is never stored, so a freshly loaded instance has 0.
		 */
		public void setTenant_id(int tenant_id) {
			this.tenant_id = tenant_id;
		}

}
