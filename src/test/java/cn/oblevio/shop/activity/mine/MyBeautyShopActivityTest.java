/*
 * Seeds three shops. Through its keeper, one shop gets a customer and a paid cash order. A second
 * user joins that shop through its join form and follows the other two with the star on their home
 * pages. My beauty shops must then count 1 joined and 2 followed shops in its tabs, and show each
 * row's name, address and figures. home opens a shop page and waits until its content is visible,
 * before any click.
 */
package cn.oblevio.shop.activity.mine;

import static cn.oblevio.shop.activity.mine.MineSupport.find;
import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.ShopAdd;
import cn.oblevio.shop.constant.ConstPayWay;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.frament.navigationfra.MainStaffFraTest;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "My beauty shops" (Mine): the shops the user joined and follows, counted in the tabs, with their address and figures. */
@RunWith(RobolectricTestRunner.class)
public class MyBeautyShopActivityTest {

	/**
	 * tag becomes the address number, so each row's address shows which shop it is, and shop_area
	 * 80 appears in the follow row as the area.
	 */
	private static void shop(int id, String name, int tag) {
		Map<String, Object> s = new HashMap<>();
		s.put("shop_id", id);
		s.put("shop_name", name);
		s.put("shop_other_name", name);
		s.put("shop_credit", "3");
		s.put("shop_addr", "西湖路" + tag + "号");
		s.put("shop_area", 80);
		s.put("tag", tag);
		TestApp.server.put("shop", s, null);
	}

	/** The shop's home page as a shop list opens it, once all its sections answered. */
	private static ShopHomeActivity home(int shopId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class);
		intent.putExtra(ShopHomeActivity.SHOP_ID, shopId);
		ShopHomeActivity a = Robolectric.buildActivity(ShopHomeActivity.class, intent).setup().get();
		// The join view's parent holds the page content, which turns visible once every section
		// has loaded.
		View content = (View) a.findViewByIdNew(R.id.ly_join_shop).getParent();
		waitFor(() -> content.getVisibility() == View.VISIBLE, 100);
		return a;
	}

	@Test
	public void listsJoinedAndFollowedShops() throws Exception {
		shop(8111, "丽人坊", 1);
		shop(8110, "美颜堂", 0);
		shop(8112, "悦己馆", 2);
		// Logs in as the keeper of shop 8111, so the customer and order below belong to that shop.
		ShopSession.login("13700008111", "8111", 3); // 丽人坊's keeper: a customer and a paid order
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", 8111);
		par.put("custom_name", "钱女士");
		par.put("custom_mobile", "13700008112");
		// This POST adds one customer to 8111 with the keeper's token; it is the 1 customer shown
		// in the joined row.
		Utils.post(ConstUrl.get("/custom/add", 6), par, UserDataUtils.getInstance().getAccess_token());
		// The 3600 cash order is the month's 3600元 in the joined row.
		MainStaffFraTest.order("3600", ConstPayWay.PAY_WAY_CASH);

		// The session switches to a new user, and every step after this is done as that user.
		login("13700000313");
		ShopHomeActivity joined = home(8111); // joins 丽人坊 on its join form
		joined.findViewByIdNew(R.id.ly_join_shop).performClick();
		ShopAdd form = Robolectric.buildActivity(ShopAdd.class, shadowOf(joined).getNextStartedActivity()).setup().get();
		form.findViewById(R.id.rb_customer).performClick();
		((TextView) form.findViewById(R.id.ed_name)).setText("李娜");
		((TextView) form.findViewById(R.id.ed_phone)).setText("13700000313");
		form.findViewById(R.id.btn_next).performClick();
		// The wait ends once the server holds a "shop.join" record for 8111, so the join is stored
		// before the list loads.
		waitFor(() -> find("shop.join", "shop_id", 8111) != null, 100);
		// The loop variable is effectively final for each pass, so the wait's lambda can use it.
		for (int id : new int[] {8110, 8112}) { // follows the other two with the star on their home page
			home(id).findViewByIdNew(R.id.iv_star).performClick();
			waitFor(() -> find("shop.follow", "shop_id", id) != null, 100);
		}

		MyBeautyShopActivity a = Robolectric.buildActivity(MyBeautyShopActivity.class).setup().get();
		TabLayout tabs = a.findViewById(R.id.tl_my_beauty_shop_type);
		// The tabs appear only after the counts load, so the test waits for both of them.
		waitFor(() -> tabs.getTabCount() == 2, 100);
		assertEquals("加入的店铺(1)", tabs.getTabAt(0).getText().toString());
		assertEquals("关注的店铺(2)", tabs.getTabAt(1).getText().toString());
		ListView lv = a.findViewById(R.id.lv_my_beauty_join_shop);
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("丽人坊", ((TextView) row.findViewById(R.id.tv_item_join_shop_name)).getText().toString());
		assertEquals("地址：西湖路1号", ((TextView) row.findViewById(R.id.tv_item_join_shop_location)).getText().toString());
		// The customer count 1 comes from /custom/add, and 3600 comes from the cash order.
		assertEquals("顾客:1人  |  当月业绩:3600元", ((TextView) row.findViewById(R.id.tv_item_join_shop_desc)).getText().toString());
		lv = a.findViewById(R.id.lv_my_beauty_follow_shop);
		assertEquals(2, lv.getAdapter().getCount());
		// The first follow row has address "西湖路2号", so the list puts shop 8112 (tag 2) before
		// 8110.
		row = lv.getAdapter().getView(0, null, lv);
		assertEquals("地址：西湖路2号", ((TextView) row.findViewById(R.id.tv_item_follow_shop_location)).getText().toString());
		// The followed shop has no customers, staff or card types, and shows the seeded area of
		// 80.
		assertEquals("顾客:0人  |  员工:0人  |  面积:80平  |  卡种:0种", ((TextView) row.findViewById(R.id.tv_item_follow_shop_desc)).getText().toString());
	}
}
