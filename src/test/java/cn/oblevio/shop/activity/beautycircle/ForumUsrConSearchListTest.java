/*
 * Robolectric test of the follow search: three users are created, and the last one logged in, 阿孙,
 * follows the other two. The search activity is then opened with 阿孙's key. Typing 赵 must narrow
 * the list to the single followed name containing it, and clearing the box must empty the list.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 关注搜索: 输入关键字后列出关注的人里昵称含它的, 清空后列表清空。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumUsrConSearchListTest {

	@Test
	public void searchesMyFollowsByName() throws Exception {
		String zhao = ForumFixture.loginAs("13900020218", "小赵");
		String qian = ForumFixture.loginAs("13900020219", "小钱");
		String me = ForumFixture.loginAs("13900020220", "阿孙");
		ForumFixture.follow(zhao);
		ForumFixture.follow(qian);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumUsrConSearchList.class);
		intent.putExtra(ForumUsrConSearchList.USER_KEY, me);
		ForumUsrConSearchList a = Robolectric.buildActivity(ForumUsrConSearchList.class, intent).setup().get();
		// Without this, a late reply to the first load could land after the typed search and
		// change the count that the next wait checks.
		cn.oblevio.shop.activity.others.ShopKeeper.settle(); // the list's first load is answered before the search
		EditText search = (EditText) a.findViewById(R.id.ed_search);
		search.setText("赵");
		// Only 小赵 of the two followed names contains 赵, so the count settles at 1.
		await(() -> a.getAdapter().getCount() == 1);
		assertEquals("小赵", ((TextView) a.getAdapter().getView(0, null, a.getListView()).findViewById(R.id.tv_name)).getText().toString());
		search.setText("");
		// There is no wait here, so clearing the text must empty the adapter straight away.
		assertEquals(0, a.getAdapter().getCount());
	}
}
