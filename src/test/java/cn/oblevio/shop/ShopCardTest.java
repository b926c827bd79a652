package cn.oblevio.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.activity.mine.MineSupport;
import cn.oblevio.shop.activity.others.ScreenClicks;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的消费卡 (旧页, 从我的店铺点开): 用户开的卡来自服务端. */
@RunWith(RobolectricTestRunner.class)
public class ShopCardTest {

	@Test
	public void listsTheUsersOpenCards() throws Exception {
		Object user = MineSupport.login("13700000421", "shop_id", 0).get("user_id");
		Map<String, Object> card = new HashMap<String, Object>();
		card.put("user_id", user);
		card.put("shop_id", 9421);
		card.put("card_id", 94211);
		card.put("card_name", "美白季卡");
		card.put("num", "6次");
		card.put("shop_name", "丽人坊");
		TestApp.server.put("order.useropencard", card, null);
		ShopActivity shops = Robolectric.buildActivity(ShopActivity.class).setup().get();
		shops.findViewById(R.id.ly_card).performClick();
		ShopCard a = Robolectric.buildActivity(ShopCard.class, ScreenClicks.next(shops, ShopCard.class)).setup().get();
		assertTrue(ShopSession.waitFor(() -> a.getAdapter().getCount() == 1));
		assertEquals("全　　部", ((TextView) a.findViewById(R.id.act_tv_title)).getText().toString()); // 下拉未选时的标题
		View row = a.getAdapter().getView(0, null, a.getListView());
		assertEquals("美白季卡", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("剩余：6次", ((TextView) row.findViewById(R.id.tv_last)).getText().toString());
		assertEquals("店家:丽人坊", ((TextView) row.findViewById(R.id.tv_shopname)).getText().toString());
	}
}
