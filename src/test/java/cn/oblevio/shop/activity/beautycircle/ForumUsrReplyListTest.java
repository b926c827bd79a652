package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.utils.UserDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 自己的回复: 带图的回复前加 [图片]; 长按删除后服务端删掉回复, 列表去掉这一行。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumUsrReplyListTest {

	@Test
	public void deletesMyReplyOnLongClick() throws Exception {
		ForumFixture.login();
		String me = UserDataUtils.getInstance().getUser_key();
		int replyId = put("forum.topic.reply", "topic_id", 7, "reply_text", "好看");
		put("forum.index.reply", "to_user", me, "reply_id", replyId, "topic_id", 7, "reply_text", "好看",
				"reply_img_url", "http://127.0.0.1/a.png");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumUsrReplyList.class);
		intent.putExtra(ForumUsrReplyList.USER_KEY, me);
		intent.putExtra("IS_MINE", true);
		ForumUsrReplyList a = Robolectric.buildActivity(ForumUsrReplyList.class, intent).setup().get();
		await(() -> a.getAdapter().getCount() == 1);
		View row = a.getAdapter().getView(0, null, a.getListView());
		assertEquals("[图片]好看", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

		row.performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> a.getAdapter().getCount() == 0);
		assertTrue(TestApp.server.records("forum.topic.reply").stream().noneMatch(x -> x.get("id").equals((long) replyId)));
	}
}
