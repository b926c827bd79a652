package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.ForumFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 周边丽人: 定位后列出附近的用户和距离。
 */
@RunWith(RobolectricTestRunner.class)
public class SurLirenActivityTest {

	@Test
	public void listsTheUsersNearbyWithTheirDistance() throws Exception {
		ForumFixture.login();
		put("user", "user_key", "k-fang", "user_other_name", "阿芳", "distance", 1260);
		SurLirenActivity a = Robolectric.buildActivity(SurLirenActivity.class).setup().get();
		View[] row = new View[1];
		await(() -> {
			for (int i = 0; i < a.getAdapter().getCount(); i++) {
				View v = a.getAdapter().getView(i, null, a.getListView());
				if ("阿芳".equals(((TextView) v.findViewById(R.id.tv_name)).getText().toString())) {
					row[0] = v;
				}
			}
			return row[0] != null;
		});
		assertEquals("1.3km", ((TextView) row[0].findViewById(R.id.tv_location)).getText().toString());
	}
}
