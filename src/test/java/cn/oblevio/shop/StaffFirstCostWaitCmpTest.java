/*
 * Tests the wait-complete screen that opens after a booked order is started. callerIntent runs the
 * start-waiting flow up to its click on start and keeps the intent that is launched. The test
 * checks the customer, the visit count and the start time the server recorded. It then cancels
 * through the page's foot button and its confirm dialog, and expects the stored order_status to
 * become 3.
 */
package cn.oblevio.shop;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopKeeper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** 等待完成: 等待开始页开始服务后打开, 显示订单; 撤销订单 (/custom/order/close) 后关闭. */
@RunWith(RobolectricTestRunner.class)
public class StaffFirstCostWaitCmpTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** 等待开始页 (StaffFirstCostWaitBeginBak) 的预约单点 "开始" 后它打开本页的 intent. */
	public static Intent callerIntent() throws Exception {
		ActivityController<StaffFirstCostWaitBeginBak> c = Robolectric.buildActivity(StaffFirstCostWaitBeginBak.class,
				StaffFirstCostWaitBeginBakTest.callerIntent()).setup();
		c.get().findViewById(R.id.login_ok_layout).performClick();
		// The caller must finish before its next intent is read, so that the intent has already
		// been started.
		await(c.get()::isFinishing);
		Intent next = ScreenClicks.next(c.get(), StaffFirstCostWaitCmp.class);
		c.destroy();
		return next;
	}

	/**
	 * Native rendering on a 320x470 dp screen is the setting that the picture-based tap on the
	 * cancel button relies on.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w320dp-h470dp")
	public void cancellingTheStartedOrderClosesItOnTheServer() throws Exception {
		StaffFirstCostWaitCmp a = screens.open(StaffFirstCostWaitCmp.class, callerIntent());
		assertEquals("周敏", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		// The booked num of 2 is shown as 2次.
		assertEquals("2次", ((TextView) a.findViewById(R.id.tv_itemNum)).getText().toString());
		Object id = TestApp.server.records("order").get(0).get("order_id");
		// The expected text is the server's stored start_time followed by the suffix, so the
		// screen must show the stored value unchanged.
		assertEquals(ShopKeeper.record("order", "order_id", id).get("start_time") + "开始",
				((TextView) a.findViewById(R.id.tv_begintm)).getText().toString()); // 开始服务的应答
		PictureWord.tap(a.findViewById(R.id.ly_reback), "撤销"); // the page's foot, scrolled to at 320x470
		ShadowDialog.getLatestDialog().findViewById(R.id.iosdialog_btn_pos).performClick(); // 是否撤销订单?
		await(a::isFinishing);
		// An order_status of 3 is what the close request must leave on the record.
		assertEquals("3", String.valueOf(ShopKeeper.record("order", "order_id", id).get("order_status")));
	}
}
