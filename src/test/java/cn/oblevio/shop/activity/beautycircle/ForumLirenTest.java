/*
 * Checks that a circle's expert list shows only experts whose theme_id is that circle; of the two
 * experts stored, one belongs to another circle.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 达人列表: 一个圈子的达人 (后台标为达人的用户, 只含该圈子的). */
@RunWith(RobolectricTestRunner.class)
public class ForumLirenTest {

	/** As a circle page does: its THEME_ID. The circle has one expert, another circle one more. */
	public static Intent callerIntent() {
		ForumFixture.login();
		int theme = put("forum.theme", "theme_name", "达人圈");
		// Experts are plain user records with is_expert 1 and a theme_id.
		put("user", "theme_id", theme, "user_key", "k-l", "is_expert", 1, "user_other_name", "美甲达人", "expert_type", "美甲师");
		put("user", "theme_id", 0, "user_key", "k-m", "is_expert", 1, "user_other_name", "护肤达人", "expert_type", "护肤师");
		return new Intent(RuntimeEnvironment.getApplication(), ForumLiren.class).putExtra(ForumLiren.THEME_ID, theme);
	}

	@Test
	public void listsTheCirclesExperts() throws Exception {
		ForumLiren a = Robolectric.buildActivity(ForumLiren.class, callerIntent()).setup().get();
		// Waits for any row and then requires exactly one, so a row for the other circle's expert
		// would fail; the name is read from nick_name.
		await(() -> a.getAdapter().getCount() > 0);
		assertEquals(1, a.getAdapter().getCount());
		assertEquals("美甲达人", ((JSONObject) a.getAdapter().getItem(0)).getString("nick_name"));
	}
}
