package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.entity.NetOrderItem;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.GridPasswordView.GridPasswordView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 开单 → 订单详情 → 收银台: each line with how it is paid, the cash due; a card line asks for the customer's 6-digit pay password before the order is settled, then 完成 (StaffFirstCostCmpSub). */
@RunWith(RobolectricTestRunner.class)
public class CompoundOrderPayWaitTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** A line as the billing screens post it (NetOrderItem): a care of the shop (or a named surcharge), its money each, the count, the customer's card paying it (0: none). */
	public static NetOrderItem line(Object itemId, int itemFlag, float money, int num, int cardId, String surcharge) {
		NetOrderItem l = new NetOrderItem();
		l.setItem_id(Integer.parseInt(String.valueOf(itemId)));
		l.setItem_flag(itemFlag);
		l.setPrice(money);
		l.setOrder_money(money);
		l.setNum(num);
		l.setCard_id(cardId);
		l.setSurcharge_name(surcharge);
		return l;
	}

	/** 开单 as the billing screens post it to /main/order/begins (after a new main order id, as SubmitOrderUitls gets it); returns the main order id. */
	public static String bill(Object customId, int consumeFlag, NetOrderItem... lines) {
		UserDataUtils usr = UserDataUtils.getInstance();
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("shop_id", usr.getShop_id());
		String id = Utils.post(ShopKeeper.url("/shop.client/get/mainorderid"), par, usr.getAccess_token()).content.replace("\"", "");
		par.put("main_order_id", id);
		par.put("custom_id", customId);
		par.put("staff_id", usr.getstaff_id());
		par.put("bed_id", 0);
		par.put("consume_flag", consumeFlag);
		par.put("main_order_infos", new Gson().toJson(Arrays.asList(lines)));
		Utils.post(ShopKeeper.url("/shop.client/main/order/begins"), par, usr.getAccess_token());
		return id;
	}

	/**
	 * 单次消费 as StaffSingleCost / StaffFirstCost post it (/custom/single/consumption): one care (item_flag 0) or product (1)
	 * of the shop, the count, what it comes to (pre_money), the way; with a date it is a booked visit that waits to be paid.
	 * Returns the new order's record.
	 */
	public static Map<String, Object> billOne(Object customId, int itemFlag, Object itemId, int num, float total, int orderWay, String date) {
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("order_id", 0); // the room picked: none
		par.put("order_exs", "[]");
		par.put("custom_id", customId);
		par.put("date", date);
		par.put("item_flag", itemFlag);
		par.put("item_id", itemId);
		par.put("num", num);
		par.put("order_way", orderWay);
		par.put("pre_money", total);
		par.put("price", total / num);
		return StaffCardStatDetailTest.post("/custom/single/consumption", par);
	}

	/** Settled in cash as the 收银台 settles it (/main/order/off). */
	public static void paidInCash(String mainOrderId) {
		settledAtTheDesk(mainOrderId, 0);
	}

	/** Settled by this way (0 cash, 6 WeChat...) as the 收银台 settles it (/main/order/off). */
	public static void settledAtTheDesk(String mainOrderId, int orderWay) {
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("main_order_id", mainOrderId);
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		par.put("order_way", orderWay);
		par.put("send_flag", 0);
		par.put("send_alert_flag", 0);
		Utils.post(ShopKeeper.url("/shop.client/main/order/off"), par, UserDataUtils.getInstance().getAccess_token());
	}

	/** The id of the bill's first line, as its detail (/main/order/info) lists it. */
	public static int firstLine(String mainOrderId) throws Exception {
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("main_order_id", mainOrderId);
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		return Utils.post(ShopKeeper.url("/shop.client/main/order/info"), par, UserDataUtils.getInstance().getAccess_token()).jSONObj()
				.getJSONArray("order_list").getJSONObject(0).getInt("order_id");
	}

	/** 店铺的短信计费规则 (完成框和支付密码框里显示短信费). */
	static void smsRule(int shop) {
		Map<String, Object> rule = new HashMap<String, Object>();
		rule.put("rules", "{\"marketingSms\":0.1,\"consumptionSms\":0.05,\"timeSms\":0.05}");
		TestApp.server.put("smsctl.sms.rule", rule, String.valueOf(shop));
	}

	private static String text(ViewGroup row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The item names of the order's lines in the detail (the row after its head). */
	public static List<String> items(CompoundOrderDetailActivity d) {
		ListView lv = d.findViewById(R.id.lv_list);
		List<String> out = new ArrayList<String>();
		if (lv == null || lv.getAdapter() == null || lv.getAdapter().getCount() <= lv.getHeaderViewsCount()) {
			return out;
		}
		ViewGroup lines = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.ly_content);
		for (int i = 0; i < lines.getChildCount(); i++) {
			out.add(text((ViewGroup) lines.getChildAt(i), R.id.tv_item_name));
		}
		return out;
	}

	/** A text of the detail's head (a header of its list). */
	public static String head(CompoundOrderDetailActivity d, int id) {
		ListView lv = d.findViewById(R.id.lv_list);
		for (int i = 0; lv != null && lv.getAdapter() != null && i < lv.getHeaderViewsCount(); i++) {
			TextView t = lv.getAdapter().getView(i, null, lv).findViewById(id);
			if (t != null) {
				return t.getText().toString();
			}
		}
		return null;
	}

	@Test
	public void twoCaresBilledShowInTheDetailAndAreSettledInCash() throws Exception {
		int shop = ScreenClicks.loginStaff();
		ItemSelectTest.massage(shop, "玫瑰面膜", 100, 0, 0);
		ItemSelectTest.massage(shop, "肩颈刮痧", 58, 0, 0);
		smsRule(shop);
		Map<String, Object> customer = ShopKeeper.put("custom", "custom_name", "周敏", "custom_mobile", "13800000473");
		try {
			CompoundOrderDetailActivity d = screens.open(CompoundOrderDetailActivity.class, ItemSelectTest.bill(shop, customer, "玫瑰面膜", "肩颈刮痧"));
			await(() -> "周敏".equals(head(d, R.id.custom_name)) && items(d).size() == 2);
			assertEquals(new java.util.TreeSet<String>(Arrays.asList("玫瑰面膜", "肩颈刮痧")), new java.util.TreeSet<String>(items(d)));
			assertEquals("￥158", head(d, R.id.sum));
			assertEquals(".00", head(d, R.id.sum1));
			assertEquals("待收款:", head(d, R.id.income_money_cost));
			TextView done = d.findViewById(R.id.tv_bt2);
			assertEquals("一键完成", done.getText().toString());

			done.performClick();
			Intent toPay = ScreenClicks.next(d, CompoundOrderPayWait.class);
			String mainId = toPay.getStringExtra("ORDER_ID");
			CompoundOrderPayWait a = screens.open(CompoundOrderPayWait.class, toPay);
			ViewGroup lines = a.findViewById(R.id.ly_order_content);
			await(() -> lines.getChildCount() == 2);
			int rose = "玫瑰面膜".equals(text((ViewGroup) lines.getChildAt(0), R.id.tv_itemname)) ? 0 : 1;
			assertEquals("玫瑰面膜", text((ViewGroup) lines.getChildAt(rose), R.id.tv_itemname));
			assertEquals("100元", text((ViewGroup) lines.getChildAt(rose), R.id.tv_itemprice));
			assertEquals("(非耗卡支付)", text((ViewGroup) lines.getChildAt(1 - rose), R.id.tv_itemtype));
			assertEquals("158元", ((TextView) a.findViewById(R.id.tv_getprice)).getText().toString());
			a.findViewById(R.id.tv_ok).performClick();
			Dialog confirm = ShadowDialog.getLatestDialog();
			ShopKeeper.settle();
			assertEquals("完成本次消费?", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
			confirm.findViewById(R.id.btn_ok).performClick();
			await(() -> "1".equals(String.valueOf(ShopKeeper.record("order", "main_order_id", mainId).get("order_pay_status"))));
			await(() -> shadowOf(a).peekNextStartedActivity() != null);
			ScreenClicks.next(a, StaffFirstCostCmpSub.class);

			// 详情再打开: 已收款, 现金
			CompoundOrderDetailActivity paid = screens.open(CompoundOrderDetailActivity.class, new Intent(d, CompoundOrderDetailActivity.class)
					.putExtra("MAIN_ORDER_ID", mainId).putExtra("SHOP_ID", shop));
			await(() -> "实收:".equals(head(paid, R.id.income_money_cost)));
			assertEquals("现金", head(paid, R.id.pay_way));
		} finally {
			ItemSelectTest.dropMassage("玫瑰面膜", "肩颈刮痧");
		}
	}

	/** A customer (added through the app) with a stored-value card for 面部护理 opened and paid through the app; returns {custom_id, card_id}. */
	private static Object[] customerWithCard(String name, String mobile) {
		int customId = CardOrders.addCustomer(name, mobile);
		return new Object[] {customId, CardOrders.storedCard(customId, 11, 1000)};
	}

	/** The customer billed a care from the card and a surcharge in cash (as PriceCardCost posts it), at the 收银台 as the order list opens a mixed order. */
	private CompoundOrderPayWait mixedOrderAtTheCashDesk(Object[] ids, float surcharge) throws Exception {
		String mainId = bill(ids[0], 1, line(11, 0, 100, 1, Integer.parseInt(String.valueOf(ids[1])), "面部护理"), line(0, 2, surcharge, 1, 0, "加钟费"));
		Activity caller = ScreenClicks.caller();
		CompoundOrderPayWait.startActivity(caller, mainId, 0, false, new ArrayList<Integer>(), new ArrayList<Integer>());
		CompoundOrderPayWait a = screens.open(CompoundOrderPayWait.class, ScreenClicks.next(caller, CompoundOrderPayWait.class));
		ViewGroup lines = a.findViewById(R.id.ly_order_content);
		await(() -> lines.getChildCount() == 2);
		return a;
	}

	@Test
	public void cardLineNeedsSixDigitPasswordThenTheOrderIsSettled() throws Exception {
		int shop = ScreenClicks.loginStaff();
		smsRule(shop);
		// 顾客的支付密码 (店铺在云端系统里给她设的)
		ShopKeeper.put("custom", "custom_name", "钱雯", "custom_mobile", "13800000474", "pay_pwd", EncryptUtils.toMD5("123456"));
		Object[] ids = customerWithCard("钱雯", "13800000474");
		CompoundOrderPayWait a = mixedOrderAtTheCashDesk(ids, 58);
		String mainId = a.getIntent().getStringExtra("ORDER_ID");
		ViewGroup lines = a.findViewById(R.id.ly_order_content);
		assertEquals("面部护理", text((ViewGroup) lines.getChildAt(0), R.id.tv_itemname));
		assertEquals("(储值卡支付)", text((ViewGroup) lines.getChildAt(0), R.id.tv_itemtype));
		assertEquals("(非耗卡支付)", text((ViewGroup) lines.getChildAt(1), R.id.tv_itemtype));
		assertEquals("58元", ((TextView) a.findViewById(R.id.tv_getprice)).getText().toString());

		a.findViewById(R.id.tv_ok).performClick();
		Dialog pass = ShadowDialog.getLatestDialog();
		await(() -> pass.findViewById(R.id.gpv_customUi) != null && pass.findViewById(R.id.btn_ok).hasOnClickListeners());
		ShopKeeper.settle(); // the box takes its password field once the shop's SMS flag is answered
		GridPasswordView pwd = pass.findViewById(R.id.gpv_customUi);
		pwd.setPassword("12345");
		pass.findViewById(R.id.btn_ok).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("请输入6位支付密码", ShadowToast.getTextOfLatestToast());
		assertNull(ShopKeeper.record("order", "main_order_id", mainId).get("card_pwd"));

		pwd.setPassword("654321"); // 不是她的密码: 不收款
		pass.findViewById(R.id.btn_ok).performClick();
		ShopKeeper.settle();
		assertEquals("0", String.valueOf(ShopKeeper.record("order", "main_order_id", mainId).get("order_pay_status")));
		assertNull(ShopKeeper.record("order", "main_order_id", mainId).get("card_pwd"));

		pwd.setPassword("123456");
		pass.findViewById(R.id.btn_ok).performClick();
		await(() -> "1".equals(String.valueOf(ShopKeeper.record("order", "main_order_id", mainId).get("order_pay_status"))));
		Map<String, Object> paid = ShopKeeper.record("order", "main_order_id", mainId);
		assertEquals(EncryptUtils.toMD5("123456"), paid.get("card_pwd"));
		assertEquals("0", String.valueOf(paid.get("order_way")));

		// 完成页: 服务已结束, 订单详情 opens the compound order's detail, 返回首页 the workbench
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent done = shadowOf(a).getNextStartedActivity();
		assertEquals(StaffFirstCostCmpSub.class.getName(), done.getComponent().getClassName());
		StaffFirstCostCmpSub cmp = Robolectric.buildActivity(StaffFirstCostCmpSub.class, done).setup().get();
		assertEquals("服务已结束", ((TextView) cmp.findViewById(R.id.tv_desc)).getText().toString());
		ScreenClicks.clickText(cmp, "订单详情");
		Intent detail = shadowOf(cmp).getNextStartedActivity();
		assertEquals(CompoundOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(mainId, detail.getStringExtra("MAIN_ORDER_ID"));
		ScreenClicks.clickText(cmp, "返回首页");
		ScreenClicks.next(cmp, MainActivity.class);
	}

	/** A bill of a care (twice) and a product paid by WeChat: the pay request asks what the bill comes to, as the 收银台 shows it. */
	@Test
	public void billPaidByWeChatAsksItsTotal() throws Exception {
		int shop = ScreenClicks.loginStaff();
		smsRule(shop);
		ItemSelectTest.massage(shop, "经络疏通", 100, 0, 0);
		Object product = ShopKeeper.put("product", "product_name", "玫瑰纯露", "product_price", 128).get("product_id");
		try {
			Object care = ShopKeeper.record("massage", "massage_name", "经络疏通").get("massage_id");
			String mainId = bill(CardOrders.addCustomer("韩静", "13911000001"), 0, line(care, 0, 100, 2, 0, null), line(product, 1, 128, 1, 0, null));
			Activity caller = ScreenClicks.caller();
			CompoundOrderPayWait.startActivity(caller, mainId, 0, false, new ArrayList<Integer>(), new ArrayList<Integer>());
			CompoundOrderPayWait a = screens.open(CompoundOrderPayWait.class, ScreenClicks.next(caller, CompoundOrderPayWait.class));
			await(() -> a.findViewById(R.id.tv_ok).hasOnClickListeners());
			assertEquals("328元", ((TextView) a.findViewById(R.id.tv_getprice)).getText().toString());
			a.getWindow().getDecorView().findViewWithTag("微信支付").performClick();
			a.findViewById(R.id.tv_ok).performClick();
			Dialog confirm = ShadowDialog.getLatestDialog();
			ShopKeeper.settle();
			confirm.findViewById(R.id.btn_ok).performClick();
			Object orderNum = ShopKeeper.record("order", "main_order_id", mainId).get("order_num");
			await(() -> ShopKeeper.record("pay.qr", "order_no", orderNum) != null);
			assertEquals(328.0, Double.parseDouble(String.valueOf(ShopKeeper.record("pay.qr", "order_no", orderNum).get("fee"))), 0);
		} finally {
			ItemSelectTest.dropMassage("经络疏通");
			ShopKeeper.delete("/product/delete", "product_id", product);
		}
	}

	@Test
	public void withoutCardPasswordTheOrderIsSettledOnConfirm() throws Exception {
		int shop = ScreenClicks.loginStaff();
		smsRule(shop);
		CompoundOrderPayWait a = mixedOrderAtTheCashDesk(customerWithCard("孙莉", "13800000475"), 20); // 顾客没有支付密码
		String mainId = a.getIntent().getStringExtra("ORDER_ID");

		a.findViewById(R.id.tv_ok).performClick();
		Dialog done = ShadowDialog.getLatestDialog();
		ShopKeeper.settle();
		assertEquals("完成本次消费?", ((TextView) done.findViewById(R.id.tv_title)).getText().toString());
		done.findViewById(R.id.btn_ok).performClick();
		await(() -> "1".equals(String.valueOf(ShopKeeper.record("order", "main_order_id", mainId).get("order_pay_status"))));
		assertNull(ShopKeeper.record("order", "main_order_id", mainId).get("card_pwd"));
	}
}
