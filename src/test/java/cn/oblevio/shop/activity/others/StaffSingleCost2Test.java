package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import cn.oblevio.shop.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 新增记录 (older single-cost form): its 项目 row opens the shop's item picker, which lists the shop's items from the server. */
@RunWith(RobolectricTestRunner.class)
public class StaffSingleCost2Test {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** A logged-in keeper; the shop under SHOP_ID_INT, the extra the form injects. */
	public static Intent callerIntent() {
		int shop = ShopKeeper.login();
		return new Intent(RuntimeEnvironment.getApplication(), StaffSingleCost2.class)
				.putExtra(StaffSingleCost2.SHOP_ID_INT, shop);
	}

	@Test
	public void itemRowOpensTheShopsItems() throws Exception {
		StaffSingleCost2 a = screens.open(StaffSingleCost2.class, callerIntent());
		int shop = a.getIntent().getIntExtra(StaffSingleCost2.SHOP_ID_INT, 0);
		ItemSelectTest.massage(shop, "头皮护理", 120, 0, 0);
		a.findViewById(R.id.tv_selType).performClick();
		Intent next = ScreenClicks.next(a, StaffItemSel.class);
		assertEquals(shop, next.getIntExtra(StaffItemSel.SHOP_ID, 0));
		StaffItemSel sel = screens.open(StaffItemSel.class, next);
		ListView list = sel.getListView();
		ShopKeeper.await(() -> ItemSelectTest.row(list, "头皮护理") != null);
	}
}
