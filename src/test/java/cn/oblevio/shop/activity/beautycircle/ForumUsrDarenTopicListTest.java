package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
 * 某用户的问答: 只列该用户提的问题, 点开问答详情。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumUsrDarenTopicListTest {

	@Test
	public void listsTheUsersAsksAndOpensOne() throws Exception {
		ForumFixture.login();
		int askId = put("forum.faqs.ask", "user_key", "k-fang", "content", "痘痘怎么办", "create2_by", "阿芳");
		put("forum.faqs.ask", "user_key", "k-li", "content", "别人的问题");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumUsrDarenTopicList.class);
		intent.putExtra("USER_KEY", "k-fang");
		intent.putExtra("USER_NAME", "阿芳");
		ForumUsrDarenTopicList a = Robolectric.buildActivity(ForumUsrDarenTopicList.class, intent).setup().get();
		await(() -> a.getAdapter().getCount() > 0);
		assertEquals(1, a.getAdapter().getCount());
		View row = a.getAdapter().getView(0, null, a.getListView());
		assertEquals("痘痘怎么办", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("阿芳的问答", ((TextView) a.findViewById(R.id.act_tv_title)).getText().toString());
		row.performClick();
		assertEquals(askId, shadowOf(a).getNextStartedActivity().getIntExtra("ASK_ID", 0));
	}
}
