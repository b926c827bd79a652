package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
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
 * 搜索周边丽人: 输入昵称后列出昵称含它的用户, 点一个打开她的主页。
 */
@RunWith(RobolectricTestRunner.class)
public class SurLirenSubActivityTest {

	@Test
	public void findsUsersByNameAndOpensOne() throws Exception {
		ForumFixture.login();
		put("user", "user_other_name", "丽人小周", "user_key", "k-zhou");
		put("user", "user_other_name", "路人老吴", "user_key", "k-wu");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurLirenSubActivity.class);
		intent.putExtra("LAT", "30.1");
		intent.putExtra("LOT", "120.2");
		SurLirenSubActivity a = Robolectric.buildActivity(SurLirenSubActivity.class, intent).setup().get();
		ShopKeeper.settle(); // the location arrives on the main looper and loads the list
		ShopKeeper.settle();
		View root = a.getWindow().getDecorView();
		((EditText) a.findViewById(R.id.ed_search)).setText("小周");
		await(() -> ShopSession.shows(root, "丽人小周") && !ShopSession.shows(root, "路人老吴"));
		ShopSession.clickRow(root, "丽人小周");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ForumUsr.class.getName(), next.getComponent().getClassName());
		assertEquals("k-zhou", next.getStringExtra("USER_KEY"));
	}
}
