/*
 * Tests the shop list, which needs no server. The shops arrive as a JSON array string in the DATA
 * extra, and each element becomes one row. The first row must show its name and its address with
 * the 地址： prefix. Clicking that row must start ShopHomeActivity carrying that shop's shop_id.
 */
package cn.oblevio.shop.activity.beautycircle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 用户关注的店铺 (用户主页把店铺数组传来): 每家一行, 点一行打开该店主页。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumUsrShopListTest {

	@Test
	public void listsThePassedShopsAndOpensOne() throws Exception {
		ForumFixture.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumUsrShopList.class);
		// The second shop has no shop_address, yet it is still expected to count as a row.
		intent.putExtra("DATA", "[{\"shop_id\":11,\"shop_name\":\"街角美容店\",\"shop_address\":\"幸福路 1 号\"},"
				+ "{\"shop_id\":12,\"shop_name\":\"河边美甲\"}]");
		ForumUsrShopList a = Robolectric.buildActivity(ForumUsrShopList.class, intent).setup().get();
		// The list is the first child of the content frame, not a view with its own id.
		ListView lv = (ListView) ((ViewGroup) a.findViewById(R.id.act_fl_content)).getChildAt(0);
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals(2, rows.getCount());
		View row = rows.getView(0, null, lv);
		assertEquals("街角美容店", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("地址：幸福路 1 号", ((TextView) row.findViewById(R.id.tv_saddress)).getText().toString());
		row.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopHomeActivity.class.getName(), next.getComponent().getClassName());
		// 11 is the shop_id of the first JSON element; the default of 0 would mean the extra is
		// missing.
		assertEquals(11, next.getIntExtra(ShopHomeActivity.SHOP_ID, 0));
	}
}
