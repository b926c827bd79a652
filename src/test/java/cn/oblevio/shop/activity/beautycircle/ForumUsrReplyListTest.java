/*
 * Tests the reply list. 阿梅 posts in a circle stored directly on the test server, and 阿竹 logs in
 * through loginKeeper and replies to the post. The reply list opened with IS_MINE must show the
 * reply text and a summary line naming the circle, the poster and the title. A long click followed
 * by the dialog's positive button must remove the row and the server's reply record.
 */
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 我的回复: 回复过的帖子列出回复内容、圈子、帖子和楼主; 长按删除后服务端删掉回复, 列表去掉这一行。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumUsrReplyListTest {

	@Test
	public void listsMyReplyAndDeletesItOnLongClick() throws Exception {
		// put stores a record and returns its id, which is then used as the circle for the post.
		int theme = put("forum.theme", "theme_name", "护肤圈");
		ForumFixture.loginAs("13900020208", "阿梅");
		int topic = ForumFixture.post(theme, "秋天怎么补水", "求推荐", false);
		ForumFixture.loginKeeper("13900020209", "阿竹");
		ForumFixture.reply(topic, "多喝水");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumUsrReplyList.class);
		intent.putExtra("IS_MINE", true); // 如我的页面所带
		ForumUsrReplyList a = Robolectric.buildActivity(ForumUsrReplyList.class, intent).setup().get();
		await(() -> a.getAdapter().getCount() == 1);
		View row = a.getAdapter().getView(0, null, a.getListView());
		assertEquals("多喝水", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		// replaceAll collapses every run of whitespace to one space, so the layout's spacing
		// between the parts does not affect the comparison.
		assertEquals("TA在 护肤圈 回复了 阿梅 的帖子 秋天怎么补水",
				((TextView) row.findViewById(R.id.tv_top)).getText().toString().replaceAll("\\s+", " "));

		// The long click opens a confirm dialog, and its positive button confirms the delete.
		row.performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> a.getAdapter().getCount() == 0);
		// This checks the server as well, so the test fails if the row vanished without the reply
		// being deleted.
		assertTrue(TestApp.server.records("forum.topic.reply").stream().noneMatch(x -> "多喝水".equals(x.get("text"))));
	}
}
