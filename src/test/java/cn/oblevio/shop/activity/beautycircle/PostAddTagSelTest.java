/*
 * Checks that the label picker, opened from a post page that already carries a circle id and name,
 * lists a leading 全部 entry followed by that circle's labels and nothing else, and that the chosen
 * label reaches the post page. The two activities are built separately, so the picker's result is
 * handed to the post page by hand with receiveResult, using the same intent the post page started.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 发帖时选标签: 从发帖页打开, 列出 "全部" 和该圈的标签, 点一个后发帖页显示它。
 */
@RunWith(RobolectricTestRunner.class)
public class PostAddTagSelTest {

	@Test
	public void listsTheCirclesLabelsAndReturnsTheTappedOne() throws Exception {
		ForumFixture.login();
		int theme = put("forum.theme", "theme_name", "美发圈");
		int label = put("forum.theme.label", "theme_id", theme, "label_type", 1, "text", "烫发");
		// A label stored under the next circle id must stay out of the list, which is what gives
		// the count of 2 its meaning.
		put("forum.theme.label", "theme_id", theme + 1, "label_type", 1, "text", "别圈的标签");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostAdd.class);
		intent.putExtra(PostAdd.THEME_ID, theme);
		intent.putExtra(PostAdd.THEME_NAME, "美发圈");
		PostAdd post = Robolectric.buildActivity(PostAdd.class, intent).setup().get();
		post.findViewById(R.id.tv_label).performClick();
		Intent open = shadowOf(post).getNextStartedActivity();
		PostAddTagSel a = Robolectric.buildActivity(PostAddTagSel.class, open).setup().get();
		// Two rows: 全部 at position 0 and this circle's single label at 1.
		await(() -> a.getAdapter().getCount() == 2);
		assertEquals("全部", ((TextView) a.getAdapter().getView(0, null, a.getListView()).findViewById(R.id.tv_name)).getText().toString());
		assertFalse(ShopSession.shows(a.getListView(), "别圈的标签"));
		a.getAdapter().getView(1, null, a.getListView()).performClick();
		// The picker finishes with code 501, and its "label" extra carries the stored label's id.
		assertEquals(501, shadowOf(a).getResultCode());
		assertEquals(label, shadowOf(a).getResultIntent().getIntExtra("label", 0));
		shadowOf(post).receiveResult(open, 501, shadowOf(a).getResultIntent());
		assertEquals("烫发", ((TextView) post.findViewById(R.id.tv_label)).getText().toString());
	}
}
