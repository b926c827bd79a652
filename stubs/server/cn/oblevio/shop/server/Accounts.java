// Stand-in for the app's backend, which can't be had here: accounts. Users live in the store's
// "user" collection (password as the MD5 hex the login sends), tokens are issued at login, and the
// captcha and SMS codes are made here and checked (tests read them through StandInServer).
package cn.oblevio.shop.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import cn.oblevio.shop.server.StandInServer.Reply;
import cn.oblevio.shop.server.StandInServer.Req;

class Accounts {
	/** Fields of a user record that never leave the server. */
	static final Set<String> SECRET = new HashSet<>(Arrays.asList("user_pass_word", "pay_pass_word"));
	/** Fields of a user record only the user itself gets (at login). */
	static final Set<String> PRIVATE = new HashSet<>(Arrays.asList("access_token", "secret_key", "anonymous_imei"));

	private final StandInServer server;
	private final SecureRandom random = new SecureRandom();
	final Map<String, String> captchas = new ConcurrentHashMap<>();
	final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	/** Mobiles whose SMS code was checked (password reset may follow). */
	private final Set<String> verified = ConcurrentHashMap.newKeySet();
	private final Map<String, Object> tokens = new ConcurrentHashMap<>();
	/** Users whose SMS code was checked on the payment host (a forgotten pay password may be set anew). */
	private final Set<String> payReset = ConcurrentHashMap.newKeySet();

	Accounts(StandInServer server) {
		this.server = server;
	}

	Map<String, Object> byToken(String token) {
		Object id = token == null ? null : tokens.get(token);
		return id == null ? null : server.store.find("user", "user_id", id);
	}

	private Map<String, Object> byLogin(String name) {
		Store s = server.store;
		Map<String, Object> u = s.find("user", "user_mobile", name);
		if (u == null) {
			u = s.find("user", "user_login_name", name);
		}
		return u != null ? u : s.find("user", "oblevio_account", name);
	}

	/**
	 * Code 7 for a disabled user, 9 for a call for a shop whose term is over (expire_date in the past):
	 * the shop it names (shop_id), else the user's (the beauty circle's calls are no shop's), except
	 * the two reads from which the workbench learns the shop's term and shows its own expired dialog,
	 * and the list of the keeper's shops its 切换店铺 opens.
	 */
	Reply blocked(Req r) {
		if ("1".equals(Store.str(r.user.get("disabled")))) {
			return Reply.error(7, "账号已被禁用");
		}
		String shopId = r.has("shop_id") ? r.p("shop_id") : r.fullPath.startsWith("/forum.client/") ? "" : r.shopId();
		Map<String, Object> shop = server.store.find("shop", "shop_id", shopId);
		String end = shop == null ? "" : Store.str(shop.get("expire_date"));
		boolean term = r.path.equals("/shop/version/info") || r.path.equals("/staff/get/information") || r.path.equals("/shop/get/list_v1");
		if (!end.isEmpty() && end.compareTo(Store.now()) < 0 && !term) {
			return Reply.error(9, "店铺已到期");
		}
		return null;
	}

