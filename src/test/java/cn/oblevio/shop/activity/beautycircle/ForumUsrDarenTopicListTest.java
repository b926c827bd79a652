/*
 * Tests an expert's question list and the answer that follows. Two experts and one asker are
 * created, and the asker puts one question to each expert. The first expert then logs back in and
 * opens the list by key and name extras. The list must hold only the question put to that expert,
 * with the asker's name and a title built from the expert's name. Clicking the row yields a detail
 * intent, which the fixture answers. PostDarenDetail is then built from that intent and must show
 * the question in its header and the answer with the expert's name.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.header;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 达人的问答: 只列向该达人提的问题; 达人点开一问作答后, 问答详情显示问题和回答。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumUsrDarenTopicListTest {

	@Test
	public void listsTheAsksToTheExpertWhoAnswersOne() throws Exception {
		// The pairs after the nickname are extra profile fields, which mark the user as an expert
		// with an expert type.
		String expert = ForumFixture.loginAs("13900020211", "美肤达人", "is_expert", 1, "expert_type", "皮肤管理师");
		String other = ForumFixture.loginAs("13900020212", "美甲达人", "is_expert", 1, "expert_type", "美甲师");
		ForumFixture.loginAs("13900020213", "阿芳");
		// Both questions are asked while 阿芳, the last user logged in, holds the session, which is
		// why the row shows her as the name.
		ForumFixture.ask(expert, "痘痘怎么办");
		ForumFixture.ask(other, "指甲易断怎么办");

		// Logging in again with the same mobile switches the session back to the expert, so the
		// list is viewed as her.
		ForumFixture.loginAs("13900020211", "美肤达人");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumUsrDarenTopicList.class);
		intent.putExtra("USER_KEY", expert); // 如达人主页的"全部问答"所带
		intent.putExtra("USER_NAME", "美肤达人");
		ForumUsrDarenTopicList a = Robolectric.buildActivity(ForumUsrDarenTopicList.class, intent).setup().get();
		await(() -> a.getAdapter().getCount() > 0);
		// The question to the other expert is left out, so exactly one row remains.
		assertEquals(1, a.getAdapter().getCount());
		View row = a.getAdapter().getView(0, null, a.getListView());
		assertEquals("痘痘怎么办", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("阿芳", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("美肤达人的问答", ((TextView) a.findViewById(R.id.act_tv_title)).getText().toString());
		row.performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		// The answer is posted before the detail screen is built, so that screen's first load
		// already includes it.
		ForumFixture.answer(detail, "少吃辣, 早睡");

		PostDarenDetail d = Robolectric.buildActivity(PostDarenDetail.class, detail).setup().get();
		ListView lv = (ListView) d.findViewById(R.id.listContent);
		// The detail ListView has header views, so its adapter is a HeaderViewListAdapter. The
		// answers are in the wrapped adapter, and the question is in the header.
		await(() -> lv.getAdapter() != null && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() > 0);
		ListAdapter answers = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals("痘痘怎么办", ((TextView) header(lv, R.id.tv_content)).getText().toString());
		View answer = answers.getView(0, null, lv);
		assertEquals("少吃辣, 早睡", ((TextView) answer.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("美肤达人", ((TextView) answer.findViewById(R.id.tv_username)).getText().toString());
	}
}
