/*
 * Checks the single-cost item search, opened the way the single-cost edit screen opens it. Typing
 * a word filters the shop's two seeded items down to the one whose name has that word. Clicking
 * the found row does not start a screen. It sets RESULT_SUCCESS with the item's name, price,
 * commission and shop id in the result intent.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 搜索项目 (单次消费), 如单次消费编辑 (StaffSingleCostEdit) 改项目时那样打开: 按输入的字搜出店里的项目, 点选的项目回给来者. */
@RunWith(RobolectricTestRunner.class)
public class StaffItemSelSearch2SingleCostTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** StaffSingleCostEdit 点项目栏时的 intent (店长登录, 店里有两个项目). */
	public static Intent callerIntent() {
		int shopId = ScreenClicks.loginStaff();
		// Priced 300 with a 10 percent commission (fourth argument 1), giving the 30 checked in
		// the result.
		ItemSelectTest.massage(shopId, "玫瑰精油开背", 300, 1, 10);
		// Has no 精油 in its name and a fixed commission, so the search must drop it.
		ItemSelectTest.massage(shopId, "修脚", 30, 0, 5);
		return new Intent(RuntimeEnvironment.getApplication(), StaffItemSelSearch2SingleCost.class)
				.putExtra("SHOP_ID", shopId).putExtra("IS_FROM_SEL", true).putExtra("FROM_TYPE", StaffItemSel.FROM_TYPE_MESSAGE);
	}

	@Test
	public void foundItemGoesBackWithItsPrice() throws Exception {
		Intent in = callerIntent();
		StaffItemSelSearch2SingleCost search = screens.open(StaffItemSelSearch2SingleCost.class, in);
		// The opening load is allowed to finish first so it cannot overwrite the filtered list
		// once the text is typed.
		ShopKeeper.settle();
		((TextView) search.findViewById(R.id.ed_search)).setText("精油");
		ListView found = search.getListView();
		await(() -> ItemSelectTest.row(found, "玫瑰精油开背") != null);
		// Read only after the match is drawn, so a missing row means the search excluded it.
		assertNull(ItemSelectTest.row(found, "修脚"));
		ItemSelectTest.row(found, "玫瑰精油开背").performClick();
		// The pick leaves through setResult; Robolectric's shadow exposes the code and intent set
		// on the screen.
		assertEquals(StaffItemSelSearch2SingleCost.RESULT_SUCCESS, shadowOf(search).getResultCode());
		Intent cost = shadowOf(search).getResultIntent();
		assertEquals("玫瑰精油开背", cost.getStringExtra(StaffItemSelSearch2SingleCost.ITEM_NAME));
		assertEquals(300f, cost.getFloatExtra(StaffItemSelSearch2SingleCost.MONEY_TOTAL_PRICE, 0), 0.001);
		// 300 × 10% = 30 from the percentage commission.
		assertEquals(30f, cost.getFloatExtra(StaffItemSelSearch2SingleCost.MONEY_PERCENTAGE_PRICE, 0), 0.001);
		// The caller's SHOP_ID is returned under the key SHOP_ID_INT.
		assertEquals(in.getIntExtra("SHOP_ID", 0), cost.getIntExtra("SHOP_ID_INT", 0));
	}
}
