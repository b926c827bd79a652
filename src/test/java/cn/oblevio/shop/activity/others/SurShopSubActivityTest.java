/*
 * Tests the shop search. It stores two shops with different names and opens the search screen with
 * a position passed under the screen's LAT and LOT keys. It lets the main looper settle, then
 * types a fragment that only one shop name contains. That shop alone must be listed, and tapping
 * it must start the shop home page with its id.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.RuntimeEnvironment;

/**
 * 周边店铺搜索: 输入店名后列出名字含它的店铺, 点一家打开店铺主页。
 */
@RunWith(RobolectricTestRunner.class)
public class SurShopSubActivityTest {

	@Test
	public void findsShopsByNameAndOpensOne() throws Exception {
		ForumFixture.login();
		// Only the id of the shop that should match is kept, because it is the one checked in the
		// started intent.
		int shopId = put("shop", "shop_name", "花漾美甲坊", "shop_addr", "长安路 8 号");
		put("shop", "shop_name", "老街理发店", "shop_addr", "老街 2 号");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurShopSubActivity.class);
		intent.putExtra(SurShopSubActivity.LAT, "30.1");
		intent.putExtra(SurShopSubActivity.LOT, "120.2");
		SurShopSubActivity a = Robolectric.buildActivity(SurShopSubActivity.class, intent).setup().get();
		ShopKeeper.settle(); // the location arrives on the main looper and reloads the list
		// Settled a second time so that work queued during the first settle, such as the list
		// reload the location starts, has also run before the search text is typed.
		ShopKeeper.settle();
		View root = a.getWindow().getDecorView();
		((EditText) a.findViewById(R.id.ed_search)).setText("花漾");
		await(() -> ShopSession.shows(root, "花漾美甲坊") && !ShopSession.shows(root, "老街理发店"));
		ShopSession.clickRow(root, "花漾美甲坊");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopHomeActivity.class.getName(), next.getComponent().getClassName());
		// SHOP_ID must equal the id put returned; 0 is the getIntExtra fallback if the extra is
		// absent.
		assertEquals(shopId, next.getIntExtra("SHOP_ID", 0));
	}
}
