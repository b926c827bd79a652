package cn.oblevio.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.activity.mine.MineSupport;
import cn.oblevio.shop.activity.mine.ShopCardActivity;
import cn.oblevio.shop.activity.others.CardOrders;
import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopAppointActivity;
import cn.oblevio.shop.activity.others.ShopAppointCmpActivityTest;
import cn.oblevio.shop.activity.others.ShopCardMyHome;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.activity.others.StaffCardStatDetail;
import cn.oblevio.shop.adapter.JsonAdapter;

import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A user's consumption records (from 我的店铺, no extras: every shop, all kinds, tab "全部"). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, so a tab's word wraps as on screen
public class ShopRecordTest {
	static final String MOBILE = "13700000517";

	@Rule
	public final OpenedScreens screens = new OpenedScreens(); // 预约各页的 instance 关掉后清空

	/**
	 * The shop opens a count card for its customer with the user's mobile, paid in cash, serves one use of it
	 * and books another for tomorrow; the user's records list them by the title's pick and the tab.
	 */
	@Test
	public void listsTheUsersOrdersByPickAndTab() throws Exception {
		ShopKeeper.login();
		if (ShopKeeper.record("massage", "massage_id", 5171) == null) {
			ShopKeeper.put("massage", "massage_id", 5171, "massage_name", "面部护理"); // the shop's care, made in its cloud system
		}
		int custom = CardOrders.addCustomer("何小柔", MOBILE);
		int card = CardOrders.openCard(custom, "补水次卡", 0, 600f, 600f, null, 5171, "面部护理", 6);
		CardOrders.complete(CardOrders.consume(custom, card, 5171, 1, 100f, 100f, null));
		CardOrders.consume(custom, card, 5171, 1, 100f, 100f, LocalDate.now().plusDays(1) + " 10:00:00");
		MineSupport.login(MOBILE, "shop_id", 0);
		ShopActivity shops = Robolectric.buildActivity(ShopActivity.class).setup().get();
		shops.findViewById(R.id.ly_record).performClick();
		ShopRecord a = Robolectric.buildActivity(ShopRecord.class, ScreenClicks.next(shops, ShopRecord.class)).setup().get();
		ShopKeeper.settle();
		JsonAdapter rows = a.getAdapter();
		assertEquals(3, rows.getCount());
		assertRow(rows.getView(0, null, a.getListView()), "面部护理", "100元", "预约中");
		assertRow(rows.getView(1, null, a.getListView()), "面部护理", "100元", "待评价");
		assertRow(rows.getView(2, null, a.getListView()), "补水次卡", "600元", "待评价");
		assertEquals("全部记录", ((TextView) a.findViewById(R.id.act_tv_title)).getText().toString()); // 下拉未选时的标题
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tab_indicator)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			assertEquals(1, ((TextView) tabs.getChildAt(i)).getLineCount()); // 全部 / 待支付 / … 各占一行
		}

		a.findViewById(R.id.ly_act_center).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView))
				.performItemClick(null, 1, 1); // 开卡记录
		assertTrue(ShopSession.waitFor(() -> rows.getCount() == 1));
		assertRow(rows.getView(0, null, a.getListView()), "补水次卡", "600元", "待评价");

		a.findViewById(R.id.ly_act_center).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView))
				.performItemClick(null, 0, 0); // 全部记录
		assertTrue(ShopSession.waitFor(() -> rows.getCount() == 3));
		tabs.getChildAt(2).performClick(); // 待消费
		assertTrue(ShopSession.waitFor(() -> rows.getCount() == 1 && "预约中".equals(state(a, 0))));
		assertRow(rows.getView(0, null, a.getListView()), "面部护理", "100元", "预约中");
		PictureWord.tap(a.findViewById(R.id.ly_act_left), "返回");
		assertTrue(a.isFinishing());
	}

	/**
	 * The shop opens her (a new customer) a card of 肩颈护理 (5 uses); she logs in and, from the card's detail, books the
	 * care online by WeChat, not paid yet.
	 */
	public static void bookedHerCardsCare(OpenedScreens screens, String name, String mobile, String cardName) throws Exception {
		ShopKeeper.login();
		if (ShopKeeper.record("massage", "massage_id", 5172) == null) {
			ShopKeeper.put("massage", "massage_id", 5172, "massage_name", "肩颈护理", "massage_price", "198");
		}
		CardOrders.openCard(CardOrders.addCustomer(name, mobile), cardName, 0, 990f, 990f, null, 5172, "肩颈护理", 5);
		MineSupport.login(mobile, "shop_id", 0);
		ShopCardActivity cards = Robolectric.buildActivity(ShopCardActivity.class).setup().get();
		assertTrue(ShopSession.waitFor(() -> ShopSession.clickRow(cards.getWindow().getDecorView(), cardName)));
		ShopCardMyHome card = screens.open(ShopCardMyHome.class, ScreenClicks.next(cards, ShopCardMyHome.class));
		assertTrue(ShopSession.waitFor(() -> card.findViewById(R.id.tv_appoint) != null));
		card.findViewById(R.id.tv_appoint).performClick(); // the care's 预约
		ShopAppointCmpActivityTest.bookByWechat(screens, screens.open(ShopAppointActivity.class, ScreenClicks.next(card, ShopAppointActivity.class)), mobile);
	}

	/**
	 * From her card's detail she books one of its cares online (WeChat, not paid yet): 我的店铺's head counts it as 预约 and
	 * her records list it to pay; once paid it is 待消费 and still counts as 预约, until the shop completes it (立即完成 in
	 * the order's detail): then it is 待评价.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void herOwnBookingIsListedAndCounted() throws Exception {
		String mobile = "13912000011";
		bookedHerCardsCare(screens, "叶小舟", mobile, "肩颈次卡");

		ShopActivity shops = Robolectric.buildActivity(ShopActivity.class).setup().get();
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(shops.getWindow().getDecorView(), "预约:1项")));
		shops.findViewById(R.id.ly_record).performClick();
		ShopRecord a = Robolectric.buildActivity(ShopRecord.class, ScreenClicks.next(shops, ShopRecord.class)).setup().get();
		assertTrue(ShopSession.waitFor(() -> a.getAdapter().getCount() == 2)); // her card's opening and her booking
		assertRow(a.getAdapter().getView(0, null, a.getListView()), "肩颈护理", "198元", "待支付");
		PictureWord.reads(a.findViewById(R.id.ly_act_left), "返回");
		java.util.Map<String, Object> booked = ShopAppointCmpActivityTest.newestBooking();
		TestApp.server.markPaid(String.valueOf(booked.get("sub_order_code")));
		ShopActivity head = Robolectric.buildActivity(ShopActivity.class).setup().get();
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(head.getWindow().getDecorView(), "预约:1项")));
		head.findViewById(R.id.ly_record).performClick();
		ShopRecord paid = Robolectric.buildActivity(ShopRecord.class, ScreenClicks.next(head, ShopRecord.class)).setup().get();
		assertTrue(ShopSession.waitFor(() -> paid.getAdapter().getCount() == 2));
		assertRow(paid.getAdapter().getView(0, null, paid.getListView()), "肩颈护理", "198元", "待消费");

		ShopKeeper.settle(); // her screens have their answers before the shop logs in
		ShopKeeper.login(); // the shop ends it in the order's detail
		StaffCardStatDetail detail = screens.open(StaffCardStatDetail.class, new Intent(RuntimeEnvironment.getApplication(), StaffCardStatDetail.class)
				.putExtra("ORDER_ID", Integer.parseInt(String.valueOf(booked.get("order_id")))));
		ShopKeeper.await(() -> detail.findViewById(R.id.btn_right) != null && "立即完成".equals(((TextView) detail.findViewById(R.id.btn_right)).getText().toString()));
		detail.findViewById(R.id.btn_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // 完成本次消费?
		ShopKeeper.await(() -> "1".equals(String.valueOf(ShopKeeper.record("order", "order_id", booked.get("order_id")).get("order_status"))));
		ShopKeeper.settle(); // the detail has reloaded before she logs in
		MineSupport.login(mobile, "shop_id", 0);
		ShopActivity after = Robolectric.buildActivity(ShopActivity.class).setup().get();
		after.findViewById(R.id.ly_record).performClick();
		ShopRecord done = Robolectric.buildActivity(ShopRecord.class, ScreenClicks.next(after, ShopRecord.class)).setup().get();
		assertTrue(ShopSession.waitFor(() -> done.getAdapter().getCount() == 2 && "待评价".equals(state(done, 0))));
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(after.getWindow().getDecorView(), "预约:0项")));
	}

	static String state(ShopRecord a, int position) {
		return ((TextView) a.getAdapter().getView(position, null, a.getListView()).findViewById(R.id.tv_desc)).getText().toString();
	}

	static void assertRow(View row, String name, String price, String state) {
		assertEquals(name, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(price, ((TextView) row.findViewById(R.id.tv_name_price)).getText().toString());
		assertEquals(state, ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
	}
}
