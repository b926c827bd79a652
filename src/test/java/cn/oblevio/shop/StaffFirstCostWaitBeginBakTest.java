/*
 * Tests the old start-waiting screen. book posts a booking to the test server with the same
 * parameters the consumption pages send, and the server's answer fills the screen's data object.
 * Clicking start must finish the screen, leave a start_time on the order and hand on an intent for
 * the wait-complete screen. callerIntent is reused by the wait-complete test, so this booking is
 * also the first step of the later payment flows.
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
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 等待开始 (旧版): 消费页的预约单存到服务端后, 开始服务 (/custom/order/start) 后进入等待完成. */
@RunWith(RobolectricTestRunner.class)
public class StaffFirstCostWaitBeginBakTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** 店长登录, 如消费页 (StaffFirstCost) 的预约那样为顾客 周敏 下一单 面部护理 (2 次 × 98 元), 交给本页. */
	public static Intent callerIntent() {
		// The shop id returned by the login goes into both the data object and the booking.
		int shop = ShopKeeper.login();
		StaffFirstCostWaitBeginBak.MsgData data = new StaffFirstCostWaitBeginBak.MsgData();
		data.date = "2026-12-20 10:30:00";
		data.custom_id = 6013;
		data.custom_name = "周敏";
		data.item_flag = 0;
		data.item_id = 42;
		data.item_name = "面部护理";
		data.order_way = 0;
		data.phone = data.custom_mobile = "13922224444";
		// Price 98 times num 2 gives the pre_money of 196 that the screen shows as 196.0元.
		data.price = 98f;
		data.num = 2;
		data.pre_money = 196f;
		data.staffname = "店长";
		data.timeLong = data.cage = "60分钟";
		data.shop_id = shop;
		JSONObject jo = book(data.shop_id, data.custom_id, data.date, data.item_id, data.num, data.price, data.pre_money, data.human_cost);
		// The order id, service time, pay URL, order number and access token all come from the
		// server's answer, so the screen works on the order that was actually stored.
		data.order_id = JSONUtil.getInt(jo, "order_id");
		data.service_time = JSONUtil.getString(jo, "service_time");
		data.pay_url = JSONUtil.getString(jo, "pay_url");
		data.order_num = JSONUtil.getString(jo, "order_num");
		data.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
		// The data object goes through BaseActivity's extras store, keyed by the screen class and
		// DATA_OBJ_KEY, so the returned intent only names the target screen.
		BaseActivity.putExtras(StaffFirstCostWaitBeginBak.class, StaffFirstCostWaitBeginBak.DATA_OBJ_KEY, data);
		return new Intent(RuntimeEnvironment.getApplication(), StaffFirstCostWaitBeginBak.class);
	}

	/** A booking (no room picked, cash) posted as the consumption pages post it (/custom/single/consumption); the server's answer. */
	static JSONObject book(int shop, int customId, String date, int itemId, int num, float price, float preMoney, float humanCost) {
		// Starting from getPar keeps the app's common request parameters, and the booking fields
		// are added on top.
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", shop);
		par.put("order_id", 0);
		par.put("custom_id", customId);
		par.put("date", date);
		par.put("human_cost", humanCost);
		par.put("item_flag", 0);
		par.put("item_id", itemId);
		par.put("num", num);
		par.put("order_way", 0);
		par.put("pre_money", preMoney);
		par.put("price", price);
		par.put("order_note", "");
		par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
		// The URL points at the local test server's port, and the logged-in staff's access token
		// goes with the post.
		return Utils.post("http://127.0.0.1:" + TestApp.server.port() + "/shop.client/custom/single/consumption", par,
				UserDataUtils.getInstance().getAccess_token()).jSONObj();
	}

	@Test
	public void startingTheBookedOrderGoesOnToWaitForItsEnd() throws Exception {
		StaffFirstCostWaitBeginBak a = screens.open(StaffFirstCostWaitBeginBak.class, callerIntent());
		assertEquals("周敏", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("196.0元", ((TextView) a.findViewById(R.id.tv_price)).getText().toString());
		a.findViewById(R.id.login_ok_layout).performClick();
		await(a::isFinishing);
		// The start request shows up as a start_time on the order record found by this customer
		// id.
		assertNotNull(ShopKeeper.record("order", "custom_id", 6013).get("start_time"));
		// The next intent is opened for real to prove that it carries the booked item's name on to
		// the wait-complete screen.
		Intent next = ScreenClicks.next(a, StaffFirstCostWaitCmp.class);
		StaffFirstCostWaitCmp cmp = screens.open(StaffFirstCostWaitCmp.class, next);
		assertEquals("面部护理", ((TextView) cmp.findViewById(R.id.tv_itemName)).getText().toString());
	}
}
