package cn.oblevio.shop.activity.others;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.utils.StaffInfoUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** The order tests' shop keeper (shop 9, staff 71), logged in on the stand-in server as the app logs in. */
final class ShopKeeper {
	static final int SHOP = 9;

	private ShopKeeper() {
	}

	static void login() {
		if (TestApp.server.records("shop").isEmpty()) {
			Map<String, Object> shop = new LinkedHashMap<>();
			shop.put("shop_id", SHOP);
			shop.put("shop_name", "丽人店");
			TestApp.server.put("shop", shop, null);
			Map<String, Object> u = new LinkedHashMap<>();
			u.put("user_id", 70);
			u.put("user_name", "店长");
			u.put("user_mobile", "13800000070");
			u.put("user_pass_word", EncryptUtils.toMD5("secret"));
			u.put("shop_id", SHOP);
			u.put("staff_id", 71);
			u.put("user_type", 3);
			u.put("is_pass", 1);
			TestApp.server.put("user", u, null);
		}
		Map<String, Object> par = new LinkedHashMap<>();
		par.put("user_mobile", "13800000070");
		par.put("user_pass_word", EncryptUtils.toMD5("secret"));
		UserDataUtils.save(Utils.post("http://127.0.0.1:" + TestApp.server.port() + "/auth/user/shop/login", par, null)
				.model(UserDataUtils.class));
		// 工作台读过的员工信息 (MainStaffFra 在进入收银类页面前写入)
		StaffInfoUtil.getInstance().refreshStaffInfoBean("{\"loan_status\":0}");
	}

	/** An order of the shop as the server stores it. */
	static Map<String, Object> order(Object orderId) {
		for (Map<String, Object> o : TestApp.server.records("order")) {
			if (String.valueOf(orderId).equals(String.valueOf(o.get("order_id")))) {
				return o;
			}
		}
		return null;
	}

	/** Runs the main looper until ok holds, at most tenths * 100 ms. */
	static void waitFor(BooleanSupplier ok, int tenths) throws InterruptedException {
		for (int i = 0; i < tenths && !ok.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		ShadowLooper.idleMainLooper();
	}
}
