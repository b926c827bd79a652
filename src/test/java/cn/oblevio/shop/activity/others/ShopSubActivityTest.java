/*
 * Tests shop search. Two shops are stored through ForumFixture.put, and typing "悦颜" must list only
 * the matching shop with its address. Clicking that row must start ShopHomeActivity with the
 * shop's id in SHOP_ID.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.activity.beautycircle.ForumFixture;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 搜索店铺: 输入的名称在服务端的店铺里查, 点一家打开店铺首页. */
@RunWith(RobolectricTestRunner.class)
public class ShopSubActivityTest {

	@Test
	public void findsShopsByNameAndOpensOne() throws Exception {
		ForumFixture.login();
		// put returns the new shop's id, which is kept to check the extra passed to the shop home
		// page.
		int shopId = put("shop", "shop_name", "悦颜美容院", "shop_addr", "湖滨路 3 号");
		put("shop", "shop_name", "老街理发店", "shop_addr", "老街 2 号");
		ShopSubActivity a = Robolectric.buildActivity(ShopSubActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		((EditText) a.findViewById(R.id.ed_search)).setText("悦颜");
		// The results appear asynchronously after the text changes, so the test polls until the
		// matching name shows.
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(root, "悦颜美容院")));
		assertTrue(ShopSession.shows(root, "地址:湖滨路 3 号"));
		// The second shop's name does not contain 悦颜, so it must be filtered out.
		assertTrue(!ShopSession.shows(root, "老街理发店"));
		ShopSession.clickRow(root, "悦颜美容院");
		Intent next = ScreenClicks.next(a, ShopHomeActivity.class);
		// With a default of 0, a missing SHOP_ID extra fails the comparison instead of passing by
		// accident.
		assertEquals(shopId, next.getIntExtra("SHOP_ID", 0));
	}
}
