package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A card's home (ShopCardHome.startActivity(context, shop_id, card_id) from the shop home): the card and its items. */
@RunWith(RobolectricTestRunner.class)
public class ShopCardHomeTest {

	@Test
	public void showsTheCardAndOpensItsNursingItem() throws Exception {
		Map<String, Object> card = new HashMap<>();
		card.put("shop_id", 9317);
		card.put("cardtype_id", 93171);
		card.put("card_type_name", "补水年卡");
		card.put("price", "1980");
		card.put("card_intr", "<p>一年十二次</p>");
		card.put("item_list", "[{\"flag\":1,\"item_id\":501,\"item_name\":\"深层补水\",\"item_num\":12},"
				+ "{\"flag\":2,\"item_id\":502,\"item_name\":\"精华液\",\"item_num\":1}]");
		TestApp.server.put("card", card, null);
		login("13700000317");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopCardHome.class);
		intent.putExtra(ShopCardHome.CARD_ID, 93171);
		intent.putExtra(ShopCardHome.SHOP_ID, 9317);
		ShopCardHome a = Robolectric.buildActivity(ShopCardHome.class, intent).setup().get();
		ViewGroup items = a.findViewById(R.id.ly_content);
		waitFor(() -> items.getChildCount() == 2, 100);
		assertEquals("补水年卡", ((TextView) a.findViewById(R.id.tv_titletop)).getText().toString());
		assertEquals("￥1980元", ((TextView) a.findViewById(R.id.tv_price)).getText().toString());
		assertEquals("项目", ((TextView) items.getChildAt(0).findViewById(R.id.tv_itemType)).getText().toString());
		assertEquals("精华液", ((TextView) items.getChildAt(1).findViewById(R.id.tv_itemName)).getText().toString());
		items.getChildAt(0).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopNurseHome.class.getName(), next.getComponent().getClassName());
		assertEquals(501, next.getIntExtra("NURSE_ID", 0));
	}
}
