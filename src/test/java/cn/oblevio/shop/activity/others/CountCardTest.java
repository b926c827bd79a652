package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountCardTest {

	/** 顾客 王丽 和她的一张次卡 (剩 10 次, 每次 80 元, 卡内项目 面部护理 100 元); 返回 {custom_id, card_id}. */
	static int[] customerWithCountCard(int shopId) {
		Map<String, Object> custom = new HashMap<String, Object>();
		custom.put("custom_name", "王丽");
		custom.put("custom_mobile", "13800000011");
		TestApp.server.put("custom", custom, String.valueOf(shopId));
		int customId = Integer.parseInt(String.valueOf(record("custom", "custom_name", "王丽").get("custom_id")));
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("type", 1);
		item.put("item_id", 11);
		item.put("item_name", "面部护理");
		item.put("item_price", 100);
		item.put("item_num", 10);
		item.put("item_data", "-1"); // 不限时
		Map<String, Object> card = new HashMap<String, Object>();
		card.put("custom_id", customId);
		card.put("card_name", "面部次卡");
		card.put("card_type", 0);
		card.put("left_num", 10);
		card.put("total_num", 12);
		card.put("once_result", 80);
		card.put("card_open_price", 960);
		card.put("card_date", "2099-12-31");
		card.put("massage_tree", Arrays.asList(item));
		TestApp.server.put("custom.card", card, String.valueOf(shopId));
		return new int[] {customId, Integer.parseInt(String.valueOf(record("custom.card", "card_name", "面部次卡").get("card_id")))};
	}

	@Test
	public void countCardItemPickedAndChargedAtOncePrice() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		int[] ids = customerWithCountCard(shopId);
		Activity caller = ScreenClicks.caller();
		StaffItemSelCountCard2.startActivity(caller, shopId, ids[0], ids[1], 1, null, null, null);
		StaffItemSelCountCard2 sel = Robolectric.buildActivity(StaffItemSelCountCard2.class,
				shadowOf(caller).getNextStartedActivity()).setup().get();
		XListView items = (XListView) sel.findViewById(R.id.lv_item);
		await(() -> items.findViewById(R.id.iv_add) != null);
		assertEquals("面部次卡", ((TextView) sel.findViewById(R.id.tv_card_name)).getText().toString());
		assertEquals("10", ((TextView) sel.findViewById(R.id.tv_remain_num)).getText().toString());
		ScreenClicks.clickText(sel, "确定"); // 未选项目
		await(() -> "请选择至少一个项目".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

		items.findViewById(R.id.iv_add).performClick();
		sel.findViewById(R.id.btn_ok).performClick();
		await(() -> shadowOf(sel).peekNextStartedActivity() != null);
		CountCardCost cost = Robolectric.buildActivity(CountCardCost.class, shadowOf(sel).getNextStartedActivity()).setup().get();
		cost.findViewById(R.id.submit).performClick();
		await(() -> record("order", "custom_id", ids[0]) != null);
		String infos = String.valueOf(record("order", "custom_id", ids[0]).get("main_order_infos"));
		assertTrue(infos, infos.contains("\"item_id\":11") && infos.contains("\"price\":80.0")); // 次卡按每次金额计
	}
}
