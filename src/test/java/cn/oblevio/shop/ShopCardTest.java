/*
 * A shop keeper opens a six-use count card for a customer with the user's mobile. The user then
 * logs in and opens 我的消费卡 from the ly_card entry of ShopActivity. The test checks the single row's
 * name, remaining uses and shop name, and that 返回 finishes the screen.
 */
package cn.oblevio.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.activity.mine.MineSupport;
import cn.oblevio.shop.activity.others.CardOrders;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 我的消费卡 (旧页, 从我的店铺点开): 用户在各店开的卡. */
@RunWith(RobolectricTestRunner.class)
public class ShopCardTest {

	/** A shop opens a count card of 6 uses for its customer with the user's mobile; a finger on 返回 closes the list. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void listsTheUsersOpenCards() throws Exception {
		ShopKeeper.login();
		CardOrders.openCard(CardOrders.addCustomer("林小婉", "13700000421"), "美白季卡", 0, 300f, 300f, null, 53, "眼部护理", 6);
		MineSupport.login("13700000421", "shop_id", 0);
		ShopActivity shops = Robolectric.buildActivity(ShopActivity.class).setup().get();
		shops.findViewById(R.id.ly_card).performClick();
		ShopCard a = Robolectric.buildActivity(ShopCard.class, ScreenClicks.next(shops, ShopCard.class)).setup().get();
		// Waits for the single row, then builds it from the adapter to read its texts.
		assertTrue(ShopSession.waitFor(() -> a.getAdapter().getCount() == 1));
		assertEquals("全　　部", ((TextView) a.findViewById(R.id.act_tv_title)).getText().toString()); // 下拉未选时的标题
		View row = a.getAdapter().getView(0, null, a.getListView());
		assertEquals("美白季卡", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// The remaining uses equal the 6 the card was opened with.
		assertEquals("剩余：6次", ((TextView) row.findViewById(R.id.tv_last)).getText().toString());
		assertEquals("店家:美容店", ((TextView) row.findViewById(R.id.tv_shopname)).getText().toString());
		PictureWord.tap(a.findViewById(R.id.ly_act_left), "返回");
		assertTrue(a.isFinishing());
	}
}
