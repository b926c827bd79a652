package cn.oblevio.shop.activity.mine;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.header;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.activity.others.CardOrders;
import cn.oblevio.shop.activity.others.ShopKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** 我的门店 - 开卡记录: 头部是用户在该店的卡 (总花费, 余卡, 总开卡), 下面列出这些卡. */
@RunWith(RobolectricTestRunner.class)
public class ShopCardActivityTest {
	static final String MOBILE = "13700000393";

	/**
	 * The shop's keeper opens two cards, paid in cash, for its customer with the user's mobile: a stored-value
	 * card of 500 and a count card of 100 with one use, which is then used. The user opens her cards at that shop.
	 */
	public static Intent callerIntent() throws Exception {
		int shopId = ShopKeeper.login();
		int customId = CardOrders.addCustomer("林小婉", MOBILE);
		CardOrders.openCard(customId, "玉容储值卡", 1, 500f, 500f, null, 53, "眼部护理", 10);
		int once = CardOrders.openCard(customId, "玉容次卡", 0, 100f, 100f, null, 53, "眼部护理", 1);
		CardOrders.complete(CardOrders.consume(customId, once, 53, 1, 100f, 100f, null));
		MineSupport.login(MOBILE, "shop_id", 0);
		return new Intent(RuntimeEnvironment.getApplication(), ShopCardActivity.class).putExtra(ShopCardActivity.SHOP_ID, shopId);
	}

	private static String text(ShopCardActivity a, int id) {
		return ((TextView) header(a.getListView(), id)).getText().toString();
	}

	private static String row(ShopCardActivity a, int position, int id) {
		TextView t = (TextView) a.getAdapter().getView(position, null, a.getListView()).findViewById(id);
		return t.length() > 0 ? t.getText().toString() : String.valueOf(t.getHint()); // a used-up card shows its figures as hints
	}

	/** The head and the list show the user's cards at the shop; 储值卡 in the drop-down lists only those; 返回 closes. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theHeadAndTheListShowTheUsersCardsAtTheShop() throws Exception {
		ShopCardActivity a = Robolectric.buildActivity(ShopCardActivity.class, callerIntent()).setup().get();
		assertTrue(ShopSession.waitFor(() -> text(a, R.id.tv_cost).length() > 0 && a.getAdapter().getCount() == 2));
		assertEquals("总花费：600.0元", text(a, R.id.tv_cost));
		assertEquals("余卡：1张", text(a, R.id.tv_card));
		assertEquals("总开卡：2张", text(a, R.id.tv_acard));
		assertEquals("玉容次卡", row(a, 0, R.id.tv_name));
		assertEquals("剩余：0次", row(a, 0, R.id.tv_last));
		assertEquals("剩余：500元", row(a, 1, R.id.tv_last));
		assertEquals("店家:美容店", row(a, 1, R.id.tv_shopname));
		a.findViewById(R.id.ly_act_center).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView))
				.performItemClick(null, 1, 1);
		assertTrue(ShopSession.waitFor(() -> a.getAdapter().getCount() == 1 && row(a, 0, R.id.tv_name).equals("玉容储值卡")));
		PictureWord.tap(a.findViewById(R.id.ly_act_left), "返回");
		assertTrue(a.isFinishing());
	}
}
