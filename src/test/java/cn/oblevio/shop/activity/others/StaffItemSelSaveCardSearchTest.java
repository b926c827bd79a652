package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 储值卡项目选择 (无人打开; 如同类的 StaffItemSelSaveCard 那样带店铺、卡和顾客): 卡名、余额和卡内项目来自服务端, 点选项目进储值卡消费. */
@RunWith(RobolectricTestRunner.class)
public class StaffItemSelSaveCardSearchTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** StaffItemSelSaveCard.startActivity 那样的 intent, 另带顾客 JSON (店长登录, 顾客有一张储值卡). */
	public static Intent callerIntent() {
		int shopId = ScreenClicks.loginStaff();
		ShopKeeper.put("custom", "custom_name", "郑洁", "custom_mobile", "13800009873");
		Map<String, Object> custom = ShopKeeper.record("custom", "custom_name", "郑洁");
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("type", 1);
		item.put("item_id", 21);
		item.put("item_name", "水光补水");
		item.put("item_price", 200);
		item.put("item_num", 8.5); // 折扣
		item.put("item_data", "-1");
		ShopKeeper.put("custom.card", "custom_id", custom.get("custom_id"), "card_name", "美颜储值卡",
				"card_money", 500, "massage_tree", Arrays.asList(item), "product_tree", Arrays.asList());
		Map<String, Object> card = ShopKeeper.record("custom.card", "card_name", "美颜储值卡");
		return new Intent(RuntimeEnvironment.getApplication(), StaffItemSelSaveCardSearch.class)
				.putExtra(StaffItemSelSaveCardSearch.SHOP_ID, shopId)
				.putExtra(StaffItemSelSaveCardSearch.CARD_ID, Integer.parseInt(String.valueOf(card.get("card_id"))))
				.putExtra(StaffItemSelSaveCardSearch.CUSTOM_ID, Integer.parseInt(String.valueOf(custom.get("custom_id"))))
				.putExtra(StaffItemSelSaveCardSearch.JO_STR, "{\"custom_name\":\"郑洁\",\"custom_mobile\":\"13800009873\"}");
	}

	@Test
	public void cardItemOpensTheStoredCardConsumption() throws Exception {
		StaffItemSelSaveCardSearch sel = screens.open(StaffItemSelSaveCardSearch.class, callerIntent());
		ListView list = sel.getListView();
		await(() -> ItemSelectTest.row(list, "水光补水") != null);
		assertEquals("美颜储值卡", ((TextView) sel.findViewById(R.id.card_name)).getText().toString());
		assertEquals("余额：500元", ((TextView) sel.findViewById(R.id.pricelv)).getText().toString());
		assertEquals("8.5折", ((TextView) ItemSelectTest.row(list, "水光补水").findViewById(R.id.tv_zk)).getText().toString());
		ItemSelectTest.row(list, "水光补水").performClick();
		Intent add = ScreenClicks.next(sel, StaffSaveCardCustomAdd.class);
		assertEquals("水光补水", add.getStringExtra("ITEM_NAME"));
		assertEquals("郑洁", add.getStringExtra(StaffItemSelSaveCardSearch.CUSTOM_NAME));
		assertEquals("美颜储值卡", add.getStringExtra("CARD_NAME_STR"));
		assertEquals("500", add.getStringExtra("HAD_PRICE_STR"));
		assertEquals(200f, add.getFloatExtra(StaffItemSelSaveCardSearch.MONEY_TOTAL_PRICE, 0), 0.001);
		assertTrue(add.getStringExtra("DATA_OBJ").contains("\"item_id\":21"));
	}
}
