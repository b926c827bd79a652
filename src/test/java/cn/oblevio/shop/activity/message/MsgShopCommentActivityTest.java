/*
 * Checks the D203 push path from end to end. A reply payload is delivered as a hand-built command
 * stanza and appears as a row in the shop message list. Opening that row starts the comment
 * screen, which must show the order's item, staff and price, with the user's comment and the
 * shop's reply. A tap on that screen's head then opens the order's record.
 */
package cn.oblevio.shop.activity.message;

import static cn.oblevio.shop.RegActivityTest.waitFor;
import static cn.oblevio.shop.service.PushServiceTest.connected;
import static cn.oblevio.shop.service.PushServiceTest.firstRow;
import static cn.oblevio.shop.service.PushServiceTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.ShopRecordDetail;

import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A shop's reply to the user's comment (push D203): a row in shop messages, opening the comment with the reply. */
@RunWith(RobolectricTestRunner.class)
public class MsgShopCommentActivityTest {

	@Test
	public void pushedReplyShowsUnderTheComment() throws Exception {
		connected();
		String reply = new JSONObject().put("order_id", 501).put("shop_id", 9).put("shop_name", "美颜店")
				.put("staff_name", "王姐").put("item_name", "补水护理").put("price", "198")
				.put("p_comment_message", "手法很好").put("comment_message", "谢谢惠顾")
				.put("time", "2026-12-14 13:00:00").put("i_time", "2026-12-13 18:00:00").toString();
		// This stanza is built by hand instead of through the push helper, with the JSON
		// Base64-encoded inside its data element, and exactly one delivery is expected.
		assertEquals(1, XMPPConnection.deliverIncoming("<iq type='command' id='p2'><oblevio xmlns='oblevio-push'><id>p2</id>"
				+ "<cmd>D203</cmd><data>" + EncryptUtils.toBase64(reply) + "</data></oblevio></iq>"));
		MsgShopActivity shops = Robolectric.buildActivity(MsgShopActivity.class).setup().get();
		View row = firstRow(shops);
		assertEquals("谢谢惠顾", text(row, R.id.tv_content));

		row.performClick();
		Intent in = shadowOf(shops).getNextStartedActivity();
		// The payload's order_id travels as the ORDER_ID int extra, and 0 is the default, so a
		// lost extra fails here.
		assertEquals(501, in.getIntExtra("ORDER_ID", 0));
		// The comment screen is built from the very intent the row started, so it sees the same
		// extras.
		MsgShopCommentActivity comment = Robolectric.buildActivity(MsgShopCommentActivity.class, in).setup().get();
		View head = comment.findViewById(R.id.ly_head);
		// The head is filled after a load, so the test waits, up to 50 rounds, until the item name
		// is not empty.
		waitFor(() -> text(head, R.id.tv_name).length() > 0, 50);
		assertEquals("补水护理", text(head, R.id.tv_name));
		// The screen adds words around the payload's values: the staff name follows "经手员工：" and
		// the price "198" gets "元" after it.
		assertEquals("经手员工：王姐", text(head, R.id.tv_staff));
		assertEquals("198元", text(head, R.id.tv_price));
		// The user's own comment (p_comment_message) is drawn on the right, and the shop's reply
		// (comment_message) on the left.
		assertEquals("手法很好", text(comment.getListView(), R.id.tv_chatcontentRight));
		assertEquals("谢谢惠顾", text(comment.getListView(), R.id.tv_chatcontentLeft));
		head.performClick(); // the order's record
		Intent record = shadowOf(comment).getNextStartedActivity();
		assertEquals(ShopRecordDetail.class.getName(), record.getComponent().getClassName());
		// The record screen gets the same ORDER_ID 501 that the message row passed on.
		assertEquals(501, record.getIntExtra("ORDER_ID", 0));
	}
}
