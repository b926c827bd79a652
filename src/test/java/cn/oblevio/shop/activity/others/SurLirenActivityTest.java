/*
 * Seeds four users with shared positions and checks the nearby list from the last one's point of
 * view. Each loginAs followed by shareLocation stores that user's position. The fake location
 * client is then set to the viewer's position before the activity is built and loads its list. The
 * @After hook clears that location so it does not carry into other tests.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.ForumFixture;

import com.baidu.location.LocationClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 周边丽人: 定位后列出把位置设为周边可见的用户, 近的在前, 带离自己的距离; 不列自己和不可见的。
 */
@RunWith(RobolectricTestRunner.class)
public class SurLirenActivityTest {

	@After
	public void noLocation() {
		LocationClient.clearLocation();
	}

	@Test
	public void listsTheUsersNearbyWithTheirDistance() throws Exception {
		ForumFixture.loginAs("13900020231", "阿芳");
		ForumFixture.shareLocation(30.01, 120.0);
		ForumFixture.loginAs("13900020232", "阿远");
		ForumFixture.shareLocation(30.1, 120.0);
		ForumFixture.loginAs("13900020233", "阿隐");
		ForumFixture.shareLocation(0, 0); // 周边可见关着
		ForumFixture.loginAs("13900020234", "阿近");
		// 阿近 logs in last, so she is the viewer, and her own row must not appear.
		ForumFixture.shareLocation(30.0, 120.0);
		LocationClient.setLocation(30.0, 120.0, "杭州", "西湖区");
		SurLirenActivity a = Robolectric.buildActivity(SurLirenActivity.class).setup().get();
		// More than one row means both visible users have loaded.
		await(() -> a.getAdapter().getCount() > 1);
		View first = a.getAdapter().getView(0, null, a.getListView());
		assertEquals("阿芳", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		// 0.01° of latitude is about 1.11 km, shown as 1.1km.
		assertEquals("1.1km", ((TextView) first.findViewById(R.id.tv_location)).getText().toString());
		View second = a.getAdapter().getView(1, null, a.getListView());
		assertEquals("阿远", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
		// 0.1° of latitude is about 11.1 km, so this user sorts after the nearer 阿芳.
		assertEquals("11.1km", ((TextView) second.findViewById(R.id.tv_location)).getText().toString());
		// No row may belong to the hidden user or to the viewer herself.
		for (int i = 0; i < a.getAdapter().getCount(); i++) {
			String name = ((JSONObject) a.getAdapter().getItem(i)).getString("user_other_name");
			assertFalse(name.equals("阿隐") || name.equals("阿近"));
		}
	}
}
