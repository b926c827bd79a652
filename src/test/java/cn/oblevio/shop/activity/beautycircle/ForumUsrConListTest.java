package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.UserDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 自己的关注列表: 列出服务端给的关注, 互相关注的显示为互相关注。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumUsrConListTest {

	@Test
	public void listsMyFollowsWithTheirState() throws Exception {
		ForumFixture.login();
		String me = UserDataUtils.getInstance().getUser_key();
		put("forum.index.follow", "to_user", me, "user_key", "k-li", "user_nickname", "小李", "is_follow", 2);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumUsrConList.class);
		intent.putExtra(ForumUsrConList.USER_KEY, me);
		intent.putExtra(ForumUsrConList.USER_NAME, "小美");
		ForumUsrConList a = Robolectric.buildActivity(ForumUsrConList.class, intent).setup().get();
		await(() -> a.getAdapter().getCount() > 0);
		View row = a.getAdapter().getView(0, null, a.getListView());
		assertEquals("小李", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("互相关注", ((TextView) row.findViewById(R.id.tv_con)).getText().toString().trim());
		assertEquals("小美的关注", ((TextView) a.findViewById(R.id.act_tv_title)).getText().toString());
	}
}
