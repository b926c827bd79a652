/*
 * Seeds two users with shared positions, logs in a third as the searcher and opens the nearby
 * search. The search centre is 30.1, 120.2, passed as strings under LAT and LOT. Typing part of a
 * nickname must leave only the matching user shown. Clicking her row must open her profile with
 * the key loginAs returned for her.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.activity.beautycircle.ForumFixture;
import cn.oblevio.shop.activity.beautycircle.ForumUsr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 搜索周边丽人: 输入昵称后列出周边可见的用户里昵称含它的, 点一个打开她的主页。
 */
@RunWith(RobolectricTestRunner.class)
public class SurLirenSubActivityTest {

	@Test
	public void findsUsersByNameAndOpensOne() throws Exception {
		// Keeps the key loginAs returns, which the opened profile's USER_KEY must equal.
		String zhou = ForumFixture.loginAs("13900020235", "丽人小周");
		ForumFixture.shareLocation(30.1, 120.21);
		ForumFixture.loginAs("13900020236", "路人老吴");
		ForumFixture.shareLocation(30.1, 120.22);
		ForumFixture.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurLirenSubActivity.class);
		intent.putExtra("LAT", "30.1");
		intent.putExtra("LOT", "120.2");
		SurLirenSubActivity a = Robolectric.buildActivity(SurLirenSubActivity.class, intent).setup().get();
		ShopKeeper.settle(); // the location arrives on the main looper and loads the list
		// A second pass runs any work the first pass's list load may have posted.
		ShopKeeper.settle();
		View root = a.getWindow().getDecorView();
		((EditText) a.findViewById(R.id.ed_search)).setText("小周");
		// The search is expected to match part of the nickname: 小周 finds 丽人小周 and leaves out 路人老吴.
		await(() -> ShopSession.shows(root, "丽人小周") && !ShopSession.shows(root, "路人老吴"));
		ShopSession.clickRow(root, "丽人小周");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ForumUsr.class.getName(), next.getComponent().getClassName());
		assertEquals(zhou, next.getStringExtra("USER_KEY"));
	}
}
