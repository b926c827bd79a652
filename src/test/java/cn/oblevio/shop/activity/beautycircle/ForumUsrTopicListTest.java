package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.UserDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 我发表的话题: 精华帖带精华标记, 点开帖子详情。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumUsrTopicListTest {

	@Test
	public void showsMyTopicAndOpensIt() throws Exception {
		ForumFixture.login();
		String me = UserDataUtils.getInstance().getUser_key();
		put("forum.index", "to_user", me, "collect_type", 1, "topic_id", 7, "topic_title", "指甲怎么养", "theme_name", "美甲圈",
				"is_highlight", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumUsrTopicList.class);
		intent.putExtra("USER_KEY", me);
		intent.putExtra("IS_MINE", true);
		ForumUsrTopicList a = Robolectric.buildActivity(ForumUsrTopicList.class, intent).setup().get();
		await(() -> a.getAdapter().getCount() == 1);
		View row = a.getAdapter().getView(0, null, a.getListView());
		assertEquals("指甲怎么养", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_isBig).getVisibility());
		assertEquals("小美发表的话题", ((TextView) a.findViewById(R.id.act_tv_title)).getText().toString());
		row.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PostDetail.class.getName(), next.getComponent().getClassName());
		assertEquals(7, next.getIntExtra("POST_ID", 0));
	}
}
