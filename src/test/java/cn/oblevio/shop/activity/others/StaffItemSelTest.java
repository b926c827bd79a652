/*
 * Checks the staff-service item picker opened with only a shop id. It lists the shop's items, and
 * clicking one sets RESULT_SUCCESS. The result intent holds the item's name, price, commission,
 * server id and the message type.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 项目选择 (员工服务), 如新增记录 (StaffAnCost) 的 "类型" 那样带店铺打开: 列出店里的项目, 点选的项目连同提成回给来者. */
@RunWith(RobolectricTestRunner.class)
public class StaffItemSelTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** StaffAnCost 点 "类型" 时的 intent (店长登录, 店里有两个项目). */
	public static Intent callerIntent() {
		int shopId = ScreenClicks.loginStaff();
		ItemSelectTest.massage(shopId, "面部深层清洁", 200, 1, 10); // 提成按售价的 10%
		ItemSelectTest.massage(shopId, "头部按摩", 80, 0, 12); // 固定提成 12 元
		// Only the shop id is passed, yet FROM_TYPE comes back set in the result.
		return new Intent(RuntimeEnvironment.getApplication(), StaffItemSel.class).putExtra("SHOP_ID", shopId);
	}

	@Test
	public void pickedItemGoesBackWithItsCommission() throws Exception {
		StaffItemSel sel = screens.open(StaffItemSel.class, callerIntent());
		ListView list = sel.getListView();
		// The click below needs the list filled, so the test waits for a row first.
		await(() -> ItemSelectTest.row(list, "头部按摩") != null);
		ItemSelectTest.row(list, "面部深层清洁").performClick();
		// The pick is returned through setResult instead of by starting another screen.
		assertEquals(StaffItemSel.RESULT_SUCCESS, shadowOf(sel).getResultCode());
		Intent picked = shadowOf(sel).getResultIntent();
		assertEquals("面部深层清洁", picked.getStringExtra(StaffItemSel.ITEM_NAME));
		assertEquals(200f, picked.getFloatExtra(StaffItemSel.MONEY_TOTAL_PRICE, 0), 0.001);
		// 200 × 10% = 20, from the percentage commission of the picked item.
		assertEquals(20f, picked.getFloatExtra(StaffItemSel.MONEY_PERCENTAGE_PRICE, 0), 0.001);
		// FROM_TYPE_MESSAGE is returned although the caller intent carries no FROM_TYPE.
		assertEquals(StaffItemSel.FROM_TYPE_MESSAGE, picked.getIntExtra(StaffItemSel.FROM_TYPE, 0));
		// Compared as strings because the server record's massage_id may be a different numeric
		// type from the int extra.
		assertEquals(String.valueOf(ShopKeeper.record("massage", "massage_name", "面部深层清洁").get("massage_id")),
				String.valueOf(picked.getIntExtra(StaffItemSel.ITEM_ID, 0)));
	}
}
