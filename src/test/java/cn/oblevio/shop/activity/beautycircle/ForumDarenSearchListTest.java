/*
 * Seeds two experts in one circle and one in another, opens ForumDarenSearchList for the circle
 * and types a keyword. It checks that the one expert in the circle whose nickname holds it is
 * left. The row must show the nickname and the expert type.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 达人搜索: 先列出圈子的全部达人, 输入关键字后只剩昵称含它的。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumDarenSearchListTest {

	@Test
	public void searchesTheCirclesExperts() throws Exception {
		ForumFixture.login();
		int theme = put("forum.theme", "theme_name", "达人圈");
		put("user", "theme_id", theme, "user_key", "k-d", "is_expert", 1, "user_other_name", "美甲达人", "expert_type", "美甲师");
		put("user", "theme_id", theme, "user_key", "k-e", "is_expert", 1, "user_other_name", "护肤达人", "expert_type", "护肤师");
		// This nickname also holds "美甲", but it belongs to theme + 1, so the search must stay
		// within the circle: the count drops to 1, not 2.
		put("user", "theme_id", theme + 1, "user_key", "k-f", "is_expert", 1, "user_other_name", "美甲老手", "expert_type", "美甲师");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumDarenSearchList.class);
		intent.putExtra("THEME_ID", theme);
		ForumDarenSearchList a = Robolectric.buildActivity(ForumDarenSearchList.class, intent).setup().get();
		// Waits for the circle's first full list before typing, so the later count reflects the
		// search.
		await(() -> a.getAdapter().getCount() > 0);
		((EditText) a.findViewById(R.id.ed_search)).setText("美甲");
		await(() -> a.getAdapter().getCount() == 1);
		View row = a.getAdapter().getView(0, null, a.getListView());
		assertEquals("美甲达人", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// This screen prefixes the type with "认证达人:", while ForumDaren uses "达人认证:".
		assertEquals("认证达人:美甲师", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
	}
}
