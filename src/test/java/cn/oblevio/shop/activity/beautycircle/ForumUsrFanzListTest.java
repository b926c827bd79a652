/*
 * Tests the fan list of another user. 小丽 follows 阿芳, and 小王 follows 小丽. A separate plain login
 * then opens 阿芳's list with her key and name. The only row must be 小丽, with a fan count of 1 from
 * 小王, and the title must combine 阿芳's name with 的粉丝.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static org.junit.Assert.assertEquals;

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
 * 别人的粉丝列表: 标题带其昵称, 只列关注了她的用户, 带粉丝数。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumUsrFanzListTest {

	@Test
	public void listsTheFansOfTheUserShown() throws Exception {
		String fang = ForumFixture.loginAs("13900020203", "阿芳");
		String li = ForumFixture.loginAs("13900020204", "小丽");
		// The follow is made as the current session, 小丽, which makes her 阿芳's only fan.
		ForumFixture.follow(fang);
		ForumFixture.loginAs("13900020205", "小王");
		ForumFixture.follow(li);
		// Switching to another user makes this someone else's fan list rather than 阿芳's own.
		ForumFixture.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumUsrFanzList.class);
		intent.putExtra(ForumUsrFanzList.USER_KEY, fang); // 如阿芳的主页所带
		intent.putExtra(ForumUsrFanzList.USER_NAME, "阿芳");
		ForumUsrFanzList a = Robolectric.buildActivity(ForumUsrFanzList.class, intent).setup().get();
		await(() -> a.getAdapter().getCount() > 0);
		assertEquals(1, a.getAdapter().getCount());
		View row = a.getAdapter().getView(0, null, a.getListView());
		assertEquals("小丽", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_fanz)).getText().toString()); // 小王关注了小丽
		assertEquals("阿芳的粉丝", ((TextView) a.findViewById(R.id.act_tv_title)).getText().toString());
	}
}
