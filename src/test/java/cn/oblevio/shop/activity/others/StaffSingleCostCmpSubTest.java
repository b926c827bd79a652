/*
 * Checks the order-finished screen against an order that already exists on the server.
 * callerIntent posts a cash single consumption directly, then fills MsgData with the same item,
 * count and prices. It parks MsgData with BaseActivity.putExtras under the screen's class, so the
 * Intent itself carries nothing. The test follows 查看详情 to the order detail screen, then matches
 * both the server record and the detail's shown count against what was posted.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.utils.StaffInfoUtil;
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

/** 等待评价 after a single order is done: handed the order as the finished consumption answers it; 查看详情 opens it from the server. */
@RunWith(RobolectricTestRunner.class)
public class StaffSingleCostCmpSubTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** A logged-in keeper's single order paid in cash (/custom/single/consumption), its MsgData as a finishing screen fills it. */
	public static Intent callerIntent() {
		int shop = ShopKeeper.login();
		// Stores the staff info with loan_status 0 before any screen opens, as
		// StaffSingleCostTest's setUp does.
		StaffInfoUtil.getInstance().refreshStaffInfoBean("{\"loan_status\":0}");
		UserDataUtils usr = UserDataUtils.getInstance();
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("shop_id", shop);
		// One handling staff line for the logged-in staff member, with the same cost 8 as
		// human_cost below.
		par.put("order_exs", "[{\"staff_id\":" + usr.getstaff_id() + ",\"staff_name\":\"店长\",\"massage_human_cost\":8}]");
		par.put("custom_id", 501);
		par.put("human_cost", 8);
		par.put("item_flag", 0);
		par.put("item_id", 31);
		par.put("num", 3);
		par.put("order_way", StaffSingleCost.ORDER_MONEY);
		// pre_money is price × num: 50 × 3 = 150.
		par.put("pre_money", 150);
		par.put("price", 50);
		par.put("staff_id", usr.getstaff_id());
		JSONObject jo = Utils.post(ShopKeeper.url("/shop.client/custom/single/consumption"), par, usr.getAccess_token()).jSONObj();
		StaffSingleCostCmpSub.MsgData data = new StaffSingleCostCmpSub.MsgData();
		// The id and pay_reward come from the server's answer, so the screen is handed the real
		// order.
		data.order_id = JSONUtil.getInt(jo, "order_id");
		data.shop_id = shop;
		data.item_id = 31;
		data.item_name = "肩颈按摩";
		data.num = 3;
		data.price = 50f;
		data.pre_money = 150f;
		data.paywaystr = "线下支付";
		data.pay_reward = JSONUtil.getString(jo, "pay_reward");
		// Must run before the Intent is used, because the screen reads its data from this
		// class-keyed store, not from the Intent.
		BaseActivity.putExtras(StaffSingleCostCmpSub.class, StaffSingleCostCmpSub.DATA_OBJ, data);
		return new Intent(RuntimeEnvironment.getApplication(), StaffSingleCostCmpSub.class);
	}

	@Test
	public void detailShowsTheOrderFromTheServer() throws Exception {
		StaffSingleCostCmpSub a = screens.open(StaffSingleCostCmpSub.class, callerIntent());
		assertEquals(View.GONE, a.findViewById(R.id.ly_frame).getVisibility()); // 线下支付: no online reward

		a.findViewById(R.id.login_lookdetail).performClick();
		Intent next = ScreenClicks.next(a, StaffCardStatDetail.class);
		// Looks the order up on the server by the id the screen put in the next Intent, which ties
		// that id to the posted order.
		Map<String, Object> o = ShopKeeper.record("order", "order_id", next.getIntExtra(StaffCardStatDetail.ORDER_ID, 0));
		assertEquals("31", String.valueOf(o.get("item_id")));
		StaffCardStatDetail detail = screens.open(StaffCardStatDetail.class, next);
		// The detail loads asynchronously and is expected to show 3次, the num posted above.
		ShopKeeper.await(() -> detail.findViewById(R.id.tv_count) != null
				&& "3次".equals(((TextView) detail.findViewById(R.id.tv_count)).getText().toString()));
	}
}
