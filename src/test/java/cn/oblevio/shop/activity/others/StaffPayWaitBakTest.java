/*
 * Builds an Alipay-paid single-consumption order on the server and hands it to the older pay-wait
 * screen the way its caller does. The screen gets intent extras for the pay URL, the order number
 * and the source type, and a MsgData stored beside the intent through BaseActivity.putExtras. The
 * test checks that the screen's WebView loads that order's pay page while the order is still
 * unpaid. It then marks the order paid on the server and waits for the push service to raise the
 * 收款成功 alert. The push service is started before the screen opens, and it is destroyed at the end.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.service.PushService;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** 等待顾客支付 (the older Alipay page) as StaffPayWaitBak.startActivity opens it: the server's pay page of the order, 收款成功 on the push of its payment. */
@RunWith(RobolectricTestRunner.class)
public class StaffPayWaitBakTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** A 单次消费 paid by Alipay (order_way 5), made on the server as the single-cost screen does, handed over as startActivity does. */
	public static Intent callerIntent() {
		// The shop id returned by login is used both in the server request and in the MsgData.
		int shop = ShopKeeper.login();
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("shop_id", shop);
		par.put("item_name", "补水护理");
		par.put("order_money", 128);
		par.put("order_way", 5);
		// The server's answer supplies pay_url, order_num, order_id and pay_reward, which are
		// copied into the intent and MsgData below.
		JSONObject o = Utils.post(ShopKeeper.url("/shop.client/custom/single/consumption"), par,
				UserDataUtils.getInstance().getAccess_token()).jSONObj();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaffPayWaitBak.class);
		intent.putExtra(StaffPayWaitBak.URL_KEY, JSONUtil.getString(o, "pay_url"));
		intent.putExtra(StaffPayWaitBak.ORDER_NUM, JSONUtil.getString(o, "order_num"));
		intent.putExtra(StaffPayWaitBak.FROM_TYPE, 100);
		// The MsgData does not travel in the Intent. It is registered under the screen's class and
		// DATA_OBJ, so it must be put before the screen is opened.
		StaffPayWaitBak.MsgData msg = new StaffPayWaitBak.MsgData();
		msg.shop_id = shop;
		msg.order_id = JSONUtil.getInt(o, "order_id");
		msg.pay_reward = JSONUtil.getFloat(o, "pay_reward");
		// pre_money repeats the 128 sent as order_money, so the screen and the server agree on the
		// amount.
		msg.pre_money = 128;
		BaseActivity.putExtras(StaffPayWaitBak.class, StaffPayWaitBak.DATA_OBJ, msg);
		return intent;
	}

	/**
	 * Returns the message text of the first dialog that is showing and has an alert message view,
	 * or null if no such dialog exists yet. The await below polls this until the push-driven alert
	 * appears.
	 */
	private static String alert() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView msg = d.findViewById(R.id.view_alert_msg);
			if (d.isShowing() && msg != null) {
				return msg.getText().toString();
			}
		}
		return null;
	}

	@Test
	public void showsThePayPageAndTheServersPaymentPush() throws Exception {
		Intent in = callerIntent();
		String orderNum = in.getStringExtra(StaffPayWaitBak.ORDER_NUM);
		// The push service is running before the screen opens, so the payment push has a receiver.
		ServiceController<PushService> push = ShopKeeper.push();
		StaffPayWaitBak a = screens.open(StaffPayWaitBak.class, in);
		WebView page = a.findViewById(R.id.webView);
		// The expected URL is built from this order's number, which ties the loaded page to the
		// order just created.
		assertEquals(ShopKeeper.url("/stand-in/pay/" + orderNum), shadowOf(page).getLastLoadedUrl());
		// Before payment the server record's order_pay_status is "0".
		assertEquals("0", String.valueOf(ShopKeeper.record("order", "order_num", orderNum).get("order_pay_status")));

		TestApp.server.markPaid(orderNum); // the push server then pushes CPAY01 to the shop
		ShopKeeper.await(() -> alert() != null);
		assertEquals("收款成功", alert());
		// The service is destroyed so it does not keep running after the test.
		push.destroy();
	}
}
