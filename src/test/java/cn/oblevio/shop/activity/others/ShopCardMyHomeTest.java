package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.mine.MineSupport;
import cn.oblevio.shop.activity.mine.ShopCardActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的消费卡: 从开卡记录点进一张卡, 显示服务端的这张卡 (名称, 余额, 卡内项目) 和它的消费记录. */
@RunWith(RobolectricTestRunner.class)
public class ShopCardMyHomeTest {

	private static void put(String collection, Object userId, int shopId, int cardId, Object... kv) {
		Map<String, Object> rec = new HashMap<String, Object>();
		rec.put("user_id", userId);
		rec.put("shop_id", shopId);
		rec.put("card_id", cardId);
		for (int i = 0; i < kv.length; i += 2) {
			rec.put((String) kv[i], kv[i + 1]);
		}
		TestApp.server.put(collection, rec, null);
	}

	/** A shop opens a card for its customer with the user's mobile: its row in the card list (ShopCardActivity) is tapped, as the user does. */
	public static Intent callerIntent() throws Exception {
		int shopId = ShopKeeper.login();
		int cardId = CardOrders.openCard(CardOrders.addCustomer("林小婉", "13700000361"), "补水年卡", 0, 1980f, 1980f, null, 501, "深层补水", 10);
		Object user = MineSupport.login("13700000361", "shop_id", 0).get("user_id");
		put("order.useropencardmessage", user, shopId, cardId, "card_name", "补水年卡", "card_type", "0", "pre_money", "1500",
				"list_map", "[{\"flag\":1,\"item_id\":501,\"item_name\":\"深层补水\",\"num\":10}]");
		put("order.userconsumerrecords", user, shopId, cardId, "item_name", "深层补水", "staff_name", "小丽", "num", "1", "content", "很好");
		ShopCardActivity list = Robolectric.buildActivity(ShopCardActivity.class).setup().get();
		View root = list.getWindow().getDecorView();
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(root, "补水年卡")));
		ShopSession.clickRow(root, "补水年卡");
		return ScreenClicks.next(list, ShopCardMyHome.class);
	}

	@Test
	public void showsTheCardItsItemsAndItsRecords() throws Exception {
		Intent intent = callerIntent();
		assertEquals("美容店", intent.getStringExtra("SHOP_NAME"));
		ShopCardMyHome a = Robolectric.buildActivity(ShopCardMyHome.class, intent).setup().get();
		View root = a.getWindow().getDecorView();
		assertTrue(ShopSession.waitFor(() -> a.getAdapter().getCount() == 1));
		View row = a.getAdapter().getView(0, null, a.getListView());
		assertEquals("评价详情：很好", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("￥1500", ((TextView) root.findViewById(R.id.tv_price)).getText().toString());
		ViewGroup items = (ViewGroup) root.findViewById(R.id.ly_content);
		assertEquals(1, items.getChildCount());
		assertEquals("次数：10", ((TextView) items.getChildAt(0).findViewById(R.id.tv_zg)).getText().toString());
	}
}
