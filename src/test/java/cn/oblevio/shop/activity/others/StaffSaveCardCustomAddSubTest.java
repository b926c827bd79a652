/*
 * Creates a customer with a 500 stored-value card and consumes item 56 once at 70 on the server.
 * The resulting MsgData is handed to the wait-for-review screen through BaseActivity.putExtras, so
 * the intent itself carries no extras. The test checks that the screen shows the customer's name
 * and 70.0元, and that 查看详情 starts StaffCardStatDetail with the order's id.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 储值卡扣卡核销 等待评价: the consumption as StaffSaveCardCustomAdd builds its MsgData, and 查看详情 opening that order. */
@RunWith(RobolectricTestRunner.class)
public class StaffSaveCardCustomAddSubTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/**
	 * As StaffSaveCardCustomAdd's 扣卡核销 (toFinish, item_flag 1): the MsgData it builds, with the order id of
	 * the server's answer (which that caller hands on in its ConsumeOrderBean).
	 */
	public static Intent callerIntent() {
		int customId = CardOrders.customer();
		int cardId = CardOrders.storedCard(customId, 56, 500f);
		// The consume call books one unit at 70, with a pre-money of 70 and no date.
		JSONObject jo = CardOrders.consume(customId, cardId, 56, 1, 70f, 70f, null);
		StaffSaveCardCustomAddSub.MsgData data = new StaffSaveCardCustomAddSub.MsgData();
		// The shop id is taken from the server's answer rather than from a login, so it matches
		// the order's shop.
		data.shop_id = JSONUtil.getInt(jo, "shop_id");
		data.custom_id = customId;
		data.custom_name = CardOrders.CUSTOM_NAME;
		data.human_cost = 10f;
		data.item_id = 56;
		data.item_flag = 1;
		data.num = 1;
		data.bed_num = 2;
		data.price = 70f;
		data.pre_money = 70f;
		data.item_name = "储值卡";
		data.phone = CardOrders.CUSTOM_MOBILE;
		data.item_num = 10;
		data.order_exs = CardOrders.orderExs(10);
		data.staffname = CardOrders.STAFF_NAME;
		data.timeLong = "30";
		data.order_note = "";
		// order_id comes from the answer. The test later compares the detail screen's extra with
		// the server record's id.
		data.order_id = JSONUtil.getInt(jo, "order_id");
		BaseActivity.putExtras(StaffSaveCardCustomAddSub.class, StaffSaveCardCustomAddSub.DATA_OBJ, data);
		return new Intent(RuntimeEnvironment.getApplication(), StaffSaveCardCustomAddSub.class);
	}

	@Test
	public void lookingAtTheDetailOpensTheOrder() throws Exception {
		StaffSaveCardCustomAddSub a = screens.open(StaffSaveCardCustomAddSub.class, callerIntent());
		// The order is found on the server by item 56, the item consumed in callerIntent.
		Object orderId = ShopKeeper.record("order", "item_id", 56).get("order_id");
		assertEquals(CardOrders.CUSTOM_NAME, ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("70.0元", ((TextView) a.findViewById(R.id.tv_getprice)).getText().toString());

		a.findViewById(R.id.login_lookdetail).performClick();
		// The detail screen's intent is read from the application's queue of started activities.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StaffCardStatDetail.class.getName(), next.getComponent().getClassName());
		assertEquals(String.valueOf(orderId), String.valueOf(next.getIntExtra("ORDER_ID", 0)));
	}
}
