package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemSelectTest {

	static void massage(int shopId, String name, int price, int drawType, int percentage) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("massage_name", name);
		m.put("massage_price", price);
		m.put("massage_time", 60);
		m.put("item_draw_type", drawType);
		m.put("item_percentage", percentage);
		TestApp.server.put("massage", m, String.valueOf(shopId));
	}

	/** The list row (after the header rows) that shows this item name. */
	static View row(ListView list, String name) {
		return row(list, R.id.tv_name, name);
	}

	/** The list row (after the header rows) whose TextView textId shows this text. */
	static View row(ListView list, int textId, String name) {
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) v.findViewById(textId)).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void singleCostItemCarriesItsCommission() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		massage(shopId, "精油开背", 200, 1, 10); // 提成按售价的 10%
		massage(shopId, "足疗", 100, 0, 15); // 固定提成 15 元
		StaffItemSel4SingleCost sel = Robolectric.buildActivity(StaffItemSel4SingleCost.class,
				new Intent().putExtra("SHOP_ID", shopId)).setup().get();
		ListView list = sel.getListView();
		await(() -> row(list, "足疗") != null);
		row(list, "精油开背").performClick();
		Intent next = shadowOf(sel).getNextStartedActivity();
		assertEquals(StaffSingleCost.class.getName(), next.getComponent().getClassName());
		assertEquals(200f, next.getFloatExtra(StaffItemSel4SingleCost.MONEY_TOTAL_PRICE, 0), 0.001);
		assertEquals(20f, next.getFloatExtra(StaffItemSel4SingleCost.MONEY_PERCENTAGE_PRICE, 0), 0.001);
		row(list, "足疗").performClick();
		assertEquals(15f, shadowOf(sel).getNextStartedActivity().getFloatExtra(StaffItemSel4SingleCost.MONEY_PERCENTAGE_PRICE, 0), 0.001);
	}

	@Test
	public void atMostTenItemsAreTakenAndNoneIsRefused() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		for (int i = 1; i <= 11; i++) {
			massage(shopId, "项目" + i, 50, 0, 0);
		}
		Activity caller = ScreenClicks.caller();
		StaffItemSelect2.startActivityForResult(caller, shopId, 3);
		StaffItemSelect2 sel = Robolectric.buildActivity(StaffItemSelect2.class, ScreenClicks.next(caller, StaffItemSelect2.class)).setup().get();
		ListView list = (ListView) sel.findViewById(R.id.lv_item);
		sel.findViewById(R.id.btn_ok).performClick();
		await(() -> "请选择至少一个项目".equals(ShadowToast.getTextOfLatestToast()));
		await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 11);
		for (int i = 0; i < 11; i++) {
			list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list).findViewById(R.id.iv_add).performClick();
		}
		await(() -> "添加项目个数不能超过10个".equals(ShadowToast.getTextOfLatestToast()));
		sel.findViewById(R.id.btn_ok).performClick();
		assertEquals(10, ((Map<?, ?>) shadowOf(sel).getResultIntent().getSerializableExtra(StaffItemSelect2.RESULT)).size());
	}

	@Test
	public void itemFoundBySearchCarriesItsPrice() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		massage(shopId, "玫瑰精油护理", 260, 0, 0);
		StaffItemSel4SingleCost sel = Robolectric.buildActivity(StaffItemSel4SingleCost.class,
				new Intent().putExtra("SHOP_ID", shopId)).setup().get();
		sel.findViewById(R.id.ly_add_right).performClick();
		StaffItemOutSearch search = Robolectric.buildActivity(StaffItemOutSearch.class, ScreenClicks.next(sel, StaffItemOutSearch.class)).setup().get();
		ShopKeeper.settle();
		((TextView) search.findViewById(R.id.ed_search)).setText("玫瑰");
		ListView found = search.getListView();
		await(() -> row(found, "玫瑰精油护理") != null);
		row(found, "玫瑰精油护理").performClick();
		Intent cost = shadowOf(search).getNextStartedActivity();
		assertEquals("玫瑰精油护理", cost.getStringExtra(StaffItemOutSearch.ITEM_NAME));
		assertEquals(260f, cost.getFloatExtra(StaffItemOutSearch.MONEY_TOTAL_PRICE, 0), 0.001);
	}

	@Test
	public void itemAddedFromSearchComesBackSelected() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		massage(shopId, "背部刮痧", 128, 0, 0);
		Activity caller = ScreenClicks.caller();
		StaffItemSelect2.startActivityForResult(caller, shopId, 3);
		StaffItemSelect2 sel = Robolectric.buildActivity(StaffItemSelect2.class, ScreenClicks.next(caller, StaffItemSelect2.class)).setup().get();
		sel.findViewById(R.id.ly_add_right).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult find = shadowOf(sel).getNextStartedActivityForResult();
		StaffItemSelectSearch search = Robolectric.buildActivity(StaffItemSelectSearch.class, find.intent).setup().get();
		ShopKeeper.settle();
		((TextView) search.findViewById(R.id.ed_search)).setText("刮痧");
		ListView found = search.getListView();
		await(() -> row(found, "背部刮痧") != null);
		row(found, "背部刮痧").findViewById(R.id.iv_add).performClick();
		search.findViewById(R.id.btn_ok).performClick();
		assertEquals(StaffItemSelectSearch.RESULT_SUCCESS, shadowOf(search).getResultCode());
		assertEquals(1, ((Map<?, ?>) shadowOf(search).getResultIntent().getSerializableExtra(StaffItemSelectSearch.RESULT)).size());
	}
}
