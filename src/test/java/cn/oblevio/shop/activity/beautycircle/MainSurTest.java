package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 美丽圈页 "我的美丽圈": 列出自己加入的圈子, 末尾是加圈子的格子。
 */
@RunWith(RobolectricTestRunner.class)
public class MainSurTest {

	@Test
	public void myTabListsTheCirclesIJoinedThenTheAddTile() throws Exception {
		String me = ForumFixture.login();
		int themeId = put("forum.theme", "theme_name", "我加入的圈");
		put("forum.theme", "theme_name", "没加入的圈");
		put("forum.follow.theme", "theme_id", themeId, "owner_id", me);
		MainSur a = Robolectric.buildActivity(MainSur.class).setup().get();
		ListView lv = (ListView) a.getSupportFragmentManager().findFragmentById(R.id.myFrameContent).getView();
		await(() -> lv.getAdapter() != null && rows(lv).getCount() > 0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(lv).getCount() - 1; i++) {
			names.add(((TextView) rows(lv).getView(i, null, lv).findViewById(R.id.tv_name)).getText().toString());
		}
		assertTrue(names.contains("我加入的圈"));
		assertFalse(names.contains("没加入的圈"));
		assertEquals(View.VISIBLE, rows(lv).getView(names.size(), null, lv).findViewById(R.id.addMore).getVisibility());
	}

	private static ListAdapter rows(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}
}
