package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 收藏列表: 收藏的帖子 (collect_type 1) 显示标题, 点开帖子详情; 收藏的问达人 (2) 显示问题并带问达人标记。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumUsrCollectListTest {

	@Test
	public void showsTopicsAndAsksEachTheirWay() throws Exception {
		ForumFixture.login();
		String me = UserDataUtils.getInstance().getUser_key();
		put("forum.index.collect.multi.type", "to_user", me, "collect_type", 1, "topic_id", 7, "topic_title", "指甲怎么养");
		put("forum.index.collect.multi.type", "to_user", me, "collect_type", 2, "ask_id", 9, "ask_body", "痘痘怎么办");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumUsrCollectList.class);
		intent.putExtra(ForumUsrCollectList.USER_KEY, me);
		ForumUsrCollectList a = Robolectric.buildActivity(ForumUsrCollectList.class, intent).setup().get();
		await(() -> a.getAdapter().getCount() == 2);
		Map<String, View> rows = new HashMap<String, View>();
		for (int i = 0; i < 2; i++) {
			View row = a.getAdapter().getView(i, null, a.getListView());
			rows.put(((TextView) row.findViewById(R.id.tv_title)).getText().toString(), row);
		}
		assertEquals(View.GONE, rows.get("指甲怎么养").findViewById(R.id.tv_askDarenTag).getVisibility());
		assertEquals(View.VISIBLE, rows.get("痘痘怎么办").findViewById(R.id.tv_askDarenTag).getVisibility());
		rows.get("指甲怎么养").performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PostDetail.class.getName(), next.getComponent().getClassName());
		assertEquals(7, next.getIntExtra("POST_ID", 0));
	}
}
