/*
 * Builds a customer's shop card through the keeper's own calls, then opens it as she would and
 * checks what its screen shows. `callerIntent` fixes the order of steps: the keeper logs in, adds
 * her, opens the card and completes one use of it, and only then does she log in. Her card list is
 * opened next and the card's row is tapped. The intent that tap yields is public, so other tests
 * can open the same screen. The test starts `ShopCardMyHome` with that intent and checks the
 * price, the items left and the use records.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.activity.mine.MineSupport;
import cn.oblevio.shop.activity.mine.ShopCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的消费卡: 从开卡记录点进一张卡, 显示这张卡 (售价, 卡内项目和剩余次数) 和它的消费记录. */
@RunWith(RobolectricTestRunner.class)
public class ShopCardMyHomeTest {

	/** A shop opens a card for its customer with the user's mobile and she uses it once; its row in the card list (ShopCardActivity) is tapped, as the user does. */
	public static Intent callerIntent() throws Exception {
		ShopKeeper.login();
		int customId = CardOrders.addCustomer("林小婉", "13700000361");
		// A count card priced 1980 that holds 10 uses of item 501, so the remaining count below
		// starts from 10.
		int cardId = CardOrders.openCard(customId, "补水年卡", 0, 1980f, 1980f, null, 501, "深层补水", 10);
		// One use is consumed and completed, which leaves the card with 9 uses and one use record.
		CardOrders.complete(CardOrders.consume(customId, cardId, 501, 1, 198f, 198f, null));
		// She logs in only after the keeper's calls, because they ran under the keeper's token.
		MineSupport.login("13700000361", "shop_id", 0);
		ShopCardActivity list = Robolectric.buildActivity(ShopCardActivity.class).setup().get();
		View root = list.getWindow().getDecorView();
		// The list fills after its request answers, so the row can only be tapped once its text is
		// shown.
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(root, "补水年卡")));
		ShopSession.clickRow(root, "补水年卡");
		return ScreenClicks.next(list, ShopCardMyHome.class);
	}

	@Test
	public void showsTheCardItsItemsAndItsRecords() throws Exception {
		Intent intent = callerIntent();
		// The name `ShopKeeper.login` gave the shop when it first created it.
		assertEquals("美容店", intent.getStringExtra("SHOP_NAME"));
		ShopCardMyHome a = Robolectric.buildActivity(ShopCardMyHome.class, intent).setup().get();
		View root = a.getWindow().getDecorView();
		// Records load asynchronously; the row is read only once the adapter holds exactly the one
		// use.
		assertTrue(ShopSession.waitFor(() -> a.getAdapter().getCount() == 1));
		View row = a.getAdapter().getView(0, null, a.getListView());
		assertEquals("深层补水", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		// The staff name `ShopKeeper.login` gave the keeper, who served the use.
		assertEquals("店长", ((TextView) row.findViewById(R.id.tv_staff)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
		// The card's price of 1980f is shown without decimals.
		assertEquals("￥1980", ((TextView) root.findViewById(R.id.tv_price)).getText().toString());
		ViewGroup items = (ViewGroup) root.findViewById(R.id.ly_content);
		assertEquals(1, items.getChildCount());
		assertEquals("深层补水", ((TextView) items.getChildAt(0).findViewById(R.id.tv_itemName)).getText().toString());
		// 10 uses opened minus 1 consumed leaves 9.
		assertEquals("次数：9", ((TextView) items.getChildAt(0).findViewById(R.id.tv_zg)).getText().toString());
	}
}
