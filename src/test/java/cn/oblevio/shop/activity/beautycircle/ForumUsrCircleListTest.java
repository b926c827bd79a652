/*
 * Checks a user's joined-circles list. One follow record links a user key to one of two circles.
 * The row must show that circle's name and member count, and clicking it must open the circle.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 加入的圈子: 只列该用户加入的圈子, 显示圈子名和成员数, 点一行打开该圈子。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumUsrCircleListTest {

	@Test
	public void showsTheCircleAndOpensIt() throws Exception {
		ForumFixture.login();
		int themeId = put("forum.theme", "theme_name", "美甲圈", "intro", "指甲的事");
		put("forum.theme", "theme_name", "护肤圈");
		// Membership is a forum.follow.theme record, so the listed user need not be the one logged
		// in.
		put("forum.follow.theme", "theme_id", themeId, "user_key", "k-fang");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumUsrCircleList.class);
		intent.putExtra(ForumUsrCircleList.USER_KEY, "k-fang");
		intent.putExtra(ForumUsrCircleList.USER_NAME, "阿芳");
		ForumUsrCircleList a = Robolectric.buildActivity(ForumUsrCircleList.class, intent).setup().get();
		// Waits for exactly one row; listing the unjoined circle as well would make two and time
		// out.
		await(() -> a.getAdapter().getCount() == 1);
		View row = a.getAdapter().getView(0, null, a.getListView());
		assertEquals("美甲圈", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// "1": the single follow record makes the circle's only member.
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_add)).getText().toString());
		// The title is built from USER_NAME followed by 加入的圈子.
		assertEquals("阿芳加入的圈子", ((TextView) a.findViewById(R.id.act_tv_title)).getText().toString());
		row.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ForumDetail.class.getName(), next.getComponent().getClassName());
		assertEquals(themeId, next.getIntExtra("THEME_ID", 0));
	}
}
