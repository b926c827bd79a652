/*
 * Checks the old 我的店铺 screen against records put on the test server. A joined shop is listed and
 * opens the shop home with its id. The head's counters follow the cards and orders a shop made for
 * the user's mobile. The record entry opens ShopRecord, whose title must match the entry's text.
 */
package cn.oblevio.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.activity.mine.MineSupport;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.activity.others.CardOrders;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopKeeper;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的店铺 (旧页): 用户加入的店铺来自服务端, 点一家打开店铺首页; 头部数她的卡和订单. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

	@Test
	public void listsTheJoinedShopAndOpensIt() throws Exception {
		// The joined-shop record carries this user's user_id, so it is listed for her.
		Object user = MineSupport.login("13700000391", "shop_id", 0).get("user_id");
		Map<String, Object> s = new HashMap<String, Object>();
		s.put("user_id", user);
		s.put("shop_id", 9391);
		s.put("shop_name", "丽人坊");
		s.put("shop_addr", "西湖路1号");
		s.put("tag", 0);
		s.put("shop_custom_num", 12);
		TestApp.server.put("shop.join", s, null);
		ShopActivity a = Robolectric.buildActivity(ShopActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		// Waits for exactly one row, then builds the row view straight from the adapter to read
		// its texts.
		assertTrue(ShopSession.waitFor(() -> a.getAdapter().getCount() == 1));
		View row = a.getAdapter().getView(0, null, a.getListView());
		assertEquals("丽人坊", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// The address shows with a 地址: prefix, and the header counts the joined shops in brackets.
		assertEquals("地址:西湖路1号", ((TextView) row.findViewById(R.id.tv_location)).getText().toString());
		assertTrue(ShopSession.shows(root, "加入的店铺(1)"));
		row.performClick();
		Intent next = ScreenClicks.next(a, ShopHomeActivity.class);
		// The shop id 9391 put above must arrive as the SHOP_ID extra.
		assertEquals(9391, next.getIntExtra("SHOP_ID", 0));
	}

	/** A shop opens her two cards (paid in cash), opens a third she has not paid yet, and books a use of one for tomorrow: the head counts them. */
	@Test
	public void theHeadCountsTheUsersCardsAndOrders() throws Exception {
		ShopKeeper.login();
		int custom = CardOrders.addCustomer("苏小晴", "13700000392");
		int count = CardOrders.openCard(custom, "补水次卡", 0, 600f, 600f, null, 53, "眼部护理", 6);
		CardOrders.openCard(custom, "美容储值卡", 1, 500f, 500f, null, 53, "眼部护理", 10);
		CardOrders.opening(custom, 0, "美白次卡", 0, 800f, 800f, null); // not paid yet: no booking
		// Books one use of the first card (count) for tomorrow at 10:00, which the head shows as
		// 预约.
		CardOrders.consume(custom, count, 53, 1, 100f, 100f, LocalDate.now().plusDays(1) + " 10:00:00");
		MineSupport.login("13700000392", "shop_id", 0);
		ShopActivity a = Robolectric.buildActivity(ShopActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		// The head should show 2 cards of the 3 opened (the unpaid one is left out), 6 uses left
		// on the count card, 500 on the stored-value card and 1 booking.
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(root, "现存:2张") && ShopSession.shows(root, "预约:1项")));
		assertTrue(ShopSession.shows(root, "余次:6次"));
		assertTrue(ShopSession.shows(root, "余额:500元"));
		assertTrue(ShopSession.shows(root, "待评:2项"));
		assertTrue(ShopSession.shows(root, "完结:2次"));
	}

	/** 头部的记录入口打开顾客的记录 (ShopRecord), 入口读作它打开的页的标题. */
	@Test
	public void recordEntryReadsTheRecordsItOpens() throws Exception {
		MineSupport.login("13700000394", "shop_id", 0);
		ShopActivity a = Robolectric.buildActivity(ShopActivity.class).setup().get();
		TextView entry = a.findViewById(R.id.ly_record);
		entry.performClick();
		ShopRecord records = Robolectric.buildActivity(ShopRecord.class, ScreenClicks.next(a, ShopRecord.class)).setup().get();
		// The entry's text must equal the title of the screen it opens.
		assertEquals(((TextView) records.findViewById(R.id.act_tv_title)).getText().toString(), entry.getText().toString());
	}
}
