/*
 * Opens a chat with a staff member using the extras a shop page passes, then sends a message. The
 * message must then show in three places: as a "shop.reply" record on the server, as the user's
 * own right-hand row in the chat, and as the summary row of the shop message list.
 */
package cn.oblevio.shop.activity.message;

import static cn.oblevio.shop.RegActivityTest.waitFor;
import static cn.oblevio.shop.ShopSession.loginKeeper;
import static cn.oblevio.shop.ShopSession.shows;
import static cn.oblevio.shop.service.PushServiceTest.firstRow;
import static cn.oblevio.shop.service.PushServiceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A chat with a shop's staff member, opened as the shop's home pages open it. */
@RunWith(RobolectricTestRunner.class)
public class MsgShopMsgActivityTest {

	@Test
	public void sentMessageReachesServerChatAndShopList() throws Exception {
		loginKeeper("13800005201");
		// TO_USER_ID 33 is the recipient the server record must name, and TO_USER_NAME supplies
		// the name shown in the chat title.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MsgShopMsgActivity.class)
				.putExtra("MESSAGE_ID", 0).putExtra("TO_USER_ID", 33).putExtra("TO_USER_NAME", "王姐")
				.putExtra("TO_USER_URL", "").putExtra("SHOP_ID", 51).putExtra("SHOP_NAME", "丽人店");
		MsgShopMsgActivity chat = Robolectric.buildActivity(MsgShopMsgActivity.class, in).setup().get();
		// The title is built from TO_USER_NAME.
		assertTrue(shows(chat.getWindow().getDecorView(), "与王姐聊天中"));
		((TextView) chat.findViewById(R.id.ed_content)).setText("周六下午可以做护理吗");
		chat.findViewById(R.id.btn_send).performClick();
		// The input box is cleared once sending completes, so the test waits on the clear before
		// reading the server and the list.
		waitFor(() -> ((TextView) chat.findViewById(R.id.ed_content)).getText().length() == 0, 50);
		// Only one message is sent in this test, so the first "shop.reply" record is the one to
		// check.
		Map<String, Object> m = TestApp.server.records("shop.reply").get(0);
		assertEquals("周六下午可以做护理吗", m.get("message_content"));
		// to_user_id is compared through String.valueOf, so the check holds whether the server
		// stored a number or a string.
		assertEquals("33", String.valueOf(m.get("to_user_id")));
		View mine = firstRow(chat);
		// The user's own messages use the right-hand layout, so a visible ly_right shows the row
		// was drawn as sent by the user.
		assertTrue(mine.findViewById(R.id.ly_right).getVisibility() == View.VISIBLE);
		assertEquals("周六下午可以做护理吗", text(mine, R.id.tv_chatcontentRight));

		// A freshly built shop message list must already hold this conversation, showing the staff
		// name and the last content.
		View row = firstRow(Robolectric.buildActivity(MsgShopActivity.class).setup().get()); // the summary row
		assertEquals("王姐", text(row, R.id.tv_staff));
		assertEquals("周六下午可以做护理吗", text(row, R.id.tv_content));
	}
}
