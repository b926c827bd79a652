/*
 * Sends a chat message to a customer whose mobile has an app account. The test opens the customer
 * detail and waits for the server's answer to enable 发消息. It follows that button to
 * StaffCustomSendMsg, types and sends a text, then checks that the server stored the text under
 * this customer and that the chat shows it without 发送失败. The finally block deletes the customer so
 * that other tests do not see it.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.record;
import static cn.oblevio.shop.activity.others.ShopKeeper.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaffCustomSendMsgTest {

	@Test
	public void messageToAnAssociatedCustomerIsSent() throws Exception {
		int shopId = ShopKeeper.login();
		int customId = CardOrders.addCustomer("小龙女", ShopKeeper.MOBILE); // 她的手机号在 APP 里有账号
		try {
			// 顾客详情的"发消息"
			StaffCustomListDetail detail = Robolectric.buildActivity(StaffCustomListDetail.class,
					new Intent().putExtra("SHOP_ID", shopId).putExtra("CUSTOM_ID", customId)).setup().get();
			ShopKeeper.settle(); // the customer's answer sets the button (enabled in the layout, without its listener)
			// The button is enabled in the layout from the start, so waiting on isEnabled only
			// guards the wait; the click works once settle has let the answer attach the listener.
			await(() -> detail.findViewById(R.id.btn_register).isEnabled());
			detail.findViewById(R.id.btn_register).performClick();
			StaffCustomSendMsg chat = Robolectric.buildActivity(StaffCustomSendMsg.class,
					shadowOf(detail).getNextStartedActivity()).setup().get();
			((TextView) chat.findViewById(R.id.ed_content)).setText("明天上午有空位");
			chat.findViewById(R.id.btn_send).performClick();
			await(() -> record("custom.send", "content", "明天上午有空位") != null);
			// Compares as strings because the stored custom_id and the local int may have
			// different boxed types.
			assertEquals(String.valueOf(customId), String.valueOf(record("custom.send", "content", "明天上午有空位").get("custom_id")));
			await(() -> shows(chat, "明天上午有空位"));
			assertFalse(shows(chat, "发送失败"));
		} finally {
			// Runs even when an assertion fails, so the shared server never keeps this customer.
			ShopKeeper.delete("/custom/delete", "custom_id", customId);
		}
	}
}
