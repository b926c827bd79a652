package cn.oblevio.shop.activity.mine;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "My beauty shops" (Mine): the shops the user joined and follows, counted in the tabs. */
@RunWith(RobolectricTestRunner.class)
public class MyBeautyShopActivityTest {

	private static void shop(String collection, Object userId, String name, int tag) {
		Map<String, Object> s = new HashMap<>();
		s.put("user_id", userId);
		s.put("owner_id", userId);
		s.put("shop_id", 9320 + tag);
		s.put("shop_name", name);
		s.put("shop_addr", "西湖路" + tag + "号");
		s.put("tag", tag);
		s.put("shop_custom_num", 12);
		s.put("money_month", "3600");
		TestApp.server.put(collection, s, null);
	}

	@Test
	public void listsJoinedAndFollowedShops() throws Exception {
		Map<String, Object> user = login("13700000313");
		shop("shop.join", user.get("user_id"), "丽人坊", 1);
		shop("shop.follow", user.get("user_id"), "美颜堂", 0);
		shop("shop.follow", user.get("user_id"), "悦己馆", 2);

		MyBeautyShopActivity a = Robolectric.buildActivity(MyBeautyShopActivity.class).setup().get();
		TabLayout tabs = a.findViewById(R.id.tl_my_beauty_shop_type);
		waitFor(() -> tabs.getTabCount() == 2, 100);
		assertEquals("加入的店铺(1)", tabs.getTabAt(0).getText().toString());
		assertEquals("关注的店铺(2)", tabs.getTabAt(1).getText().toString());
		ListView joined = a.findViewById(R.id.lv_my_beauty_join_shop);
		assertEquals(1, joined.getAdapter().getCount());
		View row = joined.getAdapter().getView(0, null, joined);
		assertEquals("丽人坊", ((TextView) row.findViewById(R.id.tv_item_join_shop_name)).getText().toString());
		assertEquals("顾客:12人  |  当月业绩:3600元", ((TextView) row.findViewById(R.id.tv_item_join_shop_desc)).getText().toString());
		assertEquals(2, ((ListView) a.findViewById(R.id.lv_my_beauty_follow_shop)).getAdapter().getCount());
	}
}
