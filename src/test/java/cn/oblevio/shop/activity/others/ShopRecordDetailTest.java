package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import net.duohuo.dhroid.net.JSONUtil;
import net.simonvt.numberpicker.NumberPicker;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.Screenshots;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.beautycircle.ShopComment;
import cn.oblevio.shop.activity.beautycircle.ShopCommentTest;
import cn.oblevio.shop.activity.order.OrderListActivity;
import cn.oblevio.shop.activity.mine.MineSupport;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * An order of My consumption (extras as MyCustomFragment passes them): its state comes from the server. Her orders
 * are made through the app's own calls at shop 9420 (no other test's), whose keeper enters them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopRecordDetailTest {
	static final int SHOP = 9420;
	static final int CARE = 94201;

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/**
	 * The keeper of shop 9420 logs in (the shop with its phone and address, its staff 小雅 and its care 头部护理 of 45
	 * minutes are made in its cloud system) and adds her as a customer; returns her custom_id.
	 */
	static int customer(String mobile) {
		if (MineSupport.find("shop", "shop_id", SHOP) == null) {
			Map<String, Object> shop = new HashMap<>();
			shop.put("shop_id", SHOP);
			shop.put("shop_name", "丽人坊");
			shop.put("shop_tel", "0571-87654321");
			shop.put("shop_addr", "西湖路1号");
			TestApp.server.put("shop", shop, null);
			Map<String, Object> staff = new HashMap<>();
			staff.put("staff_name", "小雅");
			staff.put("staff_mobile", "13942000000");
			TestApp.server.put("staff", staff, "9420");
			Map<String, Object> care = new HashMap<>();
			care.put("massage_id", CARE);
			care.put("massage_name", "头部护理");
			care.put("massage_price", "128");
			care.put("massage_time", 45);
			TestApp.server.put("massage", care, "9420");
		}
		keeper();
		return CardOrders.addCustomer("林小雨", mobile);
	}

	/** The keeper of shop 9420 logs in. */
	private static void keeper() {
		login("13942000000", "shop_id", SHOP, "staff_id", MineSupport.find("staff", "staff_mobile", "13942000000").get("staff_id"));
	}

	/** The keeper opens her a count card of the care and serves one use of it now (done: completed too); returns the use's order_id. */
	static int careUse(int custom, boolean done) {
		int card = CardOrders.openCard(custom, "头部次卡", 0, 500f, 500f, null, CARE, "头部护理", 5);
		org.json.JSONObject use = CardOrders.consume(custom, card, CARE, 1, 100f, 100f, null);
		if (done) {
			CardOrders.complete(use);
		}
		return JSONUtil.getInt(use, "order_id");
	}

	/** She books the care at shop 9420 for in an hour, to pay by WeChat (not paid yet); returns the booking. */
	private Map<String, Object> booking(String mobile) throws Exception {
		customer(mobile);
		login(mobile, "shop_id", 0);
		ShopAppointActivity appoint = screens.open(ShopAppointActivity.class, new Intent().putExtra("MESSAGE_ID", CARE)
				.putExtra("MESSAGE_NAME", "头部护理").putExtra(ShopAppointActivity.SHOP_ID, SHOP).putExtra(ShopAppointActivity.SHOP_NAME, "丽人坊"));
		ShopAppointCmpActivityTest.bookByWechat(screens, appoint, mobile);
		return ShopAppointCmpActivityTest.newestBooking();
	}

	private static String text(Activity a, int id) {
		TextView v = a.findViewById(id);
		return v == null ? "" : v.getText().toString();
	}

	/**
	 * Her care in progress reads 进行中 with its time limit and staff; once the shop completed it, 交易成功 with 去评价,
	 * the shop's phone to dial, and its item row opens the care.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void herCareReadsItsStateWithItsStaffPhoneAndItem() throws Exception {
		int custom = customer("13942000001");
		int running = careUse(custom, false), done = careUse(custom, true);
		login("13942000001", "shop_id", 0);
		ShopRecordDetail a = open(SHOP, running);
		waitFor(() -> "定单进行中，等待完成".equals(text(a, R.id.tv_topdesc)), 100);
		assertTrue(text(a, R.id.tv_paymoney), text(a, R.id.tv_paymoney).endsWith("项目时限：45分钟"));
		assertEquals("经手员工：小雅", text(a, R.id.tv_fromstaff));

		ShopRecordDetail b = open(SHOP, done);
		waitFor(() -> "交易成功，请评价".equals(text(b, R.id.tv_topdesc)), 100);
		assertEquals("去评价", text(b, R.id.btn_right));
		assertEquals(View.VISIBLE, b.findViewById(R.id.ly_bottom).getVisibility());
		assertEquals("西湖路1号", text(b, R.id.tv_shopaddress));
		b.findViewById(R.id.tv_phonecall).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("是否要拨打0571-87654321", ((TextView) call.findViewById(R.id.view_alert_msg)).getText().toString());
		PictureWord.tap(call.findViewById(R.id.view_alert_close), "关闭");
		assertFalse(call.isShowing());
		b.findViewById(R.id.ly_card).performClick();
		Intent item = shadowOf(b).getNextStartedActivity();
		assertEquals(ShopNurseHome.class.getName(), item.getComponent().getClassName());
		assertEquals(CARE, item.getIntExtra("NURSE_ID", 0));
	}

	@Test
	public void aCommentedOrderOpensItsCommentWithTheShopsAnswer() throws Exception {
		int order = careUse(customer("13942000002"), true);
		for (int orderId : new int[] {order, 93302}) { // this order's comment and another's
			Map<String, Object> answer = new HashMap<>();
			answer.put("content", "欢迎再来");
			answer.put("flag", 1);
			Map<String, Object> c = new HashMap<>();
			c.put("shop_id", SHOP);
			c.put("order_id", orderId);
			c.put("comm_text", "很满意" + orderId);
			c.put("repaly_list", Collections.singletonList(answer));
			TestApp.server.put("comment", c, null);
		}
		login("13942000002", "shop_id", 0);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopRecordDetail.class);
		intent.putExtra("ORDER_ID", order);
		intent.putExtra("SHOP_ID", SHOP);
		intent.putExtra("SHOP_NAME", "丽人坊");
		ShopRecordDetail a = Robolectric.buildActivity(ShopRecordDetail.class, intent).setup().get();
		waitFor(() -> "查看评价".equals(text(a, R.id.btn_right)), 100);
		a.findViewById(R.id.btn_right).performClick();
		ShopCommentDetail d = Robolectric.buildActivity(ShopCommentDetail.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ShopKeeper.settle();
		assertEquals(1, ((LinearLayout) d.findViewById(R.id.ly_content)).getChildCount());
		assertEquals("店铺：丽人坊", ((TextView) d.findViewById(R.id.tv_shopname)).getText().toString());
		assertTrue(ShopKeeper.shows(d, "很满意" + order));
		assertTrue(ShopKeeper.shows(d, "[店主解释]：欢迎再来"));
	}

	/** Her comment, made through 去评价 on her finished care with three pictures, reads under 查看评价 with its text, her name, its date and the pictures (a tap opens one large, her words whole under it, its dot marked); the keeper's 全部记录 then reads the care 已完成, and its 订单详情 顾客已评价 with 查看评价 showing her comment. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void herCommentReadsItsTextNameAndDate() throws Exception {
		int order = careUse(customer("13942000008"), true);
		login("13942000008", "shop_id", 0);
		ShopRecordDetail a = open(SHOP, order);
		waitFor(() -> "去评价".equals(text(a, R.id.btn_right)), 100);
		a.findViewById(R.id.ly_tagright).performClick();
		Intent asked = shadowOf(a).getNextStartedActivity();
		ShopComment c = Robolectric.buildActivity(ShopComment.class, asked).setup().get();
		ShopKeeper.settle();
		c.findViewById(R.id.tv_com5).performClick();
		((TextView) c.findViewById(R.id.ed_content)).setText("头皮很放松");
		Set<Object> chosen = ShopCommentTest.choose(c, 71, 72, 73);
		c.findViewById(R.id.login_ok_layout).performClick();
		waitFor(c::isFinishing, 100);
		shadowOf(a).receiveResult(asked, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		waitFor(() -> "查看评价".equals(text(a, R.id.btn_right)), 100);
		a.findViewById(R.id.btn_right).performClick();
		ShopCommentDetail d = Robolectric.buildActivity(ShopCommentDetail.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ShopKeeper.settle();
		View row = ((LinearLayout) d.findViewById(R.id.ly_content)).getChildAt(0);
		assertEquals("头皮很放松", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("林小雨", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("小于1分钟", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
		ViewGroup pictures = row.findViewById(R.id.ly_imgcontent);
		waitFor(() -> ShopCommentTest.drawn(pictures).equals(chosen), 100);
		assertEquals(chosen, ShopCommentTest.drawn(pictures));
		pictures.getChildAt(1).performClick(); // opens the viewer at it
		ShopPicSub big = screens.open(ShopPicSub.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		shadowOf(big.getMainLooper()).idleFor(Duration.ofMillis(500));
		ImageView shown = ShopCommentTest.showsLarger((ImageView) pictures.getChildAt(1), big.findViewById(R.id.viewpager));
		View page = (View) shown.getParent(); // the picture takes the room her words leave
		assertEquals(page.getHeight(), shown.getHeight() + PictureWord.reads(page.findViewById(R.id.tv_zhan), "头皮很放松").getHeight());
		Screenshots.save(big, "shop_pic_sub_comment");
		ShopKeeper.settle();
		keeper();
		OrderListActivity list = screens.open(OrderListActivity.class, new Intent().putExtra(OrderListActivity.SHOP_ID, SHOP).putExtra(OrderListActivity.STAFF_ID, 0));
		ListView lv = list.getListView();
		ShopKeeper.await(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		assertEquals("已完成", firstLineStatus(lv, lv.getHeaderViewsCount())); // her care, the shop's newest order
		list.findViewById(R.id.tv_wait_comment).performClick(); // 待评价 lists no line she has commented on
		ShopKeeper.settle();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			assertNotEquals("已完成", firstLineStatus(lv, i));
		}
		StaffCardStatDetail line = screens.open(StaffCardStatDetail.class, new Intent(RuntimeEnvironment.getApplication(), StaffCardStatDetail.class)
				.putExtra("ORDER_ID", order)); // the keeper's 订单详情 of her care, as its bill's line opens it
		waitFor(() -> "顾客已评价".equals(text(line, R.id.tv_topdesc)), 100);
		assertEquals("顾客已评价", text(line, R.id.tv_topdesc));
		line.findViewById(R.id.btn_right).performClick(); // 查看评价
		ShopCommentDetail seen = screens.open(ShopCommentDetail.class, shadowOf(line).getNextStartedActivity());
		ShopKeeper.settle();
		assertTrue(ShopKeeper.shows(seen, "头皮很放松"));
	}

	/** What the first line of the keeper's list row at this position reads as its state. */
	private static String firstLineStatus(ListView lv, int position) {
		ViewGroup lines = lv.getAdapter().getView(position, null, lv).findViewById(R.id.ly_content);
		return ((TextView) lines.getChildAt(0).findViewById(R.id.tv_order_status_1)).getText().toString();
	}

	/** Opens the order as My consumption does. */
	private static ShopRecordDetail open(int shopId, int orderId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopRecordDetail.class);
		intent.putExtra("ORDER_ID", orderId);
		intent.putExtra("SHOP_ID", shopId);
		intent.putExtra("SHOP_NAME", "丽人坊");
		intent.putExtra("TAG", 0);
		return Robolectric.buildActivity(ShopRecordDetail.class, intent).setup().get();
	}

	@Test
	public void aRefundedOrderShowsItsRefundSteps() throws Exception {
		Map<String, Object> o = new HashMap<>(); // her order as its refund left it (the stand-in has no refund to make it by)
		o.put("custom_id", customer("13942000003"));
		o.put("order_id", 94221);
		o.put("order_status", 6);
		o.put("order_money", "98");
		o.put("start_time", "2026-12-01 10:20:30");
		o.put("end_time", "2026-12-03 15:00:00");
		TestApp.server.put("order", o, "9420");
		login("13942000003", "shop_id", 0);
		ShopRecordDetail a = open(SHOP, 94221);
		TextView paystat = a.findViewById(R.id.tv_paystat);
		waitFor(() -> "已退款".equals(paystat.getText().toString()), 100);
		ScreenClicks.clickText(a, "查看退款");
		Activity stat = Robolectric.buildActivity(ShopRecordDetailStat.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ViewGroup steps = stat.findViewById(R.id.contently);
		assertEquals(2, steps.getChildCount());
		assertEquals("退款成功", ((TextView) steps.getChildAt(0).findViewById(R.id.right_text)).getText().toString());
		assertEquals("2026-12-03", ((TextView) steps.getChildAt(0).findViewById(R.id.left_date)).getText().toString());
		assertEquals("10:20:30", ((TextView) steps.getChildAt(1).findViewById(R.id.left_tm)).getText().toString());
		assertEquals("退款金额：98.0元", ((TextView) steps.getChildAt(1).findViewById(R.id.right_textdesc)).getText().toString());
	}

	@Test
	public void moreListsTheShopsStaff() throws Exception {
		for (String name : new String[] {"小雅", "小敏"}) {
			Map<String, Object> staff = new HashMap<>();
			staff.put("staff_name", name);
			TestApp.server.put("staff", staff, "9323");
		}
		login("13700000323", "shop_id", 9323);
		ShopRecordDetail a = open(9323, 93231);
		ShopKeeper.settle();
		a.findViewById(R.id.shop_more).performClick();
		ShopRecordDetailShopSel sel = Robolectric.buildActivity(ShopRecordDetailShopSel.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ShopKeeper.settle();
		assertEquals(TestApp.server.records("staff").stream().filter(x -> "9323".equals(String.valueOf(x.get("shop_id")))).count(),
				sel.getAdapter().getCount());
	}

	/** Her booking to pay by WeChat reads 待付款 with 撤销 and 去支付; undone with the reason picked, it reads closed by her for it. */
	@Test
	public void herUnpaidBookingIsUndoneWithTheReasonPicked() throws Exception {
		Object orderId = booking("13942000004").get("order_id");
		ShopRecordDetail a = open(SHOP, Integer.parseInt(String.valueOf(orderId)));
		waitFor(() -> "撤销".equals(text(a, R.id.btn_left)), 100);
		assertEquals("待付款", text(a, R.id.tv_paystat));
		assertEquals("去支付", text(a, R.id.btn_right));
		ScreenClicks.clickText(a, "撤销");
		View reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("撤销原因", ((TextView) reasons.findViewById(R.id.act_tv_title)).getText().toString());
		((NumberPicker) reasons.findViewById(R.id.numberPicker)).setValue(2); // 线下交易
		reasons.findViewById(R.id.ly_act_right).performClick();
		waitFor(() -> "已撤销".equals(text(a, R.id.tv_paystat).trim()), 100);
		assertEquals("订单编号：" + ShopKeeper.record("order", "order_id", orderId).get("order_num"), text(a, R.id.tv_orderid));
		assertEquals("关闭原因：用户撤销订单\r\n撤销原因：线下交易", text(a, R.id.tv_paymoney));
	}

	/** Her care billed (开单, 198 元) and paid at the till: her 订单详情 reads what was paid, and 去评价, at the page's foot at 320, opens 服务评价 on the care. */
	@Test
	@Config(qualifiers = "w320dp-h470dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void herPaidBillLineReadsWhatWasPaidAndCommentsOnItsCare() throws Exception {
		String mainId = CompoundOrderPayWaitTest.bill(customer("13942000006"), 2, CompoundOrderPayWaitTest.line(CARE, 0, 198, 1, 0, null));
		CompoundOrderPayWaitTest.paidInCash(mainId);
		int line = CompoundOrderPayWaitTest.firstLine(mainId);
		ShopKeeper.settle();
		login("13942000006", "shop_id", 0);
		ShopRecordDetail a = open(SHOP, line);
		waitFor(() -> "交易成功，请评价".equals(text(a, R.id.tv_topdesc)), 100);
		assertEquals("支付金额：198.0元", text(a, R.id.tv_paymoney));
		PictureWord.tap(a.findViewById(R.id.btn_right), "去评价"); // at the foot of the page, scrolled to at 320
		Intent comment = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopComment.class.getName(), comment.getComponent().getClassName());
		assertEquals("头部护理", comment.getStringExtra(ShopRecordDetail.CARD_NAME));
	}

	/** Her booking paid by WeChat reads, in the shop's 订单详情 (顾客已支付，等待消费: booked, not yet started), what she paid. */
	@Test
	public void herPaidBookingReadsItsTotalAtTheShop() throws Exception {
		Map<String, Object> booked = booking("13942000007");
		TestApp.server.markPaid(String.valueOf(booked.get("sub_order_code")));
		ShopKeeper.settle();
		customer("13942000007"); // the keeper again
		StaffCardStatDetail d = screens.open(StaffCardStatDetail.class, new Intent(RuntimeEnvironment.getApplication(), StaffCardStatDetail.class)
				.putExtra("ORDER_ID", Integer.parseInt(String.valueOf(booked.get("order_id")))));
		waitFor(() -> "顾客已支付，等待消费".equals(text(d, R.id.tv_topdesc)), 100);
		assertEquals("128.0元", text(d, R.id.tv_paymoney));
		assertTrue(text(d, R.id.tv_fromstaff).contains("预约时间：" + String.valueOf(booked.get("time")).substring(0, 16))); // the time she booked
	}

	/** Her booking paid by WeChat reads 已支付，等待顾客消费 with its consumption code, and is put off to the day picked. */
	@Test
	public void aPaidBookingIsPutOffToTheDayPicked() throws Exception {
		Map<String, Object> booked = booking("13942000005");
		int orderId = Integer.parseInt(String.valueOf(booked.get("order_id")));
		TestApp.server.markPaid(String.valueOf(booked.get("sub_order_code")));
		ShopRecordDetail a = open(SHOP, orderId);
		waitFor(() -> "已支付，等待顾客消费".equals(text(a, R.id.tv_topdesc)), 100);
		assertEquals("消费码：" + booked.get("sub_order_code"), text(a, R.id.tv_paymoney));
		a.findViewById(R.id.ly_tagright).performClick(); // 延迟消费
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("延迟消费", ((TextView) picker.findViewById(R.id.act_tv_title)).getText().toString());
		android.widget.NumberPicker days = picker.findViewById(R.id.numberPicker);
		days.setValue(4); // 明天 (今天在第 3 格)
		shadowOf(days).getOnValueChangeListener().onValueChange(days, 3, 4);
		picker.findViewById(R.id.tv_ok).performClick();
		java.util.Calendar tomorrow = java.util.Calendar.getInstance();
		tomorrow.add(java.util.Calendar.DATE, 1);
		waitFor(() -> String.valueOf(ShopKeeper.record("order", "order_id", orderId).get("time")).startsWith(String.format("%tF", tomorrow)), 100);
		assertTrue(String.valueOf(ShopKeeper.record("order", "order_id", orderId).get("time")).startsWith(String.format("%tF", tomorrow)));
	}
}
