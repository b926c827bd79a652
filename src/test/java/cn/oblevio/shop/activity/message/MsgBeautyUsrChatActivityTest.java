/*
 * Checks that an "FW01" push shows in the system message list with its content and its send time.
 * Tapping the content must then open the web view activity, with the pushed jump_url handed over
 * as the "URL" extra.
 */
package cn.oblevio.shop.activity.message;

import static cn.oblevio.shop.service.PushServiceTest.connected;
import static cn.oblevio.shop.service.PushServiceTest.firstRow;
import static cn.oblevio.shop.service.PushServiceTest.push;
import static cn.oblevio.shop.service.PushServiceTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.webview.ShopWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** System messages (FW01 pushes), opened from the message tab; a message with a link opens it in the web view. */
@RunWith(RobolectricTestRunner.class)
public class MsgBeautyUsrChatActivityTest {

	@Test
	public void showsPushedSystemMessageAndOpensItsLink() throws Exception {
		connected();
		// The jump_url field gives the message its link, and msg_createDate comes back unchanged
		// as the row's send time.
		push("FW01", new JSONObject().put("msg_title", "系统通知").put("msg_content", "预约功能已更新")
				.put("msg_createDate", "2026-12-14 08:00:00").put("jump_url", "http://127.0.0.1/news/1").toString());
		MsgBeautyUsrChatActivity sys = Robolectric.buildActivity(MsgBeautyUsrChatActivity.class).setup().get();
		View row = firstRow(sys);
		assertEquals(" 预约功能已更新 ", text(row, R.id.tv_chatcontentLeft));
		// The send time is checked in the same row, so content and time must come from the same
		// pushed message.
		assertEquals("2026-12-14 08:00:00", text(row, R.id.tv_sendtimeLeft));

		// The click goes to the content text view itself, not to the whole row.
		row.findViewById(R.id.tv_chatcontentLeft).performClick();
		// Robolectric records the started intent instead of starting the activity, so the test
		// reads it from the activity's shadow.
		Intent web = shadowOf(sys).getNextStartedActivity();
		assertEquals(ShopWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1/news/1", web.getStringExtra("URL"));
	}
}
