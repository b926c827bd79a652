package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.record;
import static cn.oblevio.shop.activity.others.ShopKeeper.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
		// 顾客详情的"发消息"
		StaffCustomSendMsg chat = Robolectric.buildActivity(StaffCustomSendMsg.class, new Intent()
				.putExtra("SHOP_ID", shopId).putExtra("CUSTOMER_NAME", "小龙女").putExtra("CUSTOMER_ID", 7301))
				.setup().get();
		((TextView) chat.findViewById(R.id.ed_content)).setText("明天上午有空位");
		chat.findViewById(R.id.btn_send).performClick();
		await(() -> record("custom.send", "content", "明天上午有空位") != null);
		assertEquals("7301", String.valueOf(record("custom.send", "content", "明天上午有空位").get("custom_id")));
		await(() -> shows(chat, "明天上午有空位"));
		assertFalse(shows(chat, "发送失败"));
	}
}
