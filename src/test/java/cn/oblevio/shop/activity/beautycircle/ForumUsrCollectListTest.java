/*
 * Checks the collect list. One user publishes a topic and asks a question, and a second user
 * collects both through their detail pages. The list must show two rows labelled differently, and
 * the topic row must open its post.
 */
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

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 我的收藏: 在帖子详情收藏的帖子显示标题, 点开帖子; 在问答详情收藏的问题显示问题并带问达人标记。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumUsrCollectListTest {

	@Test
	public void showsCollectedTopicsAndAsksEachTheirWay() throws Exception {
		int theme = put("forum.theme", "theme_name", "美甲圈");
		ForumFixture.loginAs("13900020206", "阿云");
		int topic = ForumFixture.post(theme, "指甲怎么养", "求方法", false);
		// ask returns the question-detail intent, which is reused below to collect the question.
		Intent ask = ForumFixture.ask("k-expert", "痘痘怎么办");
		// The collector is a different user from the author, so the question row must name the
		// asker.
		ForumFixture.loginKeeper("13900020207", "阿雪");
		ForumFixture.collect(topic);
		PostDarenDetail detail = Robolectric.buildActivity(PostDarenDetail.class, ask).setup().get();
		TextView collectAsk = (TextView) detail.findViewById(R.id.tv_collect);
		await(() -> collectAsk.hasOnClickListeners());
		collectAsk.performClick();
		await(collectAsk::isSelected);

		ForumUsrCollectList a = Robolectric.buildActivity(ForumUsrCollectList.class,
				new Intent(RuntimeEnvironment.getApplication(), ForumUsrCollectList.class)).setup().get();
		await(() -> a.getAdapter().getCount() == 2);
		// Rows are keyed by their title because the list order is not assumed.
		Map<String, View> rows = new HashMap<String, View>();
		for (int i = 0; i < 2; i++) {
			View row = a.getAdapter().getView(i, null, a.getListView());
			rows.put(((TextView) row.findViewById(R.id.tv_title)).getText().toString(), row);
		}
		// A topic row hides the ask-expert tag and names its circle; a question row shows the tag
		// and the asker's nickname.
		assertEquals(View.GONE, rows.get("指甲怎么养").findViewById(R.id.tv_askDarenTag).getVisibility());
		assertEquals("美甲圈", ((TextView) rows.get("指甲怎么养").findViewById(R.id.tv_name)).getText().toString());
		assertEquals(View.VISIBLE, rows.get("痘痘怎么办").findViewById(R.id.tv_askDarenTag).getVisibility());
		assertEquals("阿云", ((TextView) rows.get("痘痘怎么办").findViewById(R.id.tv_name)).getText().toString());
		rows.get("指甲怎么养").performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PostDetail.class.getName(), next.getComponent().getClassName());
		assertEquals(topic, next.getIntExtra("POST_ID", 0));
	}
}
