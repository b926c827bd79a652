/*
 * Tests the fan search. 小李 and 小王 both follow 阿芳, and a different user then opens the search for
 * 阿芳's key. After the full list loads, typing 李 must leave only 小李, and clearing the box must
 * empty the list.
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
 * 粉丝搜索: 先列出全部粉丝, 输入关键字后只剩昵称含它的, 清空后列表清空。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumUsrFanzSearchListTest {

	@Test
	public void searchesTheFansByName() throws Exception {
		String fang = ForumFixture.loginAs("13900020221", "阿芳");
		ForumFixture.loginAs("13900020222", "小李");
		ForumFixture.follow(fang);
		ForumFixture.loginAs("13900020223", "小王");
		ForumFixture.follow(fang);
		ForumFixture.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumUsrFanzSearchList.class);
		// The search screen reads the key under the fan list's own constant.
		intent.putExtra(ForumUsrFanzList.USER_KEY, fang); // 如阿芳的粉丝列表所带
		ForumUsrFanzSearchList a = Robolectric.buildActivity(ForumUsrFanzSearchList.class, intent).setup().get();
		EditText search = (EditText) a.findViewById(R.id.ed_search);
		// Waiting for the first load before typing keeps that load from being mistaken for the
		// search result.
		await(() -> a.getAdapter().getCount() > 0);
		search.setText("李");
		await(() -> a.getAdapter().getCount() == 1);
		assertEquals("小李", ((TextView) a.getAdapter().getView(0, null, a.getListView()).findViewById(R.id.tv_name)).getText().toString());
		search.setText("");
		assertEquals(0, a.getAdapter().getCount());
	}
}
