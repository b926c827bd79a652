package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.beautycircle.ForumFixture;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 周边项目: 各店的护理项目 (服务端的), 点一项打开该项目. */
@RunWith(RobolectricTestRunner.class)
public class SurNurseActivityTest {

	@Test
	public void listsNearbyItemsAndOpensOne() throws Exception {
		ForumFixture.login();
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("item_name", "玫瑰精油SPA");
		item.put("price", "298");
		item.put("shop_name", "丽人坊");
		TestApp.server.put("massage", item, "9401");
		Map<String, Object> stored = ShopKeeper.record("massage", "item_name", "玫瑰精油SPA");
		SurNurseActivity a = Robolectric.buildActivity(SurNurseActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(root, "玫瑰精油SPA")));
		assertTrue(ShopSession.shows(root, "店家:丽人坊"));
		ShopSession.clickRow(root, "玫瑰精油SPA");
		Intent next = ScreenClicks.next(a, ShopNurseHome.class);
		assertEquals(String.valueOf(stored.get("id")), String.valueOf(next.getIntExtra("NURSE_ID", 0)));
		assertEquals(9401, next.getIntExtra("SHOP_ID", 0));
	}
}
