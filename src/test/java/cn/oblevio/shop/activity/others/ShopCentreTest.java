package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowDialog;

/** The shop centre (ShopCentre.startActivity(context, shop_id) from the meilibao balance): the shop's day and month. */
@RunWith(RobolectricTestRunner.class)
public class ShopCentreTest {

	@Test
	public void shopViewAddsTheBossAndOrderRewards() throws Exception {
		Map<String, Object> shop = new HashMap<>();
		shop.put("shop_id", 9316);
		shop.put("user_type", 0);
		shop.put("day_total_order", 5);
		shop.put("day_boss_reward", 12.5);
		shop.put("day_order_reward", 3);
		shop.put("month_online_order", 7);
		TestApp.server.put("shop", shop, null);
		login("13700000316", "shop_id", 9316, "user_type", 3);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopCentre.class);
		intent.putExtra("SHOP_ID", 9316);
		ShopCentre a = Robolectric.buildActivity(ShopCentre.class, intent).setup().get();
		View all = a.findViewById(R.id.ll_myacount_all);
		waitFor(() -> all.getVisibility() == View.VISIBLE, 100);
		assertEquals("共计5单", ((TextView) a.findViewById(R.id.day_total_order)).getText().toString());
		assertEquals("15.5", ((TextView) a.findViewById(R.id.day_all_money)).getText().toString());
		assertEquals("7单", ((TextView) a.findViewById(R.id.month_online_order)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.show3).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.show4).getVisibility()); // no reward target
		ScreenClicks.clickText(a, "规则说明");
		assertTrue(ScreenClicks.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了") != null);
	}
}
