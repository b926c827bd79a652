/*
 * Seeds an expert in the circle, an expert in another circle and a plain member of the circle. It
 * opens ForumDaren for the circle and checks that the list holds only the first, with its expert
 * type.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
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
 * 圈子的达人列表: 只列该圈子里后台标为达人的用户, 带达人认证。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumDarenTest {

	@Test
	public void listsTheExpertsOfTheCircle() throws Exception {
		ForumFixture.login();
		int theme = put("forum.theme", "theme_name", "达人圈");
		put("user", "theme_id", theme, "user_key", "k-d", "is_expert", 1, "user_other_name", "美甲达人", "expert_type", "美甲师");
		// An expert of another circle, left out by theme.
		put("user", "theme_id", theme + 1, "user_key", "k-e", "is_expert", 1, "user_other_name", "护肤达人", "expert_type", "护肤师");
		// A member of the circle without is_expert, left out by the expert flag.
		put("user", "theme_id", theme, "user_key", "k-n", "user_other_name", "圈里的新人");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumDaren.class);
		intent.putExtra("THEME_ID", theme);
		ForumDaren a = Robolectric.buildActivity(ForumDaren.class, intent).setup().get();
		await(() -> a.getAdapter().getCount() > 0);
		// Exactly one row once the list has loaded, so both other users were filtered out.
		assertEquals(1, a.getAdapter().getCount());
		View row = a.getAdapter().getView(0, null, a.getListView());
		assertEquals("美甲达人", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("达人认证:美甲师", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
	}
}
