/*
 * Checks the "my follows" list. Two users follow each other through their profile pages, and the
 * first user's list must show the second as a mutual follow.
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
 * 我的关注: 在别人主页点加关注后, 对方列在我的关注里; 对方也关注了我时显示为互相关注。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumUsrConListTest {

	@Test
	public void listsWhomIFollowAndMutualFollows() throws Exception {
		String lan = ForumFixture.loginKeeper("13900020201", "阿兰");
		String li = ForumFixture.loginAs("13900020202", "小李");
		assertEquals("已关注", ForumFixture.follow(lan));
		// Logging in again reuses the existing keeper record; this follow finds the earlier one
		// already made, so the button reads 互相关注.
		ForumFixture.loginKeeper("13900020201", "阿兰");
		assertEquals("互相关注", ForumFixture.follow(li));

		ForumUsrConList a = Robolectric.buildActivity(ForumUsrConList.class,
				new Intent(RuntimeEnvironment.getApplication(), ForumUsrConList.class)).setup().get(); // 我的页面不带 USER_KEY
		await(() -> a.getAdapter().getCount() > 0);
		// Only the one user followed is listed.
		assertEquals(1, a.getAdapter().getCount());
		View row = a.getAdapter().getView(0, null, a.getListView());
		assertEquals("小李", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("互相关注", ((TextView) row.findViewById(R.id.tv_con)).getText().toString().trim());
		assertEquals("阿兰的关注", ((TextView) a.findViewById(R.id.act_tv_title)).getText().toString());
	}
}
