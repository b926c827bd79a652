/*
 * Exercises the old workbench's record screens against the test server: the full record list, the
 * compound order detail, the cashier screen and the business record list. mainOrder seeds the shop
 * item once and adds a new customer each time. It bills one unpaid line through
 * CompoundOrderPayWaitTest.bill and returns the main order id that each test follows from screen
 * to screen. row searches the adapter's data positions for a matching text, and head searches the
 * detail list's header views; both return null when nothing matches, and the await calls poll on
 * that. Each test logs in before it seeds records, so they belong to the shop it opens.
 */
package cn.oblevio.shop;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.activity.others.CompoundOrderDetailActivity;
import cn.oblevio.shop.activity.others.CompoundOrderPayWait;
import cn.oblevio.shop.activity.others.CompoundOrderPayWaitTest;
import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.activity.others.StaffFirstCostCmpSub;
import cn.oblevio.shop.activity.others.StaffPayWaitWx;
import cn.oblevio.shop.service.PushService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** 旧版工作台 (MainStaffFraBak) 的记录: 全部记录, 复合订单详情, 收银台, 营业记录. */
@RunWith(RobolectricTestRunner.class)
public class StaffRecordList2Test {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** A customer (a mobile no other test uses) billed one care through the app's /main/order/begins, unpaid; returns the main order id. */
	private static String mainOrder(String customer, String mobile, float money) {
		// The item is added only when missing, since every test calls mainOrder and the item's
		// name is the lookup key.
		if (ShopKeeper.record("massage", "massage_name", "舒缓护理") == null) { // 店里的项目
			ShopKeeper.put("massage", "massage_name", "舒缓护理", "massage_price", 100, "massage_time", 60);
		}
		// put returns the stored record, whose generated custom_id ties the bill to this customer.
		Object customId = ShopKeeper.put("custom", "custom_name", customer, "custom_mobile", mobile).get("custom_id");
		// The single bill line carries the given money, which later shows as the detail's total;
		// for example, 128.5 shows as ￥128.5.
		return CompoundOrderPayWaitTest.bill(customId, 2,
				CompoundOrderPayWaitTest.line(ShopKeeper.record("massage", "massage_name", "舒缓护理").get("massage_id"), 0, money, 1, 0, null));
	}

	/** The list row (after the header rows) that shows this customer. */
	private static View row(ListView list, String customer) {
		return row(list, R.id.tv_customer_name, customer);
	}

