package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 别人的粉丝列表: 标题带其昵称, 列出服务端给 to_user 的粉丝。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumUsrFanzListTest {

	@Test
	public void listsTheFansOfTheUserShown() throws Exception {
		ForumFixture.login();
		put("forum.index", "to_user", "k-fang", "user_key", "k-li", "user_nickname", "小李", "follow_me_count", 3);
		put("forum.index", "to_user", "k-other", "user_key", "k-wang", "user_nickname", "小王");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumUsrFanzList.class);
		intent.putExtra(ForumUsrFanzList.USER_KEY, "k-fang");
		intent.putExtra(ForumUsrFanzList.USER_NAME, "阿芳");
		ForumUsrFanzList a = Robolectric.buildActivity(ForumUsrFanzList.class, intent).setup().get();
		await(() -> a.getAdapter().getCount() > 0);
		assertEquals(1, a.getAdapter().getCount());
		TextView name = (TextView) a.getAdapter().getView(0, null, a.getListView()).findViewById(R.id.tv_name);
		assertEquals("小李", name.getText().toString());
		assertEquals("阿芳的粉丝", ((TextView) a.findViewById(R.id.act_tv_title)).getText().toString());
	}
}
