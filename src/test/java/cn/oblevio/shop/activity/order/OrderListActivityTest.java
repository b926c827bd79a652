/*
 * Robolectric tests of the order list screen, opened with a shop id and staff id 0. billed() files
 * orders through the compound-order helpers, reusing the one massage item and one customer per
 * mobile. rowOf(), row() and names() read rows made fresh from the adapter, skipping header and
 * footer views. Orders from other tests in the same shop also show in the list, so the checks use
 * contains and relative order rather than exact lists. The tests switch tabs, read which customers
 * each tab lists, and open the compound order detail, whose head is read through text().
 */
package cn.oblevio.shop.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.Screenshots;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.mine.MineSupport;
import cn.oblevio.shop.activity.others.CardOrders;
import cn.oblevio.shop.activity.others.CompoundOrderDetailActivity;
import cn.oblevio.shop.activity.others.CompoundOrderPayWaitTest;
import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopAppointActivity;
import cn.oblevio.shop.activity.others.ShopAppointCmpActivityTest;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.entity.NetOrderItem;
import cn.oblevio.shop.view.dialog.PayWaitCmpDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** 全部记录 as the workbench opens it: the shop's orders billed through the app, each tab (未收款, 进行中, 预约中, 更多: 已完成, 已收款) lists its own, a row opens its compound order. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

	/**
	 * screens.open builds every activity these tests open.
	 */
	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** A customer (a mobile no other test uses) billed 水润护理 once per amount, through the app's /main/order/begins; returns the main order id. */
	private static String billed(String customer, String mobile, float... amounts) {
		// The massage item is created once and reused by later calls and tests.
		if (ShopKeeper.record("massage", "massage_name", "水润护理") == null) { // 店里的项目
			ShopKeeper.put("massage", "massage_name", "水润护理", "massage_price", 100, "massage_time", 60);
		}
		// Each mobile gets one customer record, and later bills for that mobile reuse it.
		if (ShopKeeper.record("custom", "custom_mobile", mobile) == null) {
			ShopKeeper.put("custom", "custom_name", customer, "custom_mobile", mobile);
		}
		// Each amount becomes one order line for the massage item, and all the lines go into one
		// bill.
		NetOrderItem[] lines = new NetOrderItem[amounts.length];
		for (int i = 0; i < amounts.length; i++) {
			lines[i] = CompoundOrderPayWaitTest.line(ShopKeeper.record("massage", "massage_name", "水润护理").get("massage_id"), 0, amounts[i], 1, 0, null);
		}
		// The bill is made for the customer's id, and its return value is the main order id.
		return CompoundOrderPayWaitTest.bill(ShopKeeper.record("custom", "custom_mobile", mobile).get("custom_id"), 2, lines);
	}

	/** The list row of this customer's order. */
	private static View rowOf(ListView lv, String customer) {
		// The loop runs over adapter positions that are neither header nor footer. Each row is
		// built fresh with no convertView, and null comes back when no row matches the customer.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (customer.equals(((TextView) row.findViewById(R.id.tv_customer_name)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	/** Whether v shows in its row: it and every container up to the row are visible. */
	private static boolean shows(View v, View row) {
		// Walks up from v to the row, checking visibility at each step. The row's own visibility
		// is not checked.
		for (; v != row; v = (View) v.getParent()) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	/** The list row of this customer's order: its customer, its items and its amount. */
	private static String row(ListView lv, String customer) {
		// Joins the customer, each line's item name, and the amount's whole and decimal parts with
		// a dot. With two lines of 60 and 30.5, for example, it gives "<customer> 水润护理 水润护理
		// 90.50".
		View row = rowOf(lv, customer);
		if (row == null) {
			return null;
		}
		ViewGroup lines = row.findViewById(R.id.ly_content);
		StringBuilder b = new StringBuilder(customer);
		for (int j = 0; j < lines.getChildCount(); j++) {
			b.append(" ").append(((TextView) lines.getChildAt(j).findViewById(R.id.tv_item_name)).getText());
		}
		return b.append(" ").append(((TextView) row.findViewById(R.id.tv_money_cost)).getText()).append(".")
				.append(((TextView) row.findViewById(R.id.tv_money_cost_decimal)).getText()).toString();
	}

	/**
	 * Customer names in list order, leaving out header and footer views.
	 */
	private static List<String> names(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			out.add(((TextView) row.findViewById(R.id.tv_customer_name)).getText().toString());
		}
		return out;
	}

	@Test
	public void eachTabListsItsOwnOrdersAndOneOpens() throws Exception {
		int shop = ShopKeeper.login();
		// This order stays unpaid and running.
		billed("吴芳", "13800000477", 120f);
		// Two lines of 60 and 30.5, which total 90.50; this bill is then paid in cash.
		String paid = billed("郑娜", "13800000478", 60f, 30.5f);
		CompoundOrderPayWaitTest.paidInCash(paid);
		// A time one day ahead (86400000 ms) in the format that billOne's booking takes.
		String tomorrow = new java.text.SimpleDateFormat("yyyy-M-d H:m:00").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
		CompoundOrderPayWaitTest.billOne(ShopKeeper.put("custom", "custom_name", "冯雪", "custom_mobile", "13800000496").get("custom_id"), 0,
				ShopKeeper.record("massage", "massage_name", "水润护理").get("massage_id"), 1, 100f, 0, tomorrow); // 单次消费, 约在明天
		Intent in = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)
				.putExtra(OrderListActivity.SHOP_ID, shop).putExtra(OrderListActivity.STAFF_ID, 0);
		OrderListActivity a = screens.open(OrderListActivity.class, in);
		ListView lv = a.getListView();
		// 其他测试在同一店铺下的订单也在列表里
		ShopKeeper.await(() -> names(lv).containsAll(Arrays.asList("郑娜", "吴芳")));
		// The paid order is listed above the unpaid one.
		assertTrue(names(lv).indexOf("郑娜") < names(lv).indexOf("吴芳"));
		assertEquals("吴芳 水润护理 120.00", row(lv, "吴芳"));
		assertEquals("郑娜 水润护理 水润护理 90.50", row(lv, "郑娜"));
		// 进行中的单: 计时, 不显示预约时间; 收了款的显示完成时间
		View running = rowOf(lv, "吴芳"), paidRow = rowOf(lv, "郑娜");
		// A running order shows its minute counter and hides the date label, while a paid order
		// shows its date label.
		assertTrue(shows(running.findViewById(R.id.tv_minute), running) && !shows(running.findViewById(R.id.label_date), running));
		assertTrue(shows(paidRow.findViewById(R.id.label_date), paidRow));

		// Each tab reloads the list, so each check polls until the expected set of names is there.
		a.findViewById(R.id.tv_not_pay).performClick();
		ShopKeeper.await(() -> names(lv).contains("吴芳") && !names(lv).contains("郑娜"));

		a.findViewById(R.id.tv_doing).performClick(); // 进行中 (status 0)
		ShopKeeper.await(() -> names(lv).contains("吴芳") && !names(lv).contains("郑娜") && !names(lv).contains("冯雪"));

		a.findViewById(R.id.tv_ordering).performClick(); // 预约中 (status 4)
		ShopKeeper.await(() -> names(lv).contains("冯雪") && !names(lv).contains("吴芳"));

		// 更多筛选: 已完成 (status 1)
		a.findViewById(R.id.ly_more_status).performClick();
		// The more-status filter is a popup window, and its content view holds the radio choices
		// and the OK button.
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		filter.findViewById(R.id.rb_complete).performClick();
		filter.findViewById(R.id.btn_ok).performClick();
		ShopKeeper.await(() -> names(lv).contains("郑娜") && !names(lv).contains("吴芳"));

		a.findViewById(R.id.tv_had_pay).performClick();
		ShopKeeper.await(() -> names(lv).contains("郑娜") && !names(lv).contains("吴芳"));
		// The position adds back the header count, because names() leaves headers out.
		lv.getAdapter().getView(lv.getHeaderViewsCount() + names(lv).indexOf("郑娜"), null, lv).performClick();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CompoundOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		CompoundOrderDetailActivity d = screens.open(CompoundOrderDetailActivity.class, detail);
		ShopKeeper.await(() -> "郑娜".equals(text(d, R.id.custom_name)));
		assertEquals(paid, text(d, R.id.main_order_id));
		// The detail splits the amount into "￥90" and ".50".
		assertEquals("￥90", text(d, R.id.sum));
		assertEquals(".50", text(d, R.id.sum1));
	}

	/**
	 * Her booking (/shop/book/consume, paid by WeChat) is listed, under 预约中 too, its detail reading when she paid; a finger on
	 * its line's 更多 opens the line's actions, whose 一健完成 ends it, its row then reading when it ended.
	 */
	@Test
	@Config(qualifiers = "w320dp-h470dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void herPaidBookingIsListedAndEndedFromItsLine() throws Exception {
		// A mobile used by no other test, so this customer's booking is the only one under her
		// name.
		String mobile = "13912004605";
		int shop = ShopKeeper.login();
		if (ShopKeeper.record("massage", "massage_name", "水润护理") == null) { // 店里的项目
			ShopKeeper.put("massage", "massage_name", "水润护理", "massage_price", 100, "massage_time", 60);
		}
		CardOrders.addCustomer("林晚", mobile);
		ShopKeeper.settle();
		// The booking is made as the customer, and login afterwards switches back to the
		// shopkeeper for the list.
		MineSupport.login(mobile, "shop_id", 0);
		// The appointment screen gets the massage's id as an int, along with its name and the
		// shop, and bookByWechat completes the booking from there.
		ShopAppointCmpActivityTest.bookByWechat(screens, screens.open(ShopAppointActivity.class, new Intent()
				.putExtra("MESSAGE_ID", Integer.parseInt(String.valueOf(ShopKeeper.record("massage", "massage_name", "水润护理").get("massage_id"))))
				.putExtra("MESSAGE_NAME", "水润护理").putExtra(ShopAppointActivity.SHOP_ID, shop).putExtra(ShopAppointActivity.SHOP_NAME, "美容店")), mobile);
		Object orderId = ShopAppointCmpActivityTest.newestBooking().get("order_id");
		// The server marks the booking's sub-order paid, as the payment callback would.
		TestApp.server.markPaid(String.valueOf(ShopAppointCmpActivityTest.newestBooking().get("sub_order_code")));
		ShopKeeper.settle();
		ShopKeeper.login();
		OrderListActivity a = screens.open(OrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)
				.putExtra(OrderListActivity.SHOP_ID, shop).putExtra(OrderListActivity.STAFF_ID, 0));
		ListView lv = a.getListView();
		ShopKeeper.await(() -> names(lv).contains("林晚"));
		a.findViewById(R.id.tv_ordering).performClick(); // 预约中 (status 4): booked, as the shop's own bookings
		ShopKeeper.await(() -> names(lv).contains("林晚"));
		// The row's amount is 100.00, the massage price paid online.
		assertEquals("林晚 水润护理 100.00", row(lv, "林晚")); // 实收: paid online
		rowOf(lv, "林晚").performClick(); // 订单详情: 支付时间 reads when she paid, before the shop ends it
		CompoundOrderDetailActivity d = screens.open(CompoundOrderDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		ShopKeeper.await(() -> "林晚".equals(text(d, R.id.custom_name)));
		// The detail's pay time equals the order record's pay_time.
		assertEquals(String.valueOf(ShopKeeper.record("order", "order_id", orderId).get("pay_time")), text(d, R.id.pay_time));
		// Selecting her row scrolls it onto the screen, because rowOf builds detached rows that
		// cannot be tapped as drawn.
		lv.setSelection(lv.getHeaderViewsCount() + names(lv).indexOf("林晚"));
		ShopKeeper.settle();
		// find returns a view within her on-screen row, and its parent is the row itself.
		View row = (View) ScreenClicks.find(lv, "林晚").getParent(); // her row on the screen
		Screenshots.save(a, "order_list_booked");
		PictureWord.tap(row.findViewById(R.id.ly_quick_actions_arrow), "更多");
		TextView end = row.findViewById(R.id.tv_button_start_service);
		assertTrue(end.isShown());
		assertEquals("一健完成", end.getText().toString());
		end.performClick();
		// Ending the order opens the completion dialog, and its OK button sets order_status to 1.
		ShopKeeper.await(() -> ShadowDialog.getLatestDialog() instanceof PayWaitCmpDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // 完成本次消费?
		ShopKeeper.await(() -> "1".equals(String.valueOf(ShopKeeper.record("order", "order_id", orderId).get("order_status"))));
		ShopKeeper.settle();
		a.findViewById(R.id.ly_more_status).performClick(); // 更多筛选: 已完成, its row reads when it ended (not the hour she booked)
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		filter.findViewById(R.id.rb_complete).performClick();
		filter.findViewById(R.id.btn_ok).performClick();
		ShopKeeper.await(() -> rowOf(lv, "林晚") != null && "完成时间".equals(((TextView) rowOf(lv, "林晚").findViewById(R.id.label_date)).getText().toString()));
		View ended = rowOf(lv, "林晚");
		// The record's end_time, cut to 16 characters, equals the row's date and time joined by a
		// space.
		assertEquals(String.valueOf(ShopKeeper.record("order", "order_id", orderId).get("end_time")).substring(0, 16),
				((TextView) ended.findViewById(R.id.tv_date)).getText() + " " + ((TextView) ended.findViewById(R.id.tv_time)).getText());
	}

	/** A text of the detail's head (a header of its list). */
	private static String text(CompoundOrderDetailActivity d, int id) {
		// Only the list's header views are searched. When the adapter is not yet set, or no header
		// holds the id, the method returns null, which lets the awaits poll it.
		ListView lv = d.findViewById(R.id.lv_list);
		for (int i = 0; lv.getAdapter() != null && i < lv.getHeaderViewsCount(); i++) {
			TextView t = lv.getAdapter().getView(i, null, lv).findViewById(id);
			if (t != null) {
				return t.getText().toString();
			}
		}
		return null;
	}
}
