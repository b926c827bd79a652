/*
 * Hands a started stored-card consumption to the wait-for-completion screen the way its caller
 * does. Both the MsgData and the server's raw answer are stored through BaseActivity.putExtras,
 * and IS_CHECK_CODE is passed on the intent. The first test completes the order through 确定 and the
 * dialog's OK button. It then checks on the server that the order is paid with an end time, that
 * the card fell from 500 to 380, and that data is stored for the next screen. The second test
 * gives the customer a card password. A wrong one shows 密码错误 and changes nothing; after 重新输入 the
 * right one settles the order and the card.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.view.GridPasswordView.GridPasswordView;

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

/** 储值卡耗卡 等待完成: the started order as StaffSaveCardCustomAdd hands it over, and 完成 settling it on the server and drawing on the card. */
@RunWith(RobolectricTestRunner.class)
public class StaffSaveCardCustomAddWaitCmpTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** As StaffSaveCardCustomAdd's 立即开始 branch (toFinish2): the consumption starts now, its answer and the MsgData are stored for this screen. */
	public static Intent callerIntent() {
		// The default case uses a fresh customer and checkCode 0, so no password is asked.
		return callerIntent(CardOrders.customer(), CardOrders.CUSTOM_NAME, 0);
	}

	/** The same for this customer's new 500 元 stored-value card; checkCode 1: her cards ask her password (pwd_flag), as StaffCardStatDetail passes it. */
	static Intent callerIntent(int customId, String name, int checkCode) {
		int cardId = CardOrders.storedCard(customId, 55, 500f);
		// Three units at 40 with no date start at once; 3 × 40 = 120 is the amount later drawn
		// from the 500 card.
		JSONObject jo = CardOrders.consume(customId, cardId, 55, 3, 40f, 120f, null);
		StaffSaveCardCustomAddWaitCmp.MsgData data = new StaffSaveCardCustomAddWaitCmp.MsgData();
		// order_way 0 with the 耗卡 label is shown on screen as "-耗卡".
		data.order_waystr = "耗卡";
		data.custom_id = customId;
		data.custom_name = name;
		data.human_cost = 10f;
		data.item_id = 55;
		data.item_flag = 0;
		data.num = 3;
		data.bed_num = 2;
		data.item_name = CardOrders.ITEM_NAME;
		data.order_way = 0;
		data.phone = CardOrders.CUSTOM_MOBILE;
		data.count = 3;
		data.pre_money = 120f;
		data.price = 40f;
		data.order_exs = CardOrders.orderExs(10);
		data.staffname = CardOrders.STAFF_NAME;
		data.timeLong = "30";
		data.item_num = 10;
		data.rom = CardOrders.ROM;
		data.shop_id = JSONUtil.getInt(jo, "shop_id");
		data.cage = "30";
		data.order_note = "";
		data.order_id = JSONUtil.getInt(jo, "order_id");
		data.service_time = JSONUtil.getString(jo, "service_time");
		data.pay_url = JSONUtil.getString(jo, "pay_url");
		data.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
		data.card_id = cardId;
		// Both the MsgData and the raw JSON answer must be stored before the screen opens, each
		// under its own key.
		BaseActivity.putExtras(StaffSaveCardCustomAddWaitCmp.class, StaffSaveCardCustomAddWaitCmp.DATA_OBJ, data);
		BaseActivity.putExtras(StaffSaveCardCustomAddWaitCmp.class, StaffSaveCardCustomAddWaitCmp.JSON_OBJ, jo);
		return new Intent(RuntimeEnvironment.getApplication(), StaffSaveCardCustomAddWaitCmp.class)
				.putExtra(StaffSaveCardCustomAddWaitCmp.IS_CHECK_CODE, checkCode);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w320dp-h470dp")
	public void completingTheOrderSettlesIt() throws Exception {
		StaffSaveCardCustomAddWaitCmp a = screens.open(StaffSaveCardCustomAddWaitCmp.class, callerIntent());
		Map<String, Object> order = ShopKeeper.record("order", "item_id", 55);
		// The start-time line is the server order's order_start_time followed by 开始.
		assertEquals(order.get("order_start_time") + "开始", ((TextView) a.findViewById(R.id.tv_begintm)).getText().toString());
		assertEquals("-耗卡", ((TextView) a.findViewById(R.id.tv_singleprice)).getText().toString());

		PictureWord.reads(a.findViewById(R.id.ly_reback), "撤销"); // the page's foot, scrolled to at 320x470
		PictureWord.tap(a.findViewById(R.id.login_ok_layout), "确定");
		// After 确定 a dialog appears asynchronously, so the test waits for its OK button before
		// clicking.
		ShopKeeper.await(() -> StaffCountCardWaitCmpTest.dialogButton(R.id.btn_ok) != null);
		StaffCountCardWaitCmpTest.dialogButton(R.id.btn_ok).performClick();
		ShopKeeper.await(a::isFinishing);
		Map<String, Object> done = ShopKeeper.record("order", "order_id", order.get("order_id"));
		// After completion the order's pay status is "1" and it has an end time.
		assertEquals("1", String.valueOf(done.get("order_pay_status")));
		assertNotNull(done.get("end_time"));
		assertEquals("380", String.valueOf(ShopKeeper.record("custom.card", "card_id", order.get("card_id")).get("card_money"))); // 500 - 120
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StaffFirstCostCmpSub.class.getName(), next.getComponent().getClassName());
		// Reads back the data the screen stored for StaffFirstCostCmpSub under DATA_OBJ.
		BaseActivity.getExtras(StaffFirstCostCmpSub.class, "DATA_OBJ");
	}

	@Test
	public void aCardWithAPasswordIsPaidOnlyWithIt() throws Exception {
		ShopKeeper.login();
		// 顾客的卡项支付密码是店里在云管理系统设的
		Map<String, Object> huang = ShopKeeper.record("custom", "custom_mobile", "13933335555");
		if (huang == null) {
			huang = ShopKeeper.put("custom", "custom_name", "黄蓉", "custom_mobile", "13933335555", "pay_pwd", EncryptUtils.toMD5("654321"));
		}
		StaffSaveCardCustomAddWaitCmp a = screens.open(StaffSaveCardCustomAddWaitCmp.class,
				callerIntent(Integer.parseInt(String.valueOf(huang.get("custom_id"))), "黄蓉", 1));
		Map<String, Object> order = ShopKeeper.record("order", "item_id", 55);
		a.findViewById(R.id.login_ok_layout).performClick();
		Dialog pass = ShadowDialog.getLatestDialog();
		// The password grid and a clickable OK must both exist before the test types, and settling
		// lets pending work finish first.
		ShopKeeper.await(() -> pass.findViewById(R.id.gpv_customUi) != null && pass.findViewById(R.id.btn_ok).hasOnClickListeners());
		ShopKeeper.settle();
		((GridPasswordView) pass.findViewById(R.id.gpv_customUi)).setPassword("111111");
		pass.findViewById(R.id.btn_ok).performClick();
		ShopKeeper.await(() -> StaffCountCardWaitCmpTest.dialogButton(R.id.view_alert_title) != null);
		assertEquals("密码错误", ((TextView) StaffCountCardWaitCmpTest.dialogButton(R.id.view_alert_title)).getText().toString());
		// After the refusal the order is still unpaid and the card keeps its full 500.
		assertEquals("0", String.valueOf(ShopKeeper.record("order", "order_id", order.get("order_id")).get("order_pay_status")));
		assertEquals("500", String.valueOf(ShopKeeper.record("custom.card", "card_id", order.get("card_id")).get("card_money")));

		StaffCountCardWaitCmpTest.dialogButton(R.id.view_alert_pos).performClick(); // 重新输入
		Dialog again = ShadowDialog.getLatestDialog();
		ShopKeeper.await(() -> again.findViewById(R.id.gpv_customUi) != null && again.findViewById(R.id.btn_ok).hasOnClickListeners());
		ShopKeeper.settle();
		((GridPasswordView) again.findViewById(R.id.gpv_customUi)).setPassword("654321");
		again.findViewById(R.id.btn_ok).performClick();
		// With the right password the screen finishes, the order is paid and the card is down to
		// 380.
		ShopKeeper.await(a::isFinishing);
		assertEquals("1", String.valueOf(ShopKeeper.record("order", "order_id", order.get("order_id")).get("order_pay_status")));
		assertEquals("380", String.valueOf(ShopKeeper.record("custom.card", "card_id", order.get("card_id")).get("card_money")));
	}
}
