/*
 * Puts one shop with one item on the server near a fixed location and checks that the nearby list
 * shows it with shop name, distance and both prices. It then opens the item. The stored item's id
 * is read back from the server and compared with the NURSE_ID on the Intent the row click starts.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.beautycircle.ForumFixture;

import com.baidu.location.LocationClient;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 周边项目: 各店的护理项目, 带店名和离自己的距离, 点一项打开该项目. */
@RunWith(RobolectricTestRunner.class)
public class SurNurseActivityTest {

	@After
	public void noLocation() {
		LocationClient.clearLocation();
	}

	@Test
	public void listsNearbyItemsAndOpensOne() throws Exception {
		ForumFixture.login();
		// The shop sits 0.002° of latitude north of the location set below, about 222 m away.
		ForumFixture.put("shop", "shop_id", 9401, "shop_name", "丽人坊", "latitude", "30.002", "longitude", "120.0");
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("item_name", "玫瑰精油SPA");
		item.put("price", "298");
		item.put("oblevio_price", "268"); // 美丽加的会员价
		// The item is stored under shop 9401, tying it to the shop above.
		TestApp.server.put("massage", item, "9401");
		// The id is assigned on storing, so it is read back here for the final check.
		Map<String, Object> stored = ShopKeeper.record("massage", "item_name", "玫瑰精油SPA");
		LocationClient.setLocation(30.0, 120.0, "杭州", "西湖区");
		SurNurseActivity a = Robolectric.buildActivity(SurNurseActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(root, "玫瑰精油SPA")));
		assertTrue(ShopSession.shows(root, "店家:丽人坊"));
		// 0.002° of latitude is about 222 m, shown here in metres.
		assertTrue(ShopSession.shows(root, "222m"));
		assertTrue(ShopSession.shows(root, "￥268"));
		// Both the member price 268 and the list price 298 are shown with ￥.
		assertTrue(ShopSession.shows(root, "￥298"));
		ShopSession.clickRow(root, "玫瑰精油SPA");
		Intent next = ScreenClicks.next(a, ShopNurseHome.class);
		assertEquals(String.valueOf(stored.get("id")), String.valueOf(next.getIntExtra("NURSE_ID", 0)));
		assertEquals(9401, next.getIntExtra("SHOP_ID", 0));
	}
}
