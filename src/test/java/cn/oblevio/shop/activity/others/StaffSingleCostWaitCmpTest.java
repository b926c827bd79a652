/*
 * Opens the in-progress screen for a single order that callerIntent has already started on the
 * server, then revokes it. callerIntent fills MsgData as the older single-consumption form would
 * and posts the same values to /custom/single/consumption. It copies the answer's order_id and
 * order_accesstoken into MsgData. It stores both the raw answer and MsgData under the screen's
 * class, then returns an Intent with no extras. The test compares the start-time label with the
 * server's value, confirms 撤销 and checks the stored status.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** 等待完成 of a started single order, handed what 单次消费 "立即开始" builds (older StaffSingleCost); 撤销 closes it on the server. */
@RunWith(RobolectricTestRunner.class)
public class StaffSingleCostWaitCmpTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** A logged-in keeper's order started through /custom/single/consumption; its answer and the MsgData as the caller puts them. */
	public static Intent callerIntent() {
		int shop = ShopKeeper.login();
		UserDataUtils usr = UserDataUtils.getInstance();
		StaffSingleCostWaitCmp.MsgData data = new StaffSingleCostWaitCmp.MsgData();
		data.custom_id = 501;
		data.custom_name = "王芳";
		data.phone = "13912345678";
		data.custom_mobile = "13912345678";
		data.human_cost = 12f;
		data.item_flag = 0;
		data.item_id = 31;
		data.item_name = "面部护理";
		data.num = 2;
		data.order_way = StaffSingleCost.ORDER_MONEY;
		// pre_money is price × num: 50 × 2 = 100.
		data.pre_money = 100f;
		data.price = 50f;
		data.from_type = 2;
		// The staff line uses the logged-in staff id, with the same cost 12 as human_cost.
		data.order_exs = "[{\"staff_id\":" + usr.getstaff_id() + ",\"staff_name\":\"店长\",\"massage_human_cost\":12}]";
		data.staffname = "店长";
		data.timeLong = "60分钟";
		data.cage = "60分钟";
		data.rom = "A01";
		data.shop_id = shop;
		// The request is built from MsgData's own fields, so the server's order and what the
		// screen is handed agree.
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("shop_id", data.shop_id);
		par.put("order_id", data.bed_num);
		par.put("order_exs", data.order_exs);
		par.put("custom_id", data.custom_id);
		par.put("human_cost", data.human_cost);
		par.put("item_flag", data.item_flag);
		par.put("item_id", data.item_id);
		par.put("num", data.num);
		par.put("order_way", data.order_way);
		par.put("pre_money", data.pre_money);
		par.put("price", data.price);
		par.put("order_note", "");
		par.put("staff_id", usr.getstaff_id());
		JSONObject jo = Utils.post(ShopKeeper.url("/shop.client/custom/single/consumption"), par, usr.getAccess_token()).jSONObj();
		// order_id and the access token come from the post's answer, so they are set after it and
		// before MsgData is stored.
		data.order_id = JSONUtil.getInt(jo, "order_id");
		data.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
		// Both objects must be stored before the Intent is used, since the Intent carries no
		// extras of its own.
		BaseActivity.putExtras(StaffSingleCostWaitCmp.class, StaffSingleCostWaitCmp.JSON_OBJ, jo);
		BaseActivity.putExtras(StaffSingleCostWaitCmp.class, StaffSingleCostWaitCmp.DATA_OBJ, data);
		return new Intent(RuntimeEnvironment.getApplication(), StaffSingleCostWaitCmp.class);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w320dp-h470dp")
	public void showsTheStartedOrderAndRevokeClosesIt() throws Exception {
		StaffSingleCostWaitCmp a = screens.open(StaffSingleCostWaitCmp.class, callerIntent());
		// The screen's own msgData supplies the order id to look up on the server.
		int id = a.msgData.order_id;
		Map<String, Object> o = ShopKeeper.record("order", "order_id", id);
		// The label is the server's order_start_time with 开始 appended, so it must match the stored
		// value exactly.
		assertEquals(o.get("order_start_time") + "开始", ((TextView) a.findViewById(R.id.tv_begintm)).getText().toString());
		assertEquals("面部护理", ((TextView) a.findViewById(R.id.tv_itemName)).getText().toString());
		// The room A01 from MsgData is shown wrapped as (房号：A01).
		assertEquals("(房号：A01)", ((TextView) a.findViewById(R.id.tv_rom)).getText().toString());

		PictureWord.tap(a.findViewById(R.id.ly_reback), "撤销"); // the page's foot, scrolled to at 320x470
		// Confirms the revoke in the dialog the tap opens.
		ScreenClicks.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		ShopKeeper.await(a::isFinishing);
		// A revoked order is expected to be stored with order_status 3.
		assertEquals("3", String.valueOf(ShopKeeper.record("order", "order_id", id).get("order_status")));
	}
}
