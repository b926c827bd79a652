/*
 * Builds a scene of two questions and two answers using several logins, then opens the ask detail
 * as the asker. It checks the header question, that only the matching answer is listed, and that
 * collecting lasts. The logged-in account matters at each step: a customer asks, the expert
 * answers, and the customer then views and collects.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.header;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.BarWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 问答详情: 头部显示问题, 列表只有达人对这一问的回答; 点收藏后服务端存下收藏, 再打开时显示已收藏。
 */
@RunWith(RobolectricTestRunner.class)
public class PostDarenDetailTest {

	/**
	 * The list has header views, so its adapter is a HeaderViewListAdapter. Answer rows come from
	 * the wrapped adapter, which leaves the header out.
	 */
	private static ListAdapter rows(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private static PostDarenDetail open(Intent detail) throws Exception {
		PostDarenDetail a = Robolectric.buildActivity(PostDarenDetail.class, detail).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.listContent);
		// Waits until the adapter is set and at least one answer row has loaded.
		await(() -> lv.getAdapter() != null && rows(lv).getCount() > 0);
		return a;
	}

	@Test
	public void showsTheAskAndItsAnswersAndCollectsIt() throws Exception {
		String expert = ForumFixture.loginAs("13900020214", "护肤达人", "is_expert", 1, "expert_type", "护肤师");
		ForumFixture.loginAs("13900020215", "阿芬");
		Intent ask = ForumFixture.ask(expert, "毛孔粗大怎么办");
		// A second question to the same expert, answered below, checks that the detail lists only
		// the answers to its own ask.
		Intent other = ForumFixture.ask(expert, "黑眼圈怎么办");
		ForumFixture.loginAs("13900020214", "护肤达人");
		ForumFixture.answer(ask, "先做好清洁");
		ForumFixture.answer(other, "别熬夜");

		ForumFixture.loginAs("13900020215", "阿芬");
		PostDarenDetail a = open(ask);
		ListView lv = (ListView) a.findViewById(R.id.listContent);
		assertEquals("毛孔粗大怎么办", ((TextView) header(lv, R.id.tv_content)).getText().toString());
		BarWord.item(a.getWindow().getDecorView(), "发帖");
		assertEquals(1, rows(lv).getCount());
		assertEquals("先做好清洁", ((TextView) rows(lv).getView(0, null, lv).findViewById(R.id.tv_content)).getText().toString());

		TextView collect = (TextView) a.findViewById(R.id.tv_collect);
		collect.performClick();
		await(collect::isSelected);
		int askId = ask.getIntExtra("ASK_ID", 0);
		assertTrue(TestApp.server.records("forum.faqs.ask.collect").stream().anyMatch(x -> String.valueOf(askId).equals(String.valueOf(x.get("ask_id")))));
		// A freshly opened page must read the collected state back from the server.
		assertTrue(((TextView) open(ask).findViewById(R.id.tv_collect)).isSelected());
	}
}
