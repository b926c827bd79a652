package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.UserDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 关注搜索: 输入关键字后列出关注里昵称含它的, 清空后列表清空。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumUsrConSearchListTest {

	@Test
	public void searchesMyFollowsByName() throws Exception {
		ForumFixture.login();
		String me = UserDataUtils.getInstance().getUser_key();
		put("forum.follow.user", "to_user", me, "user_key", "k-zhao", "user_nickname", "小赵");
		put("forum.follow.user", "to_user", me, "user_key", "k-qian", "user_nickname", "小钱");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumUsrConSearchList.class);
		intent.putExtra(ForumUsrConSearchList.USER_KEY, me);
		ForumUsrConSearchList a = Robolectric.buildActivity(ForumUsrConSearchList.class, intent).setup().get();
		cn.oblevio.shop.activity.others.ShopKeeper.settle(); // the list's first load is answered before the search
		EditText search = (EditText) a.findViewById(R.id.ed_search);
		search.setText("赵");
		await(() -> a.getAdapter().getCount() == 1);
		assertEquals("小赵", ((TextView) a.getAdapter().getView(0, null, a.getListView()).findViewById(R.id.tv_name)).getText().toString());
		search.setText("");
		assertEquals(0, a.getAdapter().getCount());
	}
}
