/*
 * Opens the wait-for-review screen as StaffCountCardWaitCmp opens it after completing an order.
 * callerIntent consumes one use of a count card at once and completes it on the test server. It
 * then stores a MsgData with the order and shop ids under the screen's class. The test checks that
 * the order is paid, that the customer and item are shown, and that the detail button starts
 * StaffCardStatDetail with that order's id.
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

/** 耗卡 等待评价: the completed order as StaffCountCardWaitCmp builds its MsgData, and 查看详情 opening that order. */
@RunWith(RobolectricTestRunner.class)
public class StaffCountCardWaitCmpSubTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** As StaffCountCardWaitCmp after 完成 (/custom/order/off) of a started count-card order. */
	public static Intent callerIntent() {
		int customId = CardOrders.customer();
		int cardId = CardOrders.countCard(customId, 53, 10);
		// A null date means no booking; one use at 80, with pre_money also 80.
		JSONObject order = CardOrders.consume(customId, cardId, 53, 1, 80f, 80f, null);
		// Completing the order on the server is what sets order_pay_status to 1, as checked in the
		// test.
		CardOrders.complete(order);
		StaffCountCardWaitCmpSub.MsgData msg = new StaffCountCardWaitCmpSub.MsgData();
		msg.custom_name = CardOrders.CUSTOM_NAME;
		msg.phone = CardOrders.CUSTOM_MOBILE;
		msg.item_name = CardOrders.ITEM_NAME;
		msg.order_id = JSONUtil.getInt(order, "order_id");
		msg.price = 80f;
		msg.pre_money = 80f;
		msg.staffname = CardOrders.STAFF_NAME;
		msg.human_cost = 10f;
		msg.timeLong = "(30分钟)";
		msg.shop_id = JSONUtil.getInt(order, "shop_id");
		// Only the fields set above are filled, and the screen gets them from the per-class store
		// under DATA_OBJ, not from the intent.
		BaseActivity.putExtras(StaffCountCardWaitCmpSub.class, StaffCountCardWaitCmpSub.DATA_OBJ, msg);
		return new Intent(RuntimeEnvironment.getApplication(), StaffCountCardWaitCmpSub.class);
	}

	@Test
	public void lookingAtTheDetailOpensTheCompletedOrder() throws Exception {
		StaffCountCardWaitCmpSub a = screens.open(StaffCountCardWaitCmpSub.class, callerIntent());
		Object orderId = ShopKeeper.record("order", "item_id", 53).get("order_id");
		assertEquals("1", String.valueOf(ShopKeeper.record("order", "order_id", orderId).get("order_pay_status")));
		assertEquals(CardOrders.CUSTOM_NAME, ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(CardOrders.ITEM_NAME, ((TextView) a.findViewById(R.id.tv_content)).getText().toString());

		a.findViewById(R.id.login_lookdetail).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StaffCardStatDetail.class.getName(), next.getComponent().getClassName());
		// getIntExtra falls back to 0, so an intent without ORDER_ID reads "0" and fails the
		// match.
		assertEquals(String.valueOf(orderId), String.valueOf(next.getIntExtra("ORDER_ID", 0)));
	}
}
