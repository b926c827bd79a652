/*
 * Opens the first-cost item picker with its caller's extras and checks that it only passes them
 * on. The picker finishes at once and starts the single-cost picker with the same shop id and
 * customer JSON. That next screen, opened from the forwarded intent, then lists the shop's item.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 首消项目选择, 如首次消费 (StaffFirstCost) 点项目栏那样打开: 它把同样的 extras 转给 StaffItemSel4SingleCost 后关闭, 那里列出店里的项目. */
@RunWith(RobolectricTestRunner.class)
public class StaffItemSel4FirstCostTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** StaffFirstCost 点项目栏时的 intent: 店铺, 顾客 JSON, 选择模式 (店长登录, 店里有一个项目). */
	public static Intent callerIntent() {
		// Logging in as the keeper yields the shop id that the item and every extra below use.
		int shopId = ScreenClicks.loginStaff();
		// One item priced 268 with a fixed commission of 20 (0 in the fourth argument means a
		// fixed amount); only its name is checked here.
		ItemSelectTest.massage(shopId, "黄金面膜护理", 268, 0, 20);
		return new Intent(RuntimeEnvironment.getApplication(), StaffItemSel4FirstCost.class)
				.putExtra("SHOP_ID", shopId).putExtra("JO_STR", "{\"custom_name\":\"孙丽\",\"custom_mobile\":\"13800000072\"}")
				.putExtra("IS_FORM_SEL", true);
	}

	@Test
	public void handsItsExtrasOnToTheSingleCostPicker() throws Exception {
		Intent in = callerIntent();
		StaffItemSel4FirstCost first = screens.open(StaffItemSel4FirstCost.class, in);
		// Finishing right after creation shows that the screen forwards the caller on instead of
		// listing items itself.
		assertTrue(first.isFinishing());
		// Takes the intent the finishing screen started for StaffItemSel4SingleCost, whose extras
		// are compared key by key below.
		Intent next = ScreenClicks.next(first, StaffItemSel4SingleCost.class);
		assertEquals(in.getIntExtra("SHOP_ID", 0), next.getIntExtra("SHOP_ID", 0));
		assertEquals(in.getStringExtra("JO_STR"), next.getStringExtra("JO_STR"));
		// Opening the forwarded intent alone proves it carries enough to load the shop's items.
		StaffItemSel4SingleCost sel = screens.open(StaffItemSel4SingleCost.class, next);
		ListView list = sel.getListView();
		// The list fills after the screen opens, so the row is waited for rather than read at
		// once.
		await(() -> ItemSelectTest.row(list, "黄金面膜护理") != null);
	}
}
