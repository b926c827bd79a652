/*
 * Follows a pushed circle comment from the push channel to a stored reply. After logging in and
 * starting push, a C203 command is delivered over the test XMPP connection, with the comment JSON
 * Base64-encoded as its data. The circle message list then shows the comment. Tapping the row
 * opens a dialog whose 回复评论 entry opens a popup, and sending from that popup must store a
 * forum.topic.reply.reply record.
 */
package cn.oblevio.shop.activity.message;

import static cn.oblevio.shop.RegActivityTest.waitFor;
import static cn.oblevio.shop.ShopSession.clickText;
import static cn.oblevio.shop.ShopSession.loginKeeper;
import static cn.oblevio.shop.service.PushServiceTest.firstRow;
import static cn.oblevio.shop.service.PushServiceTest.startPush;
import static cn.oblevio.shop.service.PushServiceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Circle messages: a pushed comment on the user's reply (C203) is listed and answered from the list. */
@RunWith(RobolectricTestRunner.class)
public class MsgBeautyCircleActivityTest {

	@Test
	public void pushedCommentIsListedAndAnswered() throws Exception {
		loginKeeper("13800005301");
		startPush();
		String comment = new JSONObject().put("topic_id", 700).put("reply_id", 71).put("reply_reply_id", 72)
				.put("user_key", "u-55").put("user_name", "小雅").put("text", "这个方法有用")
				.put("topic_title", "夏季补水").put("create_date", "2026-12-14 14:00:00").toString();
		assertEquals(1, XMPPConnection.deliverIncoming("<iq type='command' id='p3'><oblevio xmlns='oblevio-push'><id>p3</id>"
				+ "<cmd>C203</cmd><data>" + EncryptUtils.toBase64(comment) + "</data></oblevio></iq>"));
		// Built after delivery, so the pushed message is already in place when the list first
		// loads.
		MsgBeautyCircleActivity circle = Robolectric.buildActivity(MsgBeautyCircleActivity.class).setup().get();
		View row = firstRow(circle);
		assertEquals("小雅", text(row, R.id.tv_user));
		assertEquals("这个方法有用", text(row, R.id.tv_content));
		assertTrue(text(row, R.id.tv_top).contains("夏季补水"));

		row.performClick();
		assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "回复评论"));
		// The reply box is a PopupWindow, reached through the application's shadow rather than the
		// activity.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) pop.findViewById(R.id.ed_content)).setText("谢谢支持");
		pop.findViewById(R.id.btn_send).performClick();
		waitFor(() -> !TestApp.server.records("forum.topic.reply.reply").isEmpty(), 50);
		Map<String, Object> sent = TestApp.server.records("forum.topic.reply.reply").get(0);
		assertEquals("谢谢支持", sent.get("text"));
		assertEquals("u-55", sent.get("to_user"));
		// The reply goes to the comment's author (user_key u-55) under its reply_id 71, not
		// reply_reply_id 72.
		assertEquals("71", String.valueOf(sent.get("reply_id")));
	}
}
