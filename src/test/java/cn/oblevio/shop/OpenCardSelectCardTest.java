/*
 * Checks that the card picker hands the tapped card back to its caller. With the keeper logged in
 * and a 玫瑰年卡 card in the shop, tapping the card must finish the screen with RESULT_OK. The result
 * intent must carry that card's card_type_id and price.
 */
package cn.oblevio.shop;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenCardSelectCardTest {

	/** 店长登录, 店里有"玫瑰年卡"; OpenCardAddRecord 的"选择卡项"不带别的 extras. */
	public static Intent callerIntent() {
		ShopKeeper.login();
		// The card is created only when the lookup finds none, so repeated runs keep a single card
		// by that name.
		if (ShopKeeper.record("card", "card_name", "玫瑰年卡") == null) {
			ShopKeeper.put("card", "card_name", "玫瑰年卡", "card_type", 1, "card_price", 3000, "card_cost", 2800,
					"card_store_money", 0);
		}
		return new Intent(RuntimeEnvironment.getApplication(), OpenCardSelectCard.class);
	}

	@Test
	public void pickedCardGoesBackToTheCaller() throws Exception {
		OpenCardSelectCard select = Robolectric.buildActivity(OpenCardSelectCard.class, callerIntent()).setup().get();
		// The list loads from the server after setup, so the tap waits until the card is shown.
		await(() -> ShopKeeper.shows(select, "玫瑰年卡"));
		ScreenClicks.clickText(select, "玫瑰年卡");
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		Intent picked = shadowOf(select).getResultIntent();
		// String.valueOf on both sides compares the server's stored id, whatever numeric type it
		// holds, with the int extra.
		assertEquals(String.valueOf(ShopKeeper.record("card", "card_name", "玫瑰年卡").get("card_type_id")),
				String.valueOf(picked.getIntExtra("card_type_id", 0)));
		// The price returned is card_price (3000), not card_cost (2800), within 0.001.
		assertEquals(3000f, picked.getFloatExtra("card_price", 0), 0.001);
	}
}
