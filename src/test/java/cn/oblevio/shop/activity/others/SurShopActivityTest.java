/*
 * Tests the nearby-shops list and its top bar. The first test stores three shops, two with a
 * position and one without. It fixes the device location, then reads every adapter row into
 * name-to-position and name-to-distance maps. The distances, their order and the missing shop are
 * checked on those maps. The second test renders on a small screen and checks that the bar's
 * search item opens the shop search and its back item closes the screen. The location is cleared
 * after each test so that it does not leak into the next one.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.BarWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.Screenshots;
import cn.oblevio.shop.activity.beautycircle.ForumFixture;

import com.baidu.location.LocationClient;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 周边店铺: 定位后列出有位置的店铺, 近的在前, 带离自己的距离; 没有位置的店不列。
 */
@RunWith(RobolectricTestRunner.class)
public class SurShopActivityTest {

	/**
	 * LocationClient keeps the location set by setLocation across tests, so each test's location
	 * is removed when it ends.
	 */
	@After
	public void noLocation() {
		LocationClient.clearLocation();
	}

	@Test
	public void listsTheShopsNearestFirstWithTheirDistance() throws Exception {
		ForumFixture.login();
		put("shop", "shop_name", "城外美容院", "shop_addr", "郊区 9 号", "latitude", "30.05", "longitude", "120.0");
		put("shop", "shop_name", "街角美容店", "shop_addr", "幸福路 1 号", "latitude", "30.003", "longitude", "120.0");
		// This shop has no latitude or longitude, so it has no distance and must not appear in the
		// list.
		put("shop", "shop_name", "没有位置的店", "shop_addr", "某处");
		LocationClient.setLocation(30.0, 120.0, "杭州", "西湖区");
		SurShopActivity a = Robolectric.buildActivity(SurShopActivity.class).setup().get();
		Map<String, Integer> at = new HashMap<String, Integer>();
		Map<String, String> distance = new HashMap<String, String>();
		// Rows are read again on every poll, overwriting earlier entries, until the farther shop
		// has arrived. By then the list holds both located shops.
		await(() -> {
			for (int i = 0; i < a.getAdapter().getCount(); i++) {
				View row = a.getAdapter().getView(i, null, a.getListView());
				String name = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
				at.put(name, i);
				distance.put(name, ((TextView) row.findViewById(R.id.tv_location)).getText().toString());
			}
			return at.containsKey("城外美容院");
		});
		// The user stands at 30.0, 120.0. The corner shop is 0.003° of latitude away, about 333.6
		// m, shown as "334m". The other shop is 0.05° away, about 5.56 km, shown as "5.6km".
		assertEquals("334m", distance.get("街角美容店"));
		assertEquals("5.6km", distance.get("城外美容院"));
		// A smaller adapter position means an earlier row, so the nearer shop must come first.
		assertTrue(at.get("街角美容店") < at.get("城外美容院"));
		assertTrue(!at.containsKey("没有位置的店"));
	}

	/**
	 * Runs at 320x470 dp with native graphics, so the bar is laid out as on a small phone and can
	 * be saved as a screenshot.
	 */
	@Test
	@Config(qualifiers = "w320dp-h470dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theBarsScanSearchAndBackReadTheirWords() throws Exception {
		ForumFixture.login();
		LocationClient.setLocation(30.0, 120.0, "杭州", "西湖区");
		SurShopActivity a = Robolectric.buildActivity(SurShopActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		// The scan item is only looked up, not clicked; BarWord.item is given the bar's own words
		// for each item.
		BarWord.item(root, "扫码");
		BarWord.item(root, "搜索").performClick();
		assertEquals(SurShopSubActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		Screenshots.save(a, "SurShopActivity-bar-320");
		BarWord.item(root, "返回").performClick();
		assertTrue(a.isFinishing());
	}
}
