package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.header;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 问答详情: 头部显示问题, 列表显示达人的回答; 点收藏后服务端存下收藏。
 */
@RunWith(RobolectricTestRunner.class)
public class PostDarenDetailTest {

	private static ListAdapter rows(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void showsTheAskAndItsAnswersAndCollectsIt() throws Exception {
		ForumFixture.login();
		int askId = put("forum.faqs.ask", "content", "痘痘怎么办", "create2_by", "阿芳");
		put("forum.faqs.ask.reply", "ask_id", askId, "reply_text", "少吃辣", "create2_by", "美肤达人");
		put("forum.faqs.ask.reply", "ask_id", askId + 100, "reply_text", "别的问题的回答");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDarenDetail.class);
		intent.putExtra("ASK_ID", askId);
		PostDarenDetail a = Robolectric.buildActivity(PostDarenDetail.class, intent).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.listContent);
		await(() -> lv.getAdapter() != null && rows(lv).getCount() > 0);
		assertEquals("痘痘怎么办", ((TextView) header(lv, R.id.tv_content)).getText().toString());
		assertEquals(1, rows(lv).getCount());
		assertEquals("少吃辣", ((TextView) rows(lv).getView(0, null, lv).findViewById(R.id.tv_content)).getText().toString());

		TextView collect = (TextView) a.findViewById(R.id.tv_collect);
		collect.performClick();
		await(collect::isSelected);
		assertEquals(String.valueOf(askId), String.valueOf(TestApp.server.records("forum.faqs.ask.collect").get(0).get("ask_id")));
	}
}
