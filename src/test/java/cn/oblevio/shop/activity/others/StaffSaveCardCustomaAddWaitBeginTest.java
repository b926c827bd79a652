/*
 * Books a stored-card consumption on the server for 11:00 the next day and hands its MsgData to
 * the wait-for-start screen. The test checks that the booking time and the count of 2 are shown.
 * It then checks that 确定 sets a start time on the server and that the screen next opens
 * StaffSaveCardCustomAddWaitCmp. That screen's DATA_OBJ and JSON_OBJ must already be stored, with
 * the same order id.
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

/** 储值卡耗卡预约 等待开始: the booked order as StaffSaveCardCustomAdd hands it over, and 开始 starting it on the server. */
@RunWith(RobolectricTestRunner.class)
public class StaffSaveCardCustomaAddWaitBeginTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/**
	 * As StaffSaveCardCustomAdd's 预约 branch (toFinish2): books the consumption for tomorrow 11:00. That caller
	 * fills the order fields of this MsgData from the answer as StaffCountCard does for its own 等待开始.
	 */
	public static Intent callerIntent() {
		int customId = CardOrders.customer();
		int cardId = CardOrders.storedCard(customId, 54, 500f);
		// Adds 86,400,000 ms (one day) to now and keeps only the date, then appends 11:00:00. A
		// run on some day books 11:00 of the following day.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)) + " 11:00:00";
		// Two units at 50 with pre-money 100 and a date make this a booking rather than an
		// immediate start.
		JSONObject jo = CardOrders.consume(customId, cardId, 54, 2, 50f, 100f, date);
		StaffSaveCardCustomaAddWaitBegin.MsgData data = new StaffSaveCardCustomaAddWaitBegin.MsgData();
		data.date = date;
		data.card_id = cardId;
		data.custom_id = customId;
		data.custom_name = CardOrders.CUSTOM_NAME;
		data.human_cost = 10f;
		data.item_id = 54;
		data.item_name = CardOrders.ITEM_NAME;
		data.item_flag = 0;
		data.num = 2;
		data.bed_num = 2;
		data.price = 50f;
		data.order_way = 0;
		data.phone = CardOrders.CUSTOM_MOBILE;
		// count is a String here, unlike the int count in the wait-for-completion MsgData, and it
		// is what tv_sel_account shows.
		data.count = "2";
		data.count_price = 100f;
		data.pre_money = 100f;
		data.item_num = 10;
		data.order_exs = CardOrders.orderExs(10);
		data.staffname = CardOrders.STAFF_NAME;
		data.timeLong = "30";
		data.rom = CardOrders.ROM;
		data.shop_id = JSONUtil.getInt(jo, "shop_id");
		data.cage = "30";
		data.order_note = "";
		data.order_id = JSONUtil.getInt(jo, "order_id");
		data.service_time = JSONUtil.getString(jo, "service_time");
		data.pay_url = JSONUtil.getString(jo, "pay_url");
		data.order_num = JSONUtil.getString(jo, "order_num");
		data.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
		// This screen's data is stored under DATA_OBJ_KEY, not DATA_OBJ.
		BaseActivity.putExtras(StaffSaveCardCustomaAddWaitBegin.class, StaffSaveCardCustomaAddWaitBegin.DATA_OBJ_KEY, data);
		return new Intent(RuntimeEnvironment.getApplication(), StaffSaveCardCustomaAddWaitBegin.class);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w320dp-h470dp")
	public void startingTheBookingStartsItsOrder() throws Exception {
		StaffSaveCardCustomaAddWaitBegin a = screens.open(StaffSaveCardCustomaAddWaitBegin.class, callerIntent());
		Map<String, Object> order = ShopKeeper.record("order", "item_id", 54);
		// The shown booking time must equal the date stored on the server order.
		assertEquals(String.valueOf(order.get("date")), ((TextView) a.findViewById(R.id.tv_yytime)).getText().toString());
		assertEquals("2", ((TextView) a.findViewById(R.id.tv_sel_account)).getText().toString());

		PictureWord.reads(a.findViewById(R.id.ly_reback), "撤销"); // the page's foot, scrolled to at 320x470
		PictureWord.tap(a.findViewById(R.id.login_ok_layout), "确定");
		ShopKeeper.await(a::isFinishing);
		// Starting sets the order's start_time on the server.
		assertNotNull(ShopKeeper.record("order", "order_id", order.get("order_id")).get("start_time"));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StaffSaveCardCustomAddWaitCmp.class.getName(), next.getComponent().getClassName());
		// Both stored objects must exist for the next screen, and the handed order id must match
		// the server order's.
		StaffSaveCardCustomAddWaitCmp.MsgData handed = BaseActivity.getExtras(StaffSaveCardCustomAddWaitCmp.class, "DATA_OBJ");
		BaseActivity.getExtras(StaffSaveCardCustomAddWaitCmp.class, "JSON_OBJ");
		assertEquals(String.valueOf(order.get("order_id")), String.valueOf(handed.order_id));
	}
}
