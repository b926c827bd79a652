/*
 * Opens the wait-for-payment screen for a product with the data a product order is handed, and
 * checks what it shows. It then pays in cash and follows the result to the server. callerIntent
 * fills the MSG object, stores it with BaseActivity.putExtras under the key DATA_OBJ, and puts
 * FROM_TYPE 3 on the Intent to match the object's from_type. After the cash confirmation the
 * screen finishes. It hands a ConsumeOrderBean to the next screen through the same class-keyed
 * store, which is where the test finds the new order id.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.entity.order.ConsumeOrderBean;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 等待顾客支付 for a product, handed its MSG as 单次消费's product branch (ORDER_OTHER) does; cash stores the order. */
@RunWith(RobolectricTestRunner.class)
public class StaffSingleCostProductWaitTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** A logged-in keeper; the MSG and FROM_TYPE as StaffSingleCost puts them for a product (from_type 3). */
	public static Intent callerIntent() throws Exception {
		int shop = ShopKeeper.login();
		StaffSingleCostProductWait.MSG data = new StaffSingleCostProductWait.MSG();
		data.custom_id = "501";
		data.custom_name = "王芳";
		data.customer = "王芳";
		data.phone = "13912345678";
		data.human_cost = 10f;
		data.handprice = 10f;
		// item_flag 1 is expected back on the stored order at the end.
		data.item_flag = 1;
		data.flag = 2;
		data.item_id = 41;
		data.item_name = "玫瑰精油";
		data.content = "玫瑰精油";
		data.num = 3;
		data.order_way = StaffSingleCost.ORDER_MONEY;
		// pre_money 90 is price × num, 30 × 3; both the shown total and the stored order carry it.
		data.pre_money = 90f;
		data.price = 30f;
		data.item_price = 30f;
		data.from_type = 3;
		// order_exs is the JSON text form of the handling staff; order_exs_data holds the same
		// staff member as a parsed object list.
		data.order_exs = "[{\"staff_id\":71,\"staff_name\":\"店长\",\"massage_human_cost\":10}]";
		data.order_exs_data = Collections.singletonList(new JSONObject("{\"staff_id\":71,\"staff_name\":\"店长\"}"));
		data.staff_from_inner_data_entity = new StaffFromStaffList.InnerDataEntity();
		// Only the handling commission is set, 10, matching the expected line 经手10元 销售0元 with
		// sales at 0.
		data.staff_from_inner_data_entity.setHandle_money_tc(10f);
		data.staffname = "店长";
		data.staff = "店长";
		data.timeLong = "50ml";
		data.cage = "50ml";
		data.shop_id = shop;
		data.order_note = "";
		BaseActivity.putExtras(StaffSingleCostProductWait.class, "DATA_OBJ", data);
		return new Intent(RuntimeEnvironment.getApplication(), StaffSingleCostProductWait.class)
				.putExtra("FROM_TYPE", 3);
	}

	private static String text(StaffSingleCostProductWait a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void cashStoresTheConsumption() throws Exception {
		StaffSingleCostProductWait a = screens.open(StaffSingleCostProductWait.class, callerIntent());
		assertEquals("玫瑰精油", text(a, R.id.tv_content));
		assertEquals("3次", text(a, R.id.tv_itemNum));
		// 90.0元 is pre_money printed as a float with 元 appended.
		assertEquals("90.0元", text(a, R.id.tv_pricetotal));
		assertEquals("店长", text(a, R.id.tv_staff_from));
		assertEquals("经手10元 销售0元", text(a, R.id.tv_staff_tc));

		a.findViewById(R.id.ly_paymoney).performClick();
		// Confirms the cash payment in the dialog the click opens, which is the latest dialog
		// shown.
		ScreenClicks.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
		ShopKeeper.await(a::isFinishing);
		assertEquals(StaffFirstCostCmpSub.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// The finished order reaches StaffFirstCostCmpSub through the class-keyed extras rather
		// than the Intent, so order_id is read from there.
		ConsumeOrderBean done = BaseActivity.getExtras(StaffFirstCostCmpSub.class, StaffFirstCostCmpSub.DATA_OBJ);
		Map<String, Object> o = ShopKeeper.record("order", "order_id", done.order_id);
		assertEquals("41", String.valueOf(o.get("item_id")));
		assertEquals("3", String.valueOf(o.get("num")));
		// The cash path is expected to store order_way 0.
		assertEquals("0", String.valueOf(o.get("order_way")));
		assertEquals("1", String.valueOf(o.get("item_flag")));
		assertEquals(90f, Float.parseFloat(String.valueOf(o.get("pre_money"))), 0f);
	}
}
