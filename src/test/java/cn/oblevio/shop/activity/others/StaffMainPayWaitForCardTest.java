/*
 * Builds the data that OpenCardAddRecord hands to the card-opening checkout and checks that screen
 * end to end. callerIntent makes sure the customer, the card and the shop's SMS rule exist on the
 * server. It fills a SendDataEntity from those records and the logged-in staff and stores it with
 * a no-op callback through BaseActivity.putExtras, so the intent itself carries no extras. The
 * test reads the shown fields, pays in cash and confirms the done dialog. It then waits for the
 * order record and expects StaffFirstCostCmpSub next. dropCard deletes the card after each test.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 开卡收银台 as OpenCardAddRecord's 提交 opens it: the customer and card the keeper picked, cash settles the opening on the server. */
@RunWith(RobolectricTestRunner.class)
public class StaffMainPayWaitForCardTest {

	/** The shop's customer 钱雯 and its card 玫瑰储值卡 on the server, handed over as OpenCardAddRecord.toPay builds them (no deposit, the keeper handling it). */
	public static Intent callerIntent() throws Exception {
		// The returned shop id fills shop_id and picks out this shop's SMS rule.
		int shop = ShopKeeper.login();
		if (ShopKeeper.record("custom", "custom_name", "钱雯") == null) { // 先前打开时已存入
			ShopKeeper.put("custom", "custom_name", "钱雯", "custom_mobile", "13911112222");
		}
		// Unlike the customer, the card is put on every call, which is why dropCard must remove
		// it.
		ShopKeeper.put("card", "card_name", "玫瑰储值卡", "card_type_name", "储值卡", "price", 800); // dropCard() takes it off again
		// Compared as strings because the stored shop_id may be a number or text.
		if (TestApp.server.records("smsctl.sms.rule").stream().noneMatch(r -> String.valueOf(shop).equals(String.valueOf(r.get("shop_id"))))) {
			ShopKeeper.put("smsctl.sms.rule", "rules", "{\"marketingSms\":0.1,\"consumptionSms\":0.05,\"timeSms\":0.05}"); // 店铺的短信计费规则 (完成对话框里显示短信费)
		}
		Map<String, Object> custom = ShopKeeper.record("custom", "custom_name", "钱雯");
		// Read back from the server to get the assigned ids, such as custom_id and card_type_id.
		Map<String, Object> card = ShopKeeper.record("card", "card_name", "玫瑰储值卡");
		UserDataUtils usr = UserDataUtils.getInstance();
		// The one staff entry credits the whole 800 as sell_result, with no labour share or pay
		// cut. It goes into order_exs as a JSON array string and into order_exs_data as a list.
		JSONObject staff = new JSONObject().put("staff_id", usr.getStaff_id()).put("staff_name", usr.getStaffInfo().getStaff_name())
				.put("labour_result", 0).put("sell_result", 800).put("pay_cut", 0);
		StaffMainPayWaitForCard.SendDataEntity sendData = new StaffMainPayWaitForCard.SendDataEntity();
		sendData.setShop_id("" + shop);
		sendData.setCustom_name(String.valueOf(custom.get("custom_name")));
		sendData.setCustom_mobile(String.valueOf(custom.get("custom_mobile")));
		sendData.setCardType(String.valueOf(card.get("card_type_name")));
		sendData.setGive_item_num("0");
		sendData.setGive_money(0);
		sendData.setGive_dingjing(0);
		// The stored price may be a number or text, so it goes through String.valueOf before
		// parsing; 800 becomes 800.0f.
		float price = Float.parseFloat(String.valueOf(card.get("price")));
		// "" + price gives "800.0", the same text later used for card_store_money and expected as
		// order_money.
		sendData.setCard_money("" + price);
		sendData.setFrom_staff(usr.getStaffInfo().getStaff_name());
		sendData.setOrder_exs(new JSONArray().put(staff).toString());
		// The staff-name variant is given the same JSON string, since the entry already holds
		// staff_name.
		sendData.setOrder_exs_withstaffname(sendData.getOrder_exs());
		sendData.setCard_name(String.valueOf(card.get("card_name")));
		sendData.setCard_store_money("" + price);
		sendData.setStaff_id("" + usr.getStaff_id());
		sendData.setCustom_id(String.valueOf(custom.get("custom_id")));
		sendData.setCard_type_id(String.valueOf(card.get("card_type_id")));
		sendData.setPay_money(price);
		sendData.setOrder_note("");
		sendData.setFlag(0);
		sendData.setOrder_exs_data(new ArrayList<JSONObject>(Arrays.asList(staff)));
		// Stored under the screen's class rather than in the intent; the screen reads DATA_KEY and
		// CALL_BACK_KEY from there.
		BaseActivity.putExtras(StaffMainPayWaitForCard.class, "DATA_KEY", sendData);
		// The callback does nothing, so results are observed only through the server records and
		// the started screen.
		BaseActivity.putExtras(StaffMainPayWaitForCard.class, "CALL_BACK_KEY", new StaffMainPayWaitForCard.PayCallBack() {
			@Override
			public void onResult(StaffMainPayWaitForCard.SendDataEntity data, boolean finish) {
			}
		});
		return new Intent(RuntimeEnvironment.getApplication(), StaffMainPayWaitForCard.class);
	}

