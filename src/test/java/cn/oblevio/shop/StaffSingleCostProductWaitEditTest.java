/*
 * Tests the single-order pay-waiting screen as the order detail opens it. callerIntent logs in a
 * keeper and stores an unpaid single order, with one staff entry's card cut, on the test server.
 * It calls StaffSingleCostProductWaitEdit.startActivity from a plain activity and keeps the intent
 * once one has been started. The tests open that intent and check the shown fields. A cash payment
 * must finish the screen, start the completed-consumption screen and leave the server's order
 * paid, with order_way 0.
 */
package cn.oblevio.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.activity.others.StaffFirstCostCmpSub;
import cn.oblevio.shop.entity.order.ConsumeOrderBean;
import cn.oblevio.shop.utils.StaffInfoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** 等待顾客支付 (单项), opened as the order detail's "pay" does: StaffSingleCostProductWaitEdit.startActivity loads the order. */
@RunWith(RobolectricTestRunner.class)
public class StaffSingleCostProductWaitEditTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** A logged-in keeper's unpaid single order (info_type 0) on the server, opened through the screen's own opener. */
	public static Intent callerIntent() throws Exception {
		int shop = ShopKeeper.login();
		StaffInfoUtil.getInstance().refreshStaffInfoBean("{\"loan_status\":0}");
		// System.nanoTime makes the order number unique to each call, so the order_num lookup
		// finds this order and not an earlier one.
		String num = "SW" + System.nanoTime();
		Map<String, Object> o = new HashMap<String, Object>();
		o.put("item_name", "面部护理");
		o.put("item_id", 31);
		o.put("item_price", 60);
		// Two visits at 60 give the order_money and pre_money of 120, shown as 120.0元.
		o.put("num", 2);
		o.put("order_money", 120);
		o.put("pre_money", 120);
		// order_way starts at 5, so the later 0 shows that the cash payment changed it.
		o.put("order_way", 5);
		o.put("order_status", 0);
		o.put("order_pay_status", 0);
		o.put("order_num", num);
		o.put("custom_name", "王芳");
		o.put("custom_mobile", "13912345678");
		o.put("staff_name", "店长");
		o.put("flag", 0);
		// massage_time 60 is shown as (60分钟).
		o.put("massage_time", 60);
		o.put("info_type", 0);
		Map<String, Object> staff = new HashMap<String, Object>();
		staff.put("staff_id", 71);
		staff.put("staff_name", "店长");
		// card_cut 15 is shown as the handling fee (手工费：15元).
		staff.put("card_cut", 15);
		o.put("order_exs", new ArrayList<Object>(Arrays.asList(staff)));
		TestApp.server.put("order", o, String.valueOf(shop));
		// The server assigns the id, so it is read back from the stored record through its text
		// form.
		int id = Integer.parseInt(String.valueOf(ShopKeeper.record("order", "order_num", num).get("order_id")));
		// called from the order detail screen (OrderDetailServiceIml.toPayForOrder): an activity context
		ActivityController<Activity> detail = Robolectric.buildActivity(Activity.class).setup();
		StaffSingleCostProductWaitEdit.startActivity(detail.get(), id, shop);
		// startActivity loads the order before it launches, so the test polls until an intent has
		// been started.
		ShopKeeper.await(() -> shadowOf(detail.get()).peekNextStartedActivity() != null);
		Intent in = shadowOf(detail.get()).getNextStartedActivity();
		detail.destroy();
		return in;
	}

	private static String text(StaffSingleCostProductWaitEdit a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheOrderAndCashSettlesIt() throws Exception {
		Intent in = callerIntent();
		StaffSingleCostProductWaitEdit a = screens.open(StaffSingleCostProductWaitEdit.class, in);
		// ShopKeeper.settle is called after opening, before any field is read.
		ShopKeeper.settle();
		assertEquals("面部护理", text(a, R.id.tv_content));
		assertEquals("(60分钟)", text(a, R.id.tv_timelong));
		assertEquals("2次", text(a, R.id.tv_itemNum));
		assertEquals("120.0元", text(a, R.id.tv_pricetotal));
		assertEquals("王芳", text(a, R.id.tv_customer));
		assertEquals("(手工费：15元)", text(a, R.id.tv_handleprice));

		a.findViewById(R.id.ly_paymoney).performClick();
		ShopKeeper.await(a::isFinishing);
		// The completion screen's launch is read from the application's shadow.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StaffFirstCostCmpSub.class.getName(), next.getComponent().getClassName());
		// The finished order comes from BaseActivity's extras store under the completion screen's
		// DATA_OBJ key, and its order_id finds the server record.
		ConsumeOrderBean done = BaseActivity.getExtras(StaffFirstCostCmpSub.class, StaffFirstCostCmpSub.DATA_OBJ);
		Map<String, Object> o = ShopKeeper.record("order", "order_id", done.order_id);
		assertEquals("0", String.valueOf(o.get("order_way")));
		assertEquals("1", String.valueOf(o.get("order_pay_status")));
	}

	@Test
	public void showsTheCustomersPhoneAsItIs() throws Exception {
		StaffSingleCostProductWaitEdit a = screens.open(StaffSingleCostProductWaitEdit.class, callerIntent());
		ShopKeeper.settle();
		// The stored mobile must be shown in parentheses, digit for digit.
		assertEquals("(13912345678)", text(a, R.id.tv_phone));
	}
}
