/*
 * Tests the subject list of one section. Two subjects are stored, one under the section and one
 * under the next section id. The activity is opened with a title, template type 1 and the section
 * id. Only the first subject may appear, with its title and description. Clicking it must open
 * PostDetail with its sj_target_id.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.oblevio.shop.BarWord;
import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * 美丽专题: 列出该专题的条目 (标题、描述), 点话题条目打开帖子。
 */
@RunWith(RobolectricTestRunner.class)
public class MainForumBtTest {

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void listsTheSectionsSubjectsAndOpensATopic() throws Exception {
		ForumFixture.login();
		// The section id is set directly, not created as a section record. Subjects are linked to
		// it only through section_id.
		int section = 4711;
		// A subject of sj_type 5 carries a target id, which the click below is expected to pass on
		// as the post id.
		put("forum.section.subject", "section_id", section, "sj_type", 5, "sj_target_id", 4321,
				"sj_title", "补水三步", "sj_describe", "先爽肤水");
		// This subject sits under section + 1, so it must not show, which keeps the count at 1.
		put("forum.section.subject", "section_id", section + 1, "sj_type", 5, "sj_title", "别的专题");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainForumBt.class);
		intent.putExtra(MainForumBt.TITLE, "春季护肤");
		intent.putExtra(MainForumBt.TEMPLATE_TYPE, 1);
		intent.putExtra(MainForumBt.SECTION_ID, section);
		MainForumBt a = Robolectric.buildActivity(MainForumBt.class, intent).setup().get();
		ListAdapter rows = ((HeaderViewListAdapter) a.getListView().getAdapter()).getWrappedAdapter();
		await(() -> rows.getCount() > 0);
		assertEquals(1, rows.getCount());
		// Finds the 分享 entry in the title bar; the returned view is not used here.
		BarWord.item(a.getWindow().getDecorView(), "分享");
		View row = rows.getView(0, null, a.getListView());
		assertEquals("补水三步", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("先爽肤水", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		row.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PostDetail.class.getName(), next.getComponent().getClassName());
		// 4321 is the sj_target_id of the shown subject.
		assertEquals(4321, next.getIntExtra("POST_ID", 0));
	}
}
