/*
 * Checks the item picker that opens the single-cost screen. callerIntent starts the picker through
 * its own static starter from a caller screen, so the picker gets exactly the extras that starter
 * builds. Clicking an item starts StaffSingleCost with the item's name, price, commission and
 * type.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 项目选择 (项目/产品/附加费), 经它自己的 startActivityForResult 带店铺打开: 列出店里的项目, 点选的项目进单次消费. */
@RunWith(RobolectricTestRunner.class)
public class StaffItemSelectTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** StaffItemSelect.startActivityForResult 给出的 intent (店长登录, 店里有两个项目). */
	public static Intent callerIntent() {
		int shopId = ScreenClicks.loginStaff();
		ItemSelectTest.massage(shopId, "全身经络疏通", 380, 1, 5);
		ItemSelectTest.massage(shopId, "手部护理", 60, 0, 8);
		// The caller screen starts the picker, and the intent it started is taken back and used to
		// open the picker.
		Activity caller = ScreenClicks.caller();
		StaffItemSelect.startActivityForResult(caller, shopId, StaffItemSelect.REQUEST_CODE);
		return ScreenClicks.next(caller, StaffItemSelect.class);
	}

	@Test
	public void pickedItemOpensSingleCostWithItsCommission() throws Exception {
		StaffItemSelect sel = screens.open(StaffItemSelect.class, callerIntent());
		ListView list = sel.getListView();
		// Items load after opening, so the test waits for a row before clicking.
		await(() -> ItemSelectTest.row(list, "手部护理") != null);
		ItemSelectTest.row(list, "全身经络疏通").performClick();
		// This picker opens StaffSingleCost instead of returning a result as StaffItemSel does.
		Intent cost = ScreenClicks.next(sel, StaffSingleCost.class);
		assertEquals("全身经络疏通", cost.getStringExtra(StaffItemSelect.ITEM_NAME));
		assertEquals(380f, cost.getFloatExtra(StaffItemSelect.MONEY_TOTAL_PRICE, 0), 0.001);
		// 380 × 5% = 19, from the percentage commission of 5.
		assertEquals(19f, cost.getFloatExtra(StaffItemSelect.MONEY_PERCENTAGE_PRICE, 0), 0.001);
		// FROM_TYPE_MESSAGE is set though the starter was given only a shop id and a request code.
		assertEquals(StaffItemSelect.FROM_TYPE_MESSAGE, cost.getIntExtra(StaffItemSelect.FROM_TYPE, 0));
	}
}
