package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 会员消费 as 新添记录 opens it for a customer: her usable cards from the server, 耗卡 on a count card opens its item picker. */
@RunWith(RobolectricTestRunner.class)
public class StaffRecordAdd2Test {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	@Test
	public void listsTheCustomersCardsAndConsumesOne() throws Exception {
		int shop = ShopKeeper.login();
		Map<String, Object> customer = ShopKeeper.put("custom", "custom_name", "王丽", "custom_mobile", "13800000011");
		// 可用的卡 (type 0; 用完的 type 1), 剩余 "10次"
		Map<String, Object> card = ShopKeeper.put("custom.card", "custom_id", customer.get("custom_id"), "card_name", "面部次卡",
				"card_type", 0, "type", 0, "item", "10次", "card_price", 960);
		int[] ids = {Integer.parseInt(String.valueOf(customer.get("custom_id"))), Integer.parseInt(String.valueOf(card.get("card_id")))};
		Intent in = new Intent(RuntimeEnvironment.getApplication(), StaffRecordAdd2.class).putExtra(StaffRecordAdd2.CUSTOM_ID, ids[0])
				.putExtra(StaffRecordAdd2.SHOP_ID, shop).putExtra(StaffRecordAdd2.PWD_FLAG, 0)
				.putExtra(StaffRecordAdd2.JOBJ, "{\"custom_id\":" + ids[0] + ",\"custom_name\":\"王丽\",\"custom_mobile\":\"13800000011\"}");
		StaffRecordAdd2 a = screens.open(StaffRecordAdd2.class, in);
		ShopKeeper.await(() -> ShopKeeper.shows(a, "面部次卡"));
		View cost = a.getWindow().getDecorView().findViewById(R.id.tv_cost_card);
		assertEquals("耗卡", ((TextView) cost).getText().toString());
		assertEquals("10", ((TextView) a.getWindow().getDecorView().findViewById(R.id.pricelv)).getText().toString());
		ShopKeeper.await(() -> "(0)".equals(((TextView) a.getWindow().getDecorView().findViewById(R.id.complete_count)).getText().toString()));
		cost.performClick();
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StaffItemSelCountCard2.class.getName(), pick.getComponent().getClassName());
		assertEquals(ids[1], pick.getIntExtra("CARD_ID", 0));
		assertEquals(ids[0], pick.getIntExtra("CUSTOM_ID", 0));
	}
}