	/** The list row (after the header rows) whose TextView textId shows this text. */
	private static View row(ListView list, int textId, String customer) {
		// The loop runs from the header count up to the count minus the footers, so only data rows
		// are compared; with no data rows it returns null.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// A null convertView makes every call inflate a fresh row, so the returned view is
			// separate from the list's own children.
			View v = list.getAdapter().getView(i, null, list);
			// Every data row must hold a TextView under textId, or the cast or the lookup fails.
			if (customer.equals(((TextView) v.findViewById(textId)).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void listsTheShopsOrdersAndOpensACompoundOne() throws Exception {
		int shop = ShopKeeper.login();
		String id = mainOrder("陈静", "13800000479", 80f);
		Activity caller = ScreenClicks.caller();
		// startActivity launches from the caller activity, and the test opens whatever intent it
		// produced.
		StaffRecordList2.startActivity(caller, shop, 0);
		StaffRecordList2 a = screens.open(StaffRecordList2.class, ScreenClicks.next(caller, StaffRecordList2.class));
		ListView lv = a.getListView();
		await(() -> row(lv, "陈静") != null);
		// The row is fetched again after the wait, because the await only reports that one exists.
		View r = row(lv, "陈静");
		// Measuring at an exact width of 480 with an unspecified height lays out the detached row,
		// so each button's measured height can be checked.
		r.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		for (int[] b : new int[][] {{R.id.ly_button_revoke, R.id.tv_button_revoke}, {R.id.ly_button_detail, R.id.tv_button_detail}, {R.id.ly_button_complete, R.id.tv_button_complete}}) {
			assertTrue(r.findViewById(b[0]).getMeasuredHeight() > 0); // 撤销 / 详情 / 完成 hold their words
		}
		assertEquals("一键撤销 查看详情 一键完成", text(r, R.id.tv_button_revoke) + " " + text(r, R.id.tv_button_detail) + " " + text(r, R.id.tv_button_complete));
		// The detail button opens CompoundOrderDetailActivity, while a click on the row itself
		// opens CompoundOrderDetail1; both must carry the main order id.
		r.findViewById(R.id.ly_button_detail).performClick();
		assertEquals(id, ScreenClicks.next(a, CompoundOrderDetailActivity.class).getStringExtra("MAIN_ORDER_ID"));
		r.performClick();
		Intent detail = ScreenClicks.next(a, CompoundOrderDetail1.class);
		assertEquals(id, detail.getStringExtra("MAIN_ORDER_ID"));
	}

	/** A bill paid by WeChat: the pay page's reward lookup (on the paid push) adds no line to the bill's row. */
	@Test
	public void billPaidByWeChatKeepsOnlyItsOwnLines() throws Exception {
		int shop = ScreenClicks.loginStaff();
		String id = mainOrder("郑雯", "13943000002", 90f);
		Activity caller = ScreenClicks.caller();
		CompoundOrderPayWait.startActivity(caller, id, 0, false, new ArrayList<Integer>(), new ArrayList<Integer>());
		CompoundOrderPayWait p = screens.open(CompoundOrderPayWait.class, ScreenClicks.next(caller, CompoundOrderPayWait.class));
		// Once the confirm button has a click listener, the pay page has loaded and a pay method
		// can be chosen.
		await(() -> p.findViewById(R.id.tv_ok).hasOnClickListeners());
		// The pay method is found by its view tag rather than by an id.
		p.getWindow().getDecorView().findViewWithTag("微信支付").performClick();
		p.findViewById(R.id.tv_ok).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		ShopKeeper.settle();
		confirm.findViewById(R.id.btn_ok).performClick();
		await(() -> shadowOf(p).peekNextStartedActivity() != null); // the QR pay page, once the order's QR is answered
		// The push service runs from before the QR page opens until the success dialog has shown,
		// which is the span in which the paid push must arrive.
		ServiceController<PushService> push = ShopKeeper.push();
		screens.open(StaffPayWaitWx.class, ScreenClicks.next(p, StaffPayWaitWx.class));
		// markPaid takes the order_num of the order stored under this main order id.
		TestApp.server.markPaid(String.valueOf(ShopKeeper.record("order", "main_order_id", id).get("order_num")));
		await(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_msg) != null); // 收款成功, after the reward lookup
		push.destroy();
		StaffRecordList2.startActivity(caller, shop, 0);
		StaffRecordList2 a = screens.open(StaffRecordList2.class, ScreenClicks.next(caller, StaffRecordList2.class));
		await(() -> row(a.getListView(), "郑雯") != null);
		// Exactly one child in ly_content means the bill's row shows only its single billed line.
		assertEquals(1, ((android.view.ViewGroup) row(a.getListView(), "郑雯").findViewById(R.id.ly_content)).getChildCount());
	}

	@Test
	public void compoundOrderShowsItsTotalsAndGoesToTheCashier() throws Exception {
		int shop = ShopKeeper.login();
		String id = mainOrder("林倩", "13800000480", 128.5f);
		Activity caller = ScreenClicks.caller();
		CompoundOrderDetail1.startActivity(caller, shop, id, 0);
		CompoundOrderDetail1 d = screens.open(CompoundOrderDetail1.class, ScreenClicks.next(caller, CompoundOrderDetail1.class));
		// head returns null until the list has an adapter and a header with the customer's name,
		// so the poll waits for the detail to load.
		await(() -> "林倩".equals(head(d, R.id.custom_name)));
		assertEquals(id, head(d, R.id.main_order_id));
		assertEquals("￥128.5", ((TextView) d.findViewById(R.id.money_cost1)).getText().toString());
		TextView pay = d.findViewById(R.id.tv_bt2);
		assertEquals("一键完成", pay.getText().toString());
		pay.performClick();
		// The cashier's intent carries the main order id under ORDER_ID.
		assertEquals(id, ScreenClicks.next(d, StaffMainPayWait.class).getStringExtra("ORDER_ID"));
	}

	@Test
	public void cashierTakesTheOrderOffInCash() throws Exception {
		int shop = ShopKeeper.login();
		String id = mainOrder("许晴", "13800000481", 60f);
		Activity caller = ScreenClicks.caller();
		StaffMainPayWait.startActivity(caller, id, 0, false);
		StaffMainPayWait p = screens.open(StaffMainPayWait.class, ScreenClicks.next(caller, StaffMainPayWait.class));
		await(() -> ShopKeeper.shows(p, "许晴") && ShopKeeper.shows(p, "舒缓护理"));
		assertEquals(View.VISIBLE, p.findViewById(R.id.check_paymoney).getVisibility()); // 现金 preselected
		Map<String, Object> rule = new HashMap<String, Object>(); // 店铺的短信计费规则 (完成框里显示短信费)
		rule.put("rules", "{\"marketingSms\":0.1,\"consumptionSms\":0.05,\"timeSms\":0.05}");
		// The SMS rule is stored on the test server under the shop id as text.
		TestApp.server.put("smsctl.sms.rule", rule, String.valueOf(shop));
		p.findViewById(R.id.tv_bt2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // 完成本次消费?
		// Settlement is polled on the server record rather than on the screen, and order_way 0
		// then confirms the cash method.
		await(() -> "1".equals(String.valueOf(ShopKeeper.record("order", "main_order_id", id).get("order_pay_status"))));
		assertEquals("0", String.valueOf(ShopKeeper.record("order", "main_order_id", id).get("order_way")));
		// The next started screen is read only once one exists, and it must be the
		// completed-consumption screen.
		await(() -> shadowOf(p).peekNextStartedActivity() != null);
		ScreenClicks.next(p, StaffFirstCostCmpSub.class);
	}

	@Test
	public void businessRecordsCancelAnOrder() throws Exception {
		int shop = ShopKeeper.login();
		// The order goes straight onto the test server with order_status 0, which must show as
		// 进行中, and order_way 0, which must show as (现金) after the customer's name.
		Map<String, Object> o = ShopKeeper.put("order", "custom_name", "钱芸", "item_name", "肩颈护理", "order_status", 0,
				"order_way", 0, "time", "2026-12-14 11:00", "order_accesstoken", "tk-7701");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), StaffRecordList.class) // 旧工作台 "营业记录"
				.putExtra(StaffRecordList.SHOP_ID, shop).putExtra(StaffRecordList.STAFF_ID, 0);
		StaffRecordList a = screens.open(StaffRecordList.class, in);
		ListView lv = a.getListView();
		await(() -> row(lv, R.id.tv_name, "肩颈护理") != null);
		View r = row(lv, R.id.tv_name, "肩颈护理");
		assertEquals("钱芸(现金)", ((TextView) r.findViewById(R.id.tv_staffnamedesc)).getText().toString());
		assertEquals("进行中", ((TextView) r.findViewById(R.id.tv_name_gree)).getText().toString());
		r.findViewById(R.id.revo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iosdialog_btn_pos).performClick(); // 是否撤销订单?
		// The server's order_status must first reach 3; then the row is fetched anew on each poll
		// until its status reads 已撤消.
		await(() -> "3".equals(String.valueOf(ShopKeeper.record("order", "order_id", o.get("order_id")).get("order_status"))));
		await(() -> "已撤消".equals(((TextView) row(lv, R.id.tv_name, "肩颈护理").findViewById(R.id.tv_name_gree)).getText().toString()));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A text of the detail's head (a header of its list). */
	private static String head(CompoundOrderDetail1 d, int id) {
		ListView lv = d.findViewById(R.id.lv_list);
		// The adapter check lets head be polled before the list has one, and only header positions
		// are searched.
		for (int i = 0; lv.getAdapter() != null && i < lv.getHeaderViewsCount(); i++) {
			TextView t = lv.getAdapter().getView(i, null, lv).findViewById(id);
			// Headers without this id return null from findViewById, so the search moves on to the
			// next header.
			if (t != null) {
				return t.getText().toString();
			}
		}
		return null;
	}
}
