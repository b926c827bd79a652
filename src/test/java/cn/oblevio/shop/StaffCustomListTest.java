package cn.oblevio.shop;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.activity.others.StaffCustomListDetail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StaffCustomListTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens(); // 关掉后 StaffCustomList.getInstance() 不再留着它

	/** 店长登录, 店里有顾客 7641; 与旧版工作台 (MainStaffFraBak) 的"顾客"打开本页的 intent 相同. */
	public static Intent callerIntent() {
		int shopId = ShopKeeper.login();
		if (ShopKeeper.record("custom", "custom_id", 7641) == null) {
			ShopKeeper.put("custom", "custom_id", 7641, "custom_name", "薛宝钗", "custom_mobile", "13800000641",
					"money", "1234.5", "custom_last_date", "2026-12-01", "birthday", "");
		}
		return new Intent(RuntimeEnvironment.getApplication(), StaffCustomList.class).putExtra("SHOP_ID", shopId);
	}

	@Test
	public void listsTheShopsCustomerAndOpensHerDetail() throws Exception {
		Intent start = callerIntent();
		StaffCustomList list = screens.open(StaffCustomList.class, start);
		await(() -> ShopKeeper.shows(list, "薛宝钗"));
		assertTrue(ShopKeeper.shows(list, "累计消费：1,234.5"));
		ScreenClicks.clickText(list, "薛宝钗");
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(StaffCustomListDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(7641, detail.getIntExtra("CUSTOM_ID", 0));
		assertEquals(start.getIntExtra("SHOP_ID", 0), detail.getIntExtra("SHOP_ID", 0));
	}
}