	String digits(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(random.nextInt(10));
		}
		return b.toString();
	}

	private String hex() {
		return StandInServer.md5Hex(digits(24) + System.nanoTime());
	}

	/**
	 * The user as the app stores it (UserDataUtils), with a fresh token, the picture of the app's QR code
	 * (APP二维码) and bind_flag 1 when the account has a mobile (as UsrBindPhone sets it after binding).
	 */
	private Map<String, Object> login(Map<String, Object> u, Req r) {
		String token = hex();
		tokens.put(token, u.get("user_id"));
		u.put("access_token", token);
		u.putIfAbsent("user_key", hex());
		u.putIfAbsent("secret_key", hex());
		Map<String, Object> v = self(u);
		v.put("download_img_url", server.hosts.appQr(r));
		v.put("bind_flag", Store.str(u.get("user_mobile")).isEmpty() ? 0 : 1);
		return v;
	}

	static Map<String, Object> view(Map<String, Object> u) {
		Map<String, Object> v = new LinkedHashMap<>(u);
		v.keySet().removeAll(SECRET);
		v.keySet().removeAll(PRIVATE);
		return v;
	}

	/** The user as it gets itself at login. */
	private static Map<String, Object> self(Map<String, Object> u) {
		Map<String, Object> v = new LinkedHashMap<>(u);
		v.keySet().removeAll(SECRET);
		return v;
	}

	/** Users as others see them. */
	static List<Map<String, Object>> views(List<Map<String, Object>> users) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> u : users) {
			out.add(view(u));
		}
		return out;
	}

	/** An SMS code for the mobile (what the real server would text). */
	String sendSms(String mobile) {
		String code = digits(6);
		smsCodes.put(mobile, code);
		return code;
	}

	void markChecked(Map<String, Object> u) {
		payReset.add(Store.str(u.get("user_id")));
	}

	boolean checked(Map<String, Object> u) {
		return payReset.remove(Store.str(u.get("user_id")));
	}

	boolean checkSms(String mobile, String code) {
		return !code.isEmpty() && code.equals(smsCodes.get(mobile));
	}

	Reply handle(Req r) {
		Store s = server.store;
		switch (r.path) {
			case "/user/anonymous/login": {
				Map<String, Object> u = r.has("imei") ? s.find("user", "anonymous_imei", r.p("imei")) : null;
				if (u == null) {
					Map<String, Object> rec = new LinkedHashMap<>();
					rec.put("anonymous_imei", r.p("imei"));
					rec.put("user_type", 0);
					rec.put("shop_id", 0);
					rec.put("is_pass", 0);
					u = s.put("user", rec, null);
				}
				return Reply.ok(login(u, r));
			}
			case "/shop/check/account": {
				String name = r.has("user_login_name") ? r.p("user_login_name") : r.p("oblevio_account");
				return byLogin(name) != null ? Reply.error(300, "该账号已存在") : Reply.ok("");
			}
			case "/user/verification/code/info": {
				String code = digits(4);
				captchas.put(r.p("mobile_phone"), code);
				Map<String, Object> c = new LinkedHashMap<>();
				c.put("code", code);
				return Reply.ok(c);
			}
			case "/user/sendsms": {
				String mobile = r.p("mobile");
				if (r.has("code") && !r.p("code").equalsIgnoreCase(captchas.getOrDefault(mobile, ""))) {
					return Reply.error(300, "图形验证码错误");
				}
				if (r.p("flag").equals("1") && byLogin(mobile) != null) {
					return Reply.error(300, "该手机号已注册");
				}
				if (r.p("flag").equals("2") && byLogin(mobile) == null) {
					return Reply.error(301, "该手机号未注册");
				}
				if (!mobile.matches("1\\d{10}")) {
					return Reply.error(406, "手机格式不正确");
				}
				sendSms(mobile);
				return Reply.ok("");
			}
			case "/user/regist": {
				String mobile = r.p("user_login_name");
				if (byLogin(mobile) != null) {
					return Reply.error(300, "该手机号已注册");
				}
				if (!checkSms(mobile, r.p("mobile_code"))) {
					return Reply.error(303, "短信验证码错误");
				}
				if (r.p("user_pass_word").isEmpty()) {
					return Reply.error(301, "密码不能为空");
				}
				Map<String, Object> rec = new LinkedHashMap<>();
				rec.put("user_login_name", mobile);
				rec.put("user_mobile", mobile);
				rec.put("user_tel", mobile);
				rec.put("oblevio_account", mobile);
				rec.put("user_name", r.p("user_other_name"));
				rec.put("user_other_name", r.p("user_other_name"));
				rec.put("user_pass_word", StandInServer.md5Hex(r.p("user_pass_word")));
				rec.put("user_image_id", r.p("user_image_id"));
				rec.put("exten_code", r.p("exten_code"));
				rec.put("user_type", 0);
				rec.put("shop_id", 0);
				rec.put("is_pass", 0);
				s.imageUrls(rec);
				smsCodes.remove(mobile);
				// the new user is logged in at once (RegExActivity.dealRegSuccess needs its access_token)
				return Reply.ok(login(s.put("user", rec, null), r));
			}
			case "/user/shop/login": {
				Map<String, Object> u = byLogin(r.p("user_mobile"));
				if (u == null) {
					return Reply.error(301, "手机号码不存在");
				}
				if (!r.p("user_pass_word").equalsIgnoreCase(Store.str(u.get("user_pass_word")))) {
					return Reply.error(302, "用户名或密码错误");
				}
				return Reply.ok(login(u, r));
			}
			case "/user/qqorsina/login":
			case "/user/weixin/login":
				return Reply.error(400, "第三方登录不可用");
			case "/user/check/code": {
				if (!checkSms(r.p("mobile"), r.p("mobile_code"))) {
					return Reply.error(303, "验证码错误");
				}
				verified.add(r.p("mobile"));
				return Reply.ok("");
			}
			case "/shop/update/password": {
				String name = r.has("user_login_name") ? r.p("user_login_name") : r.p("oblevio_account");
				Map<String, Object> u = byLogin(name);
				if (u == null) {
					return Reply.error(301, "用户不存在");
				}
				if (!verified.remove(name)) {
					return Reply.error(303, "请先验证手机号");
				}
				u.put("user_pass_word", r.p("new_password"));
				smsCodes.remove(name);
				return Reply.ok("");
			}
			case "/shop/change/password": {
				Map<String, Object> u = byLogin(r.p("oblevio_account"));
				if (u == null) {
					return Reply.error(300, "用户不存在");
				}
				if (!r.p("old_password").equalsIgnoreCase(Store.str(u.get("user_pass_word")))) {
					return Reply.error(301, "旧密码错误");
				}
				u.put("user_pass_word", r.p("new_password"));
				return Reply.ok("");
			}
			case "/user/bind/mobile": {
				String mobile = r.p("phone_number");
				Map<String, Object> u = s.find("user", "user_id", r.has("user_id") ? r.p("user_id") : r.userId());
				if (u == null) {
					return Reply.error(405, "该用户不存在");
				}
				if (!mobile.matches("1\\d{10}")) {
					return Reply.error(403, "手机号码格式不正确");
				}
				Map<String, Object> other = byLogin(mobile);
				if (other != null && other != u) {
					return Reply.error(401, "该手机号已被绑定");
				}
				u.put("user_mobile", mobile);
				if (r.has("password")) {
					u.put("user_pass_word", r.p("password"));
				}
				return Reply.ok(view(u));
			}
			case "/user/add/userex":
			case "/user/update/user_information":
			case "/user/update/coordinatet": {
				Map<String, Object> u = s.find("user", "user_id", r.has("user_id") ? r.p("user_id") : r.userId());
				if (u == null) {
					return Reply.error(300, "用户不存在");
				}
				r.fields.keySet().removeAll(SECRET);
				u.putAll(r.fields);
				if (r.has("user_images")) {
					Map<String, Object> img = s.find("upload", "id", r.p("user_images"));
					u.put("user_img_url", img != null ? img.get("url") : r.p("user_images"));
				}
				if (r.has("user_other_name")) {
					u.put("user_name", r.p("user_other_name"));
				}
				return Reply.ok(view(u));
			}
			case "/user/get/user_information": {
				Map<String, Object> u = s.find("user", "user_id", r.has("user_id") ? r.p("user_id") : r.userId());
				if (u == null) {
					return Reply.error(301, "用户不存在");
				}
				Map<String, Object> v = view(u);
				String made = Store.str(u.get("create_date")); // none set: what the registration's profile offers a new account (RegExActivity: 18 years ago, 170 cm, 60 kg, 女)
				String[][] blanks = {{"user_birthday", java.time.LocalDate.parse(made.substring(0, 10)).minusYears(18).toString()},
						{"user_height", "170"}, {"user_weight", "60"}, {"user_sex", "1"}};
				for (String[] b : blanks) {
					if (Store.str(v.get(b[0])).isEmpty()) {
						v.put(b[0], b[1]);
					}
				}
				return Reply.ok(v);
			}
			case "/shop/send/sms/code": {
				String mobile = r.has("mobile") ? r.p("mobile") : Store.str(r.user.get("user_mobile"));
				sendSms(mobile);
				return Reply.ok("");
			}
			case "/shop/check/sms/code":
				return checkSms(Store.str(r.user.get("user_mobile")), r.p("sms_code")) ? Reply.ok("")
						: Reply.error(303, "验证码错误");
			case "/shop/check/invitation/code": {
				Map<String, Object> shop = s.find("shop", "invite_code", r.p("invite_code"));
				return shop == null ? Reply.error(301, "邀请码不存在") : Reply.ok(shop);
			}
			case "/user/shop": {
				Map<String, Object> ids = identities(r.user);
				return ids.isEmpty() ? Reply.error(301, "未加入店铺") : Reply.ok(ids);
			}
			case "/staff/check/type":
				return Reply.ok(membership(r.user));
			case "/shop/version/info":
				return Reply.ok(version(s.find("shop", "shop_id", r.shopId())));
			case "/staff/get/information":
				switchShop(r);
				return null;
			case "/shop/application":
				return Reply.ok(openShop(r));
			default:
				return null;
		}
	}

	/**
	 * The workbench reads the caller's own staff record of the shop the app works in (user_id, shop_id):
	 * when that is another of the caller's shops (picked under 切换店铺), the caller works there from now
	 * on, as its keeper when it owns the shop or its staff record is the boss's, else as its staff.
	 */
	private void switchShop(Req r) {
		Store s = server.store;
		String shopId = r.p("shop_id");
		if (!r.userId().equals(r.p("user_id")) || shopId.isEmpty() || shopId.equals(r.shopId())) {
			return;
		}
		for (Map<String, Object> st : s.rows("staff")) {
			if (r.userId().equals(Store.str(st.get("user_id"))) && shopId.equals(Store.str(st.get("shop_id")))) {
				Map<String, Object> shop = s.find("shop", "shop_id", shopId);
				boolean keeper = "1".equals(Store.str(st.get("is_boss")))
						|| shop != null && r.userId().equals(Store.str(shop.get("owner_user_id")));
				r.user.put("shop_id", st.get("shop_id"));
				r.user.put("staff_id", st.get("staff_id"));
				r.user.put("user_type", keeper ? 3 : 1);
				return;
			}
		}
	}

	/** The caller's place in its shop: user_type, is_pass, shop_id, staff_id, type, is_master. */
	private Map<String, Object> membership(Map<String, Object> u) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : new String[] {"user_type", "is_pass", "shop_id", "staff_id"}) {
			m.put(k, u.get(k));
		}
		m.put("type", u.get("user_type"));
		m.put("is_master", "3".equals(Store.str(u.get("user_type"))) ? 1 : 0);
		return m;
	}

	/**
	 * The caller's identity per shop, keyed by shop id: staff_id, type (0 keeper, 1 partner, 2 staff),
	 * is_master. Empty without a shop (then /user/shop answers 301).
	 */
	private Map<String, Object> identities(Map<String, Object> u) {
		Map<String, Object> out = new LinkedHashMap<>();
		String shopId = Store.str(u.get("shop_id"));
		if (!shopId.isEmpty() && !"0".equals(shopId)) {
			String userType = Store.str(u.get("user_type"));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("staff_id", u.get("staff_id"));
			m.put("type", "3".equals(userType) ? 0 : "4".equals(userType) ? 1 : 2);
			m.put("is_master", "3".equals(userType) || "5".equals(userType) ? 1 : 0);
			out.put(shopId, m);
		}
		return out;
	}

	/** The shop's version and term: overdue_time is its expire_date (a year after opening when none is set). */
	private static Map<String, Object> version(Map<String, Object> shop) {
		Map<String, Object> v = new LinkedHashMap<>();
		String end = shop == null ? "" : Store.str(shop.get("expire_date"));
		if (end.isEmpty()) {
			String start = shop == null ? "" : Store.str(shop.get("create_date"));
			start = start.isEmpty() ? Store.now() : start;
			end = (Integer.parseInt(start.substring(0, 4)) + 1) + start.substring(4);
		}
		if (shop != null && shop.get("version") != null) {
			v.put("version", shop.get("version"));
		}
		if (shop != null && shop.get("tag") != null) {
			v.put("tag", shop.get("tag"));
		}
		v.put("overdue_time", end);
		v.put("service_time", Store.now());
		return v;
	}

	/**
	 * A shop application: stores the shop, makes the applicant its keeper (user_type 3) and a staff
	 * record of it. The shop is open at once (is_pass 1): nobody here reviews applications.
	 */
	private Map<String, Object> openShop(Req r) {
		Store s = server.store;
		Map<String, Object> shop = new LinkedHashMap<>(r.fields);
		shop.put("owner_user_id", r.userId());
		shop = s.put("shop", shop, null);
		String shopId = Store.str(shop.get("shop_id"));
		shop.putIfAbsent("shop_sid", shopId);
		shop.putIfAbsent("shop_no", shopId);
		Map<String, Object> u = r.user;
		Map<String, Object> staff = new LinkedHashMap<>();
		staff.put("user_id", u.get("user_id"));
		staff.put("staff_name", u.get("user_name"));
		staff.put("staff_mobile", u.get("user_mobile"));
		staff.put("staff_is_master", 1);
		staff.put("shop_sid", shop.get("shop_sid"));
		staff.put("shop_name", shop.get("shop_name"));
		staff = s.put("staff", staff, shopId);
		u.put("shop_id", shop.get("shop_id"));
		u.put("shop_name", shop.get("shop_name"));
		u.put("shop_no", shop.get("shop_no"));
		u.put("staff_id", staff.get("staff_id"));
		u.put("user_type", 3);
		u.put("is_pass", 1);
		return shop;
	}
}
