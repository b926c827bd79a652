/*
 * Checks that the friends' message list keeps only chats whose sender is in the follow set. Two
 * type "2" pushes arrive, one from a followed key and one from a key not followed. The list must
 * then hold a single data row, for the followed sender, and tapping it opens the chat with that
 * sender's key. The follow set is static, so the After method removes the key again.
 */
package cn.oblevio.shop.activity.message;

import static cn.oblevio.shop.RegActivityTest.waitFor;
import static cn.oblevio.shop.service.PushServiceTest.connected;
import static cn.oblevio.shop.service.PushServiceTest.firstRow;
import static cn.oblevio.shop.service.PushServiceTest.push;
import static cn.oblevio.shop.service.PushServiceTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.MsgUsrChat;
import cn.oblevio.shop.utils.UserConnRom;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Friends' messages: only chats with users the user follows, each opening its chat. */
@RunWith(RobolectricTestRunner.class)
public class MsgUsrFollowActivityTest {

	/**
	 * Sends a type "2" chat push whose JSON is Base64-encoded, carrying sender key, sender name,
	 * content and a fixed creation time.
	 */
	private static void message(String from, String name, String content) throws Exception {
		push("2", EncryptUtils.toBase64(new JSONObject().put("senderKey", from).put("senderUserName", name)
				.put("content", content).put("create_date", "2026-12-14 12:00:00").toString()));
	}

	@After
	public void unfollow() {
		// Without this removal the key would stay followed for later tests that run in the same
		// process.
		UserConnRom.remove("u-66"); // the follow set is static
	}

	@Test
	public void listsFollowedUsersOnlyAndOpensTheirChat() throws Exception {
		connected();
		UserConnRom.add("u-66"); // followed, as UserConTask records a follow
		// This sender's key was just added to the follow set, so its message must be listed.
		message("u-66", "阿美", "下周见");
		// This key was never followed, so its message must be filtered out of the list.
		message("u-67", "路人", "你好");
		MsgUsrFollowActivity friends = Robolectric.buildActivity(MsgUsrFollowActivity.class).setup().get();
		View row = firstRow(friends);
		// The row is taken first; the wait then lets any second row arrive, so an unfiltered
		// message would show as a count of 2.
		waitFor(() -> false, 5);
		ListView lv = friends.getListView();
		// The count excludes header and footer views, leaving data rows only.
		assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		assertEquals("阿美", text(row, R.id.tv_user));
		assertEquals("下周见", text(row, R.id.tv_content));

		row.performClick();
		Intent chat = shadowOf(friends).getNextStartedActivity();
		assertEquals(MsgUsrChat.class.getName(), chat.getComponent().getClassName());
		// TO_USER_KEY carries the senderKey of the tapped chat.
		assertEquals("u-66", chat.getStringExtra("TO_USER_KEY"));
	}
}
