/*
 * Opens the wait-to-complete screen as the count card's start-now branch does, then drives its 完成
 * dialog. callerIntent consumes two uses now and stores four extras under the screen's class: the
 * MsgData, the server's answer, IS_CHECK_CODE and ORDER_WAY. dialogButton finds views in whichever
 * dialog is showing. One test sets up a billed SMS account and rules, checks the low-balance
 * notice, the default send switch and price, then confirms: the order becomes paid with an
 * end_time. The other shows the reminder switch refusing to turn on unless the return-visit
 * template matches the order's item.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 耗卡 等待完成: the started order as the count card hands it over, and 完成 settling it on the server. */
@RunWith(RobolectricTestRunner.class)
public class StaffCountCardWaitCmpTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** As StaffCountCard's 立即开始 branch: the consumption starts now, its answer and the MsgData are stored for this screen. */
	public static Intent callerIntent() {
		int customId = CardOrders.customer();
		int cardId = CardOrders.countCard(customId, 52, 10);
		// Two uses at 60 each, so pre_money is 120, as the MsgData repeats below.
		JSONObject jo = CardOrders.consume(customId, cardId, 52, 2, 60f, 120f, null);
		StaffCountCardWaitCmp.MsgData data = new StaffCountCardWaitCmp.MsgData();
		data.custom_id = customId;
		data.custom_name = CardOrders.CUSTOM_NAME;
		data.human_cost = 10f;
		data.staffname = CardOrders.STAFF_NAME;
		data.item_id = 52;
		data.item_flag = 0;
		data.num = 2;
		data.bed_num = 2;
		data.price = 60f;
		data.pre_money = 120f;
		data.item_name = CardOrders.ITEM_NAME;
		data.custom_mobile = CardOrders.CUSTOM_MOBILE;
		data.order_way = 0;
		data.phone = CardOrders.CUSTOM_MOBILE;
		data.card_id = cardId;
		data.order_exs = CardOrders.orderExs(10);
		data.timeLong = "(30分钟)";
		data.rom = CardOrders.ROM;
		data.shop_id = JSONUtil.getInt(jo, "shop_id");
		data.cage = "(30分钟)";
		data.order_note = "";
		data.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
		data.order_id = JSONUtil.getInt(jo, "order_id");
		data.service_time = JSONUtil.getString(jo, "service_time");
		data.pay_url = JSONUtil.getString(jo, "pay_url");
		BaseActivity.putExtras(StaffCountCardWaitCmp.class, "DATA_OBJ", data);
		BaseActivity.putExtras(StaffCountCardWaitCmp.class, "JSON_OBJ", jo);
		BaseActivity.putExtras(StaffCountCardWaitCmp.class, "IS_CHECK_CODE", 0);
		BaseActivity.putExtras(StaffCountCardWaitCmp.class, "ORDER_WAY", 0);
		return new Intent(RuntimeEnvironment.getApplication(), StaffCountCardWaitCmp.class);
	}

	/** The button of the dialog on screen with this id. */
	static View dialogButton(int id) {
		// Only dialogs still showing are searched, so a dismissed one is skipped; null is returned
		// when none holds the id.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d.findViewById(id);
			}
		}
		return null;
	}

	@Test
	public void completingTheOrderSettlesIt() throws Exception {
		StaffCountCardWaitCmp a = screens.open(StaffCountCardWaitCmp.class, callerIntent());
		Map<String, Object> order = ShopKeeper.record("order", "item_id", 52);
		// The start time label is the server's order_start_time with 开始 appended.
		assertEquals(order.get("order_start_time") + "开始", ((TextView) a.findViewById(R.id.tv_begintm)).getText().toString());
		assertEquals(CardOrders.CUSTOM_NAME, ((TextView) a.findViewById(R.id.tv_customer)).getText().toString());
		assertEquals("0", String.valueOf(order.get("order_pay_status")));

		// cashBalance 3 plus giveBalance 2 gives 5, below the 10 that triggers the low-balance
		// notice checked below.
		ShopKeeper.put("smsctl.account", "billingFlag", 1, "cashBalance", 3, "giveBalance", 2); // 店铺在云端开的短信账户: 计费, 剩 5 元
		ShopKeeper.put("smsctl.sms.rule", "rules", "{\"marketingSms\":0.1,\"consumptionSms\":0.05,\"timeSms\":0.05}"); // 及其短信计费规则
		// The finally block puts the account back to unbilled even if a check fails, so the other
		// test sees no balance.
		try {
			a.findViewById(R.id.login_ok_layout).performClick();
			ShopKeeper.await(() -> dialogButton(R.id.btn_ok) != null);
			// The root view of the OK button reaches the dialog's other views, such as the balance
			// notice and the switches.
			View box = dialogButton(R.id.btn_ok).getRootView();
			TextView low = box.findViewById(R.id.balance_notify);
			ShopKeeper.await(() -> low.getVisibility() == View.VISIBLE && "短信余额低于10元，请充值".equals(low.getText().toString()));
			ShopKeeper.await(() -> ((CompoundButton) box.findViewById(R.id.sw_soundenable)).isChecked()); // 规则里有消费短信: 默认发
			// The price shown is the consumptionSms rate of 0.05 from the rules above.
			assertEquals("0.05元/条", ((TextView) box.findViewById(R.id.sms_price)).getText().toString());
		} finally {
			ShopKeeper.put("smsctl.account", "billingFlag", 0, "cashBalance", 0, "giveBalance", 0); // 又如没开过的店
		}
		// The dialog stays open after the account is reset, and confirming it finishes the screen.
		dialogButton(R.id.btn_ok).performClick();
		ShopKeeper.await(a::isFinishing);
		Map<String, Object> done = ShopKeeper.record("order", "order_id", order.get("order_id"));
		// order_pay_status was "0" before confirming and must now be "1".
		assertEquals("1", String.valueOf(done.get("order_pay_status")));
		assertNotNull(done.get("end_time"));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StaffFirstCostCmpSub.class.getName(), next.getComponent().getClassName());
		BaseActivity.getExtras(StaffFirstCostCmpSub.class, "DATA_OBJ");
	}

	@Test
	public void reminderSmsGoesOnOnlyForAnItemWithAReturnVisitTemplate() throws Exception {
		StaffCountCardWaitCmp a = screens.open(StaffCountCardWaitCmp.class, callerIntent());
		// The template is for item 53, while this order's item is 52.
		ShopKeeper.put("smsctl.visit.template", "item_type", 0, "item_id", 53); // 店铺在云端设的回访模板: 另一个项目的
		Thread.sleep(500); // 完成键防连点: the other test's 完成 may be under 500 ms ago
		a.findViewById(R.id.login_ok_layout).performClick();
		ShopKeeper.await(() -> dialogButton(R.id.btn_ok) != null);
		// Pending work is settled before the switch is read, so the template lookup has been
		// answered before the tap.
		ShopKeeper.settle();
		CompoundButton notify = dialogButton(R.id.btn_ok).getRootView().findViewById(R.id.sw_notify);
		notify.performClick(); // 提醒短信
		assertEquals("该品项没有对应的回访模板", ShadowToast.getTextOfLatestToast());
		assertFalse(notify.isChecked());
		// Cancel closes the dialog without completing, so 完成 can be pressed again on the same
		// order.
		dialogButton(R.id.btn_cancle).performClick();

		ShopKeeper.put("smsctl.visit.template", "item_type", 0, "item_id", 52); // 本项目的
		Thread.sleep(500); // 完成键防连点 (ClickDelayedUtils, 按真实时间 500 毫秒)
		a.findViewById(R.id.login_ok_layout).performClick();
		// With the template for item 52, the reminder switch must come up on without a tap.
		ShopKeeper.await(() -> dialogButton(R.id.btn_ok) != null
				&& ((CompoundButton) dialogButton(R.id.btn_ok).getRootView().findViewById(R.id.sw_notify)).isChecked());
		dialogButton(R.id.btn_ok).performClick();
		ShopKeeper.await(a::isFinishing);
		// Confirming with the switch on stores send_alert_flag as 1 on the order.
		assertEquals("1", String.valueOf(ShopKeeper.record("order", "item_id", 52).get("send_alert_flag")));
	}
}
