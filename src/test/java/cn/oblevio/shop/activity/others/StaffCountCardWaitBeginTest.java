/*
 * Opens the wait-to-begin screen as the count card's booking branch does and presses its confirm.
 * callerIntent books a real consumption for tomorrow at 10:00 on the test server. It copies the
 * server's answer (order id, number, token, pay url, service time) into a MsgData, which it stores
 * under the screen's class rather than in the intent. The test checks that the screen shows the
 * customer and the booked date, that confirming sets the order's start_time, and that the next
 * screen is StaffCountCardWaitCmp with the same order id.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** 耗卡预约 等待开始: the booked order as the count card hands it over, and 开始 starting it on the server. */
@RunWith(RobolectricTestRunner.class)
public class StaffCountCardWaitBeginTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** As StaffCountCard's 预约 branch: books the consumption for tomorrow 10:00 and fills the MsgData from its answer. */
	public static Intent callerIntent() {
		int customId = CardOrders.customer();
		int cardId = CardOrders.countCard(customId, 57, 10);
		// 86400000 ms is 24 hours, so the date is tomorrow in yyyy-MM-dd, with the time fixed at
		// 10:00:00.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)) + " 10:00:00";
		// Item 57, 3 uses, 90 and 90; the MsgData below repeats these numbers so screen and server
		// agree.
		JSONObject jo = CardOrders.consume(customId, cardId, 57, 3, 90f, 90f, date);
		StaffCountCardWaitBegin.MsgData data = new StaffCountCardWaitBegin.MsgData();
		data.date = date;
		data.card_id = cardId;
		data.custom_id = customId;
		data.custom_name = CardOrders.CUSTOM_NAME;
		data.human_cost = 10f;
		data.item_id = 57;
		data.num = 3;
		data.bed_num = 2;
		data.price = 90f;
		data.pre_money = 90f;
		data.card_name = "护理十次卡";
		data.item_data = "(30分钟)";
		data.custom_mobile = CardOrders.CUSTOM_MOBILE;
		data.item_name = CardOrders.ITEM_NAME;
		data.phone = CardOrders.CUSTOM_MOBILE;
		data.order_exs = CardOrders.orderExs(10);
		data.timeLong = "(30分钟)";
		data.rom = CardOrders.ROM;
		// The fields from here to order_accesstoken come from the server's answer, so the screen
		// acts on the order just booked.
		data.shop_id = JSONUtil.getInt(jo, "shop_id");
		data.cage = "(30分钟)";
		data.order_note = "";
		data.order_id = JSONUtil.getInt(jo, "order_id");
		data.service_time = JSONUtil.getString(jo, "service_time");
		data.pay_url = JSONUtil.getString(jo, "pay_url");
		data.order_num = JSONUtil.getString(jo, "order_num");
		data.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
		data.staffname = CardOrders.STAFF_NAME;
		// The data is stored in BaseActivity's per-class extras under DATA_OBJ_KEY, which is why
		// the returned intent carries nothing.
		BaseActivity.putExtras(StaffCountCardWaitBegin.class, StaffCountCardWaitBegin.DATA_OBJ_KEY, data);
		return new Intent(RuntimeEnvironment.getApplication(), StaffCountCardWaitBegin.class);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w320dp-h470dp")
	public void startingTheBookingStartsItsOrder() throws Exception {
		StaffCountCardWaitBegin a = screens.open(StaffCountCardWaitBegin.class, callerIntent());
		// The order is found by its item id 57, which only this test books.
		Map<String, Object> order = ShopKeeper.record("order", "item_id", 57);
		assertEquals(CardOrders.CUSTOM_NAME, ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		// The booked time shown must be the date the server stored, not a value built on the
		// screen.
		assertEquals(String.valueOf(order.get("date")), ((TextView) a.findViewById(R.id.tv_yytime)).getText().toString());

		PictureWord.reads(a.findViewById(R.id.ly_reback), "撤销"); // the page's foot, scrolled to at 320x470
		// Confirm is pressed through PictureWord after its label is checked, then the screen is
		// awaited to close.
		PictureWord.tap(a.findViewById(R.id.login_ok_layout), "确定");
		ShopKeeper.await(a::isFinishing);
		assertNotNull(ShopKeeper.record("order", "order_id", order.get("order_id")).get("start_time"));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StaffCountCardWaitCmp.class.getName(), next.getComponent().getClassName());
		// The next screen's data is read from BaseActivity's per-class store under DATA_OBJ, the
		// same way this screen's data was put in.
		StaffCountCardWaitCmp.MsgData handed = BaseActivity.getExtras(StaffCountCardWaitCmp.class, "DATA_OBJ");
		BaseActivity.getExtras(StaffCountCardWaitCmp.class, "JSON_OBJ");
		assertEquals(String.valueOf(order.get("order_id")), String.valueOf(handed.order_id));
	}
}
