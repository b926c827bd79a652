package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.view.GridPasswordView.GridPasswordView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 收银台 of a compound order: each line with how it is paid, the cash due; a card line asks for the 6-digit card password before the order is settled, then 完成 (StaffFirstCostCmpSub). */
@RunWith(RobolectricTestRunner.class)
public class CompoundOrderPayWaitTest {

	private static Map<String, Object> line(int id, String item, float price, int payFlag) {
		Map<String, Object> l = new HashMap<String, Object>();
		l.put("order_id", id);
		l.put("item_name", item);
		l.put("sale_price", price);
		l.put("pay_flag", payFlag);
		l.put("item_flag", payFlag == 0 ? 0 : 2);
		l.put("custom_id", 88);
		l.put("time", "2026-12-14 09:00:00");
		l.put("now_time", "2026-12-14 09:40:00");
		return l;
	}

	private static String text(ViewGroup row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void cardLineNeedsSixDigitPasswordThenTheOrderIsSettled() throws Exception {
		int shop = ShopKeeper.login();
		Map<String, Object> o = new HashMap<String, Object>();
		o.put("main_order_id", "M4401");
		o.put("main_order_status", 0);
		o.put("order_pay_status", 0);
		o.put("pwd_flag", 1);
		o.put("has_sms_fee", 0);
		o.put("money_cost", 58);
		o.put("card_cost", 100);
		o.put("order_list", new ArrayList<Object>(Arrays.asList(line(1, "面部护理", 100, 2), line(2, "精油", 58, 0))));
		TestApp.server.put("order", o, String.valueOf(shop));
		// 店铺的短信计费规则 (支付密码框里显示短信费)
		Map<String, Object> rule = new HashMap<String, Object>();
		rule.put("rules", "{\"marketingSms\":0.1,\"consumptionSms\":0.05,\"timeSms\":0.05}");
		TestApp.server.put("smsctl.sms.rule", rule, String.valueOf(shop));
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CompoundOrderPayWait.class).putExtra("ORDER_ID", "M4401");
		CompoundOrderPayWait a = Robolectric.buildActivity(CompoundOrderPayWait.class, in).setup().get();
		ViewGroup lines = a.findViewById(R.id.ly_order_content);
		ShopKeeper.await(() -> lines.getChildCount() == 2);
		assertEquals("面部护理", text((ViewGroup) lines.getChildAt(0), R.id.tv_itemname));
		assertEquals("(次卡支付)", text((ViewGroup) lines.getChildAt(0), R.id.tv_itemtype));
		assertEquals("(非耗卡支付)", text((ViewGroup) lines.getChildAt(1), R.id.tv_itemtype));
		assertEquals("58元", ((TextView) a.findViewById(R.id.tv_getprice)).getText().toString());

		a.findViewById(R.id.tv_ok).performClick();
		Dialog pass = ShadowDialog.getLatestDialog();
		ShopKeeper.await(() -> pass.findViewById(R.id.gpv_customUi) != null && pass.findViewById(R.id.btn_ok).hasOnClickListeners());
		ShopKeeper.settle(); // the box takes its password field once the shop's SMS flag is answered
		GridPasswordView pwd = pass.findViewById(R.id.gpv_customUi);
		pwd.setPassword("12345");
		pass.findViewById(R.id.btn_ok).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("请输入6位支付密码", ShadowToast.getTextOfLatestToast());
		assertNull(ShopKeeper.record("order", "main_order_id", "M4401").get("card_pwd"));

		pwd.setPassword("123456");
		pass.findViewById(R.id.btn_ok).performClick();
		ShopKeeper.await(() -> "1".equals(String.valueOf(ShopKeeper.record("order", "main_order_id", "M4401").get("order_pay_status"))));
		Map<String, Object> paid = ShopKeeper.record("order", "main_order_id", "M4401");
		assertEquals(EncryptUtils.toMD5("123456"), paid.get("card_pwd"));
		assertEquals("0", String.valueOf(paid.get("order_way")));

		// 完成页: 服务已结束, 查看详情 opens the compound order's detail
		ShopKeeper.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent done = shadowOf(a).getNextStartedActivity();
		assertEquals(StaffFirstCostCmpSub.class.getName(), done.getComponent().getClassName());
		StaffFirstCostCmpSub cmp = Robolectric.buildActivity(StaffFirstCostCmpSub.class, done).setup().get();
		assertEquals("服务已结束", ((TextView) cmp.findViewById(R.id.tv_desc)).getText().toString());
		cmp.findViewById(R.id.login_lookdetail2).performClick();
		Intent detail = shadowOf(cmp).getNextStartedActivity();
		assertEquals(CompoundOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("M4401", detail.getStringExtra("MAIN_ORDER_ID"));
	}

	@Test
	public void withoutCardPasswordTheOrderIsSettledOnConfirm() throws Exception {
		int shop = ShopKeeper.login();
		Map<String, Object> o = new HashMap<String, Object>();
		o.put("main_order_id", "M4402");
		o.put("main_order_status", 0);
		o.put("order_pay_status", 0);
		o.put("pwd_flag", 0);
		o.put("has_sms_fee", 0);
		o.put("money_cost", 0);
		o.put("card_cost", 100);
		o.put("order_list", new ArrayList<Object>(Arrays.asList(line(3, "肩颈护理", 100, 2))));
		TestApp.server.put("order", o, String.valueOf(shop));
		Map<String, Object> rule = new HashMap<String, Object>(); // 店铺的短信计费规则
		rule.put("rules", "{\"marketingSms\":0.1,\"consumptionSms\":0.05,\"timeSms\":0.05}");
		TestApp.server.put("smsctl.sms.rule", rule, String.valueOf(shop));
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CompoundOrderPayWait.class).putExtra("ORDER_ID", "M4402");
		CompoundOrderPayWait a = Robolectric.buildActivity(CompoundOrderPayWait.class, in).setup().get();
		ViewGroup lines = a.findViewById(R.id.ly_order_content);
		ShopKeeper.await(() -> lines.getChildCount() == 1);

		a.findViewById(R.id.tv_ok).performClick();
		Dialog done = ShadowDialog.getLatestDialog();
		ShopKeeper.settle();
		assertEquals("完成本次消费?", ((TextView) done.findViewById(R.id.tv_title)).getText().toString());
		done.findViewById(R.id.btn_ok).performClick();
		ShopKeeper.await(() -> "1".equals(String.valueOf(ShopKeeper.record("order", "main_order_id", "M4402").get("order_pay_status"))));
		assertNull(ShopKeeper.record("order", "main_order_id", "M4402").get("card_pwd"));
	}
}
