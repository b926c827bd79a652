/*
 * Puts a card type for the logged-in shop on the test server and starts ShopCardList the way a
 * caller would. The test then checks the row's texts and that clicking the row opens ShopCardHome
 * with the card type id.
 */
package cn.oblevio.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopCardHome;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 卡项列表: 用户所在店铺的卡项 (服务端的), 点一项打开该卡. */
@RunWith(RobolectricTestRunner.class)
public class ShopCardListTest {

	/** ShopCardList.startActivity for the logged-in keeper (logged in here when nobody is), whose shop has a card type. */
	public static Intent callerIntent() {
		// Logs a keeper in only when no user is stored, so a session made earlier is kept.
		if (UserDataUtils.getInstance() == null) {
			ShopSession.login("13700000351", "9351", 3);
		}
		int shop = UserDataUtils.getInstance().getShop_id();
		Map<String, Object> card = new HashMap<String, Object>();
		card.put("shop_id", shop);
		// The card type id is derived from the shop id: shop 12 gives 1201. The test below
		// recomputes it the same way.
		card.put("cardtype_id", shop * 100 + 1);
		card.put("cardtype_name", "补水年卡");
		card.put("cardtype_num", 12);
		card.put("cardtype_price", "1980");
		// The record is keyed by the shop id as a string.
		TestApp.server.put("card", card, String.valueOf(shop));
		Activity caller = ScreenClicks.caller();
		ShopCardList.startActivity(caller);
		return ScreenClicks.next(caller, ShopCardList.class);
	}

	@Test
	public void listsTheShopsCardsAndOpensOne() throws Exception {
		ShopCardList a = Robolectric.buildActivity(ShopCardList.class, callerIntent()).setup().get();
		View root = a.getWindow().getDecorView();
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(root, "补水年卡")));
		// Sales show as 月销： followed by cardtype_num, and the price with a ￥ prefix.
		assertTrue(ShopSession.shows(root, "月销：12"));
		assertTrue(ShopSession.shows(root, "￥1980"));
		ShopSession.clickRow(root, "补水年卡");
		Intent next = ScreenClicks.next(a, ShopCardHome.class);
		assertEquals(UserDataUtils.getInstance().getShop_id() * 100 + 1, next.getIntExtra(ShopCardHome.CARD_ID, 0));
	}
}
