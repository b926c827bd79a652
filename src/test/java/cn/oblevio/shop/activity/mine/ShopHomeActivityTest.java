package cn.oblevio.shop.activity.mine;

import static cn.oblevio.shop.activity.mine.MineSupport.find;
import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A shop's home page as a shop list opens it (ShopHomeActivity.startActivity with the shop id). */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeActivityTest {

	private static String text(ShopHomeActivity a, int id) {
		return ((TextView) a.findViewByIdNew(id)).getText().toString();
	}

	@Test
	public void showsTheShopFromTheServerAndTheStarFollowsIt() throws Exception {
		Map<String, Object> shop = new HashMap<>();
		shop.put("shop_id", 9301);
		shop.put("shop_other_name", "丽人坊");
		shop.put("s_id", "S9301");
		shop.put("shop_credit", "3");
		shop.put("shop_custom_num", 12);
		shop.put("shop_addr", "人民路1号");
		TestApp.server.put("shop", shop, null);
		Map<String, Object> staff = new HashMap<>();
		staff.put("staff_name", "小雅");
		staff.put("staff_level", "高级美容师");
		TestApp.server.put("staff", staff, "9301");
		login("13700000321");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class);
		intent.putExtra(ShopHomeActivity.SHOP_ID, 9301);
		ShopHomeActivity a = Robolectric.buildActivity(ShopHomeActivity.class, intent).setup().get();
		View content = (View) a.findViewByIdNew(R.id.ly_join_shop).getParent(); // shown once all seven sections answered
		waitFor(() -> content.getVisibility() == View.VISIBLE, 100);
		assertEquals("丽人坊", text(a, R.id.tv_shop_name));
		assertEquals("S9301", text(a, R.id.tv_shop_number));
		assertEquals("12", text(a, R.id.tv_customer_number));
		assertEquals("小雅", ((TextView) a.findViewByIdNew(R.id.ly_staff_1).findViewById(R.id.tv_user_name)).getText().toString());

		a.findViewByIdNew(R.id.iv_star).performClick();
		waitFor(() -> find("shop.follow", "shop_id", 9301) != null, 100);
		a.findViewByIdNew(R.id.iv_star).performClick();
		waitFor(() -> find("shop.follow", "shop_id", 9301) == null, 100);
		assertNull(find("shop.follow", "shop_id", 9301));
	}
}
