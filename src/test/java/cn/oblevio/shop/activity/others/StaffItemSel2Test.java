/*
 * Tests the second-style item picker opened with a shop id. callerIntent logs in a keeper and
 * seeds one massage item and one product. The test waits for the item list, switches to the 产品 tab
 * and checks that the product row shows brand and net size. Tapping the product must set a success
 * result carrying the product type, its price, its percentage and its name. @After deletes the
 * product.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.oblevio.shop.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 项目选择 (第二版行样式), 如 StaffItemSel 那样带店铺打开: 产品页列出店里的产品 (品牌与规格), 点选的产品回给来者. */
@RunWith(RobolectricTestRunner.class)
public class StaffItemSel2Test {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** 带店铺 id 打开 (店长登录, 店里有一个项目和一个产品). */
	public static Intent callerIntent() {
		int shopId = ScreenClicks.loginStaff();
		ItemSelectTest.massage(shopId, "肩部理疗", 150, 0, 10);
		// item_percentage 25 is the value expected back as MONEY_PERCENTAGE_PRICE, and
		// product_price 320 as MONEY_TOTAL_PRICE.
		ShopKeeper.put("product", "product_name", "玻尿酸精华", "product_price", 320, "product_company", "雅诗",
				"product_net", "30ml", "item_draw_type", 0, "item_percentage", 25);
		return new Intent(RuntimeEnvironment.getApplication(), StaffItemSel2.class).putExtra("SHOP_ID", shopId);
	}

	/** 产品删掉, 别的测试的产品列表里不多出它. */
	@After
	public void dropProduct() {
		// Found by product name, because the server assigns product_id.
		ShopKeeper.delete("/product/delete", "product_id", ShopKeeper.record("product", "product_name", "玻尿酸精华").get("product_id"));
	}

	@Test
	public void pickedProductGoesBackWithItsRow() throws Exception {
		StaffItemSel2 sel = screens.open(StaffItemSel2.class, callerIntent());
		ListView list = sel.getListView();
		// The item tab is shown first, so its row appears before the tab is switched.
		await(() -> ItemSelectTest.row(list, "肩部理疗") != null);
		ScreenClicks.clickText(sel, "产品");
		await(() -> ItemSelectTest.row(list, "玻尿酸精华") != null);
		// The brand line is the company followed by the net size in parentheses: 雅诗(30ml).
		assertNotNull(ItemSelectTest.row(list, R.id.tv_band, "雅诗(30ml)"));
		ItemSelectTest.row(list, "玻尿酸精华").performClick();
		// Tapping a row sets the result at once; no separate confirm step is needed.
		assertEquals(StaffItemSel2.RESULT_SUCCESS, shadowOf(sel).getResultCode());
		Intent picked = shadowOf(sel).getResultIntent();
		// FROM_TYPE tells the caller that a product was picked rather than an item.
		assertEquals(StaffItemSel2.FROM_TYPE_PRODUCT, picked.getIntExtra(StaffItemSel2.FROM_TYPE, 0));
		assertEquals(320f, picked.getFloatExtra(StaffItemSel2.MONEY_TOTAL_PRICE, 0), 0.001);
		assertEquals(25f, picked.getFloatExtra(StaffItemSel2.MONEY_PERCENTAGE_PRICE, 0), 0.001);
		assertEquals("玻尿酸精华", picked.getStringExtra(StaffItemSel2.ITEM_NAME));
	}
}