	/** The shop's card list is counted by other tests. */
	@After
	public void dropCard() {
		// Finds the card by name to get the card_type_id the delete takes, after every test since
		// callerIntent adds a card each time.
		ShopKeeper.delete("/card/delete", "card_type_id", ShopKeeper.record("card", "card_name", "玫瑰储值卡").get("card_type_id"));
	}

	private static String text(StaffMainPayWaitForCard a, int id) {
		// Text of the TextView with the given id on the checkout screen.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void cashOpensTheCardOnTheServer() throws Exception {
		StaffMainPayWaitForCard a = Robolectric.buildActivity(StaffMainPayWaitForCard.class, callerIntent()).setup().get();
		assertEquals("钱雯", text(a, R.id.tv_name));
		assertEquals("玫瑰储值卡", text(a, R.id.tv_cardName));
		// The card type name is shown wrapped in parentheses.
		assertEquals("(储值卡)", text(a, R.id.tv_cardType));
		// The 800.0 float price, shown after the ￥ sign with one decimal.
		assertEquals("￥800.0", text(a, R.id.money_cost1));
		// Both from-staff fields show the logged-in keeper's staff name.
		assertEquals("店长", text(a, R.id.tv_fromstaff));
		assertEquals("店长", text(a, R.id.tv_staff_from));

		// tv_bt2 is the cash button; the order_way of "0" checked below is what it records.
		a.findViewById(R.id.tv_bt2).performClick();
		Dialog done = ShadowDialog.getLatestDialog();
		// Lets pending server replies arrive before the dialog's OK is pressed.
		ShopKeeper.settle();
		done.findViewById(R.id.btn_ok).performClick();
		// The order is written asynchronously, so the test waits for a record with the card's
		// name.
		ShopKeeper.await(() -> ShopKeeper.record("order", "card_name", "玫瑰储值卡") != null);
		Map<String, Object> order = ShopKeeper.record("order", "card_name", "玫瑰储值卡");
		// The order holds custom_id as text, so the server's id is compared through
		// String.valueOf.
		assertEquals(String.valueOf(ShopKeeper.record("custom", "custom_name", "钱雯").get("custom_id")), order.get("custom_id"));
		assertEquals("0", order.get("order_way"));
		// The order money is the same "800.0" text that was sent as the card's amount.
		assertEquals("800.0", order.get("order_money"));
		// The next screen starts only after the order is answered, so the test waits for it.
		ShopKeeper.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(StaffFirstCostCmpSub.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
