/*
 * Books a real order on the server and hands it to the StaffSingleCostWaitBegin screen, then
 * checks the screen's amounts and that starting the order records a start time and opens the
 * wait-for-completion screen. callerIntent logs the shop keeper in and fills a MsgData. It books
 * the order through StaffFirstCostWaitBeginBakTest.book and copies the server's order id, number,
 * service time and token into the data. It stores the data for the screen before returning the
 * intent. The test opens the screen through the OpenedScreens rule, clicks start, waits for the
 * screen to finish and follows the next screen it started.
 */
package cn.oblevio.shop;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopKeeper;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 等待开始 (单次消费): 旧版消费页 (StaffSingleCost) 的预约单存到服务端后交给本页, 开始服务后进入等待完成. */
@RunWith(RobolectricTestRunner.class)
public class StaffSingleCostWaitBeginTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** 店长登录, 如 StaffSingleCost 的预约那样为顾客 吴佳 下一单 肩颈护理 (3 次 × 80 元), 交给本页. */
	public static Intent callerIntent() {
		int shop = ShopKeeper.login();
		StaffSingleCostWaitBegin.MsgData data = new StaffSingleCostWaitBegin.MsgData();
		data.date = "2026-12-21 15:00:00";
		data.custom_id = 6014;
		data.custom_name = "吴佳";
		data.item_id = 44;
		data.item_name = "肩颈护理";
		data.phone = data.custom_mobile = "13922225555";
		data.price = 80f;
		data.num = 3;
		// The prepaid total is num × price, 3 × 80 = 240; the screen shows it as the float's
		// string, "240.0元".
		data.pre_money = 240f;
		data.staffname = "店长";
		data.human_cost = 12f;
		data.timeLong = data.cage = "45分钟";
		data.shop_id = shop;
		// The fields read below come from the server's answer, so the screen works on an order
		// record that exists there rather than on local values only.
		JSONObject jo = StaffFirstCostWaitBeginBakTest.book(data.shop_id, data.custom_id, data.date, data.item_id, data.num, data.price,
				data.pre_money, data.human_cost);
		data.order_id = JSONUtil.getInt(jo, "order_id");
		data.service_time = JSONUtil.getString(jo, "service_time");
		data.order_num = JSONUtil.getString(jo, "order_num");
		data.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
		// The returned intent carries no extras, so the data reaches the screen only through this
		// store, keyed by the screen class and DATA_OBJ_KEY; it must be filled before the intent
		// is used.
		BaseActivity.putExtras(StaffSingleCostWaitBegin.class, StaffSingleCostWaitBegin.DATA_OBJ_KEY, data);
		return new Intent(RuntimeEnvironment.getApplication(), StaffSingleCostWaitBegin.class);
	}

	@Test
	public void startingTheBookedOrderGoesOnToWaitForItsEnd() throws Exception {
		StaffSingleCostWaitBegin a = screens.open(StaffSingleCostWaitBegin.class, callerIntent());
		assertEquals("240.0元", ((TextView) a.findViewById(R.id.tv_price)).getText().toString());
		// human_cost 12f prints as "12.0", inside the screen's own label text.
		assertEquals("(手工费：12.0元)", ((TextView) a.findViewById(R.id.tv_handleprice)).getText().toString());
		a.findViewById(R.id.login_ok_layout).performClick();
		// The click sends the start request; the screen finishes only once it has been answered,
		// so the server check below runs after it.
		await(a::isFinishing);
		assertNotNull(ShopKeeper.record("order", "custom_id", 6014).get("start_time"));
		// ScreenClicks.next gives the intent the finished screen started for
		// StaffFirstCostWaitCmp, so the order is followed into the next step.
		StaffFirstCostWaitCmp cmp = screens.open(StaffFirstCostWaitCmp.class, ScreenClicks.next(a, StaffFirstCostWaitCmp.class));
		assertEquals("肩颈护理", ((TextView) cmp.findViewById(R.id.tv_itemName)).getText().toString());
	}
}
