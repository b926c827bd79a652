/*
 * Tests the subscription week view against the test server. One test books a care appointment for
 * a customer written into the server's data. It opens the week view from today, waits for the
 * booking's row, saves a screenshot and leaves through the month button. The other test makes the
 * server drop tomorrow's request and checks the week still renders. The finally block cancels the
 * booking and deletes the inserted records, so later tests see the server as before.
 */
package cn.oblevio.shop.activity.subscribe;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.put;
import static cn.oblevio.shop.activity.others.ShopKeeper.shows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.Screenshots;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;

import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ShopKeeper;

import java.util.Calendar;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class SubscribeWeekTest {
	@Rule
	public OpenedScreens screens = new OpenedScreens();

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void weekViewShowsTheDaysBookings() throws Exception {
		ShopKeeper.login();
		// The customer row is written straight into the server's "custom" collection, and its id
		// 8012 is the one deleted in the finally block.
		put("custom", "custom_id", 8012, "custom_name", "程瑶迦", "custom_mobile", "13800000232");
		SubscribeTest.care();
		Calendar today = SubscribeTest.day(0, 15, 30);
		// Stays null until the booking returns an id, so the finally block cancels only a
		// reservation that exists.
		Object booked = null;
		try {
			AddSubscribeActivity add = screens.open(AddSubscribeActivity.class, new Intent().putExtra("tag", 0).putExtra("from_type", 1));
			booked = SubscribeTest.book(screens, add, "程瑶迦", SubscribeTest.CARE, null, today).get("reservation_id");

			// 月视图的"周"按钮: 从今天开始的一周
			Bundle week = SubscribeTest.dayBundle(today);
			week.putInt("FROM_TYPE", 0);
			SubscribeWeekActivity weekView = screens.open(SubscribeWeekActivity.class, new Intent().putExtras(week));
			// The expected text joins the booked time from day(0, 15, 30), the customer name and
			// the care item, with two spaces between the parts.
			await(() -> shows(weekView, "15:30  程瑶迦  面部护理"));
			Screenshots.save(weekView, "subscribe_week_360");
			PictureWord.tap(weekView.findViewById(R.id.iv_subcribe_month), "月"); // back to the month view
			assertTrue(weekView.isFinishing());
		} finally {
			if (booked != null) {
				SubscribeTest.cancel(Collections.singletonList(booked));
			}
			ShopKeeper.delete("/custom/delete", "custom_id", 8012);
			ShopKeeper.delete("/massage/delete", "massage_id", 5211);
		}
	}

	/** 一周七天里明天的请求没有回答 (网络断了): 周视图照样建好, 今天的员工显示出来. */
	@Test
	public void aDayWhoseRequestFailsLeavesTheWeekShown() throws Exception {
		ShopKeeper.login();
		Calendar tomorrow = SubscribeTest.day(1, 10, 0);
		Bundle week = SubscribeTest.dayBundle(SubscribeTest.day(0, 10, 0));
		week.putInt("FROM_TYPE", 0);
		// Calendar.MONTH is zero-based, hence the +1. Month and day are not zero-padded, so the
		// fifth of March gives "<year>-3-5". The drop lasts only until the try block closes the
		// returned handle.
		try (AutoCloseable dropped = TestApp.server.drop("start_date", tomorrow.get(Calendar.YEAR) + "-"
				+ (tomorrow.get(Calendar.MONTH) + 1) + "-" + tomorrow.get(Calendar.DAY_OF_MONTH))) {
			SubscribeWeekActivity weekView = screens.open(SubscribeWeekActivity.class, new Intent().putExtras(week));
			// 店长 comes from today's staff row, so seeing it shows the week was built although one
			// of its seven day requests got no answer.
			await(() -> shows(weekView, "店长"));
		}
	}
}
