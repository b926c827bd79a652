package cn.oblevio.shop;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import cn.oblevio.shop.activity.others.CardOrders;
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

	/** 店长登录, 店里有顾客 薛宝钗 (开过一张 1234.5 元的卡); 与旧版工作台 (MainStaffFraBak) 的"顾客"打开本页的 intent 相同. */
	public static Intent callerIntent() {
		int shopId = ShopKeeper.login();
		if (ShopKeeper.record("custom", "custom_mobile", "13800000641") == null) {
			int customId = CardOrders.addCustomer("薛宝钗", "13800000641");
			CardOrders.openCard(customId, "护理储值卡", 1, 1234.5f, 1234.5f, null, 53, "眼部护理", 10);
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
		assertEquals(String.valueOf(ShopKeeper.record("custom", "custom_mobile", "13800000641").get("custom_id")),
				String.valueOf(detail.getIntExtra("CUSTOM_ID", 0)));
		assertEquals(start.getIntExtra("SHOP_ID", 0), detail.getIntExtra("SHOP_ID", 0));
	}

	/** 筛选's range pop-up: one range at a time (未到店的月数 or the cards' state), 确定 closes it. */
	@Test
	public void rangePopUpKeepsOneChoice() throws Exception {
		StaffCustomList list = screens.open(StaffCustomList.class, callerIntent());
		ScreenClicks.clickText(list, "筛选");
		PopupWindow range = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View pick = range.getContentView();
		ScreenClicks.clickText(pick, "无卡顾客");
		ScreenClicks.clickText(pick, "一月未到店顾客");
		assertTrue(pick.findViewById(R.id.rb_month1).isSelected());
		assertFalse(pick.findViewById(R.id.rb_cardnone).isSelected());
		ScreenClicks.clickText(pick, "确定");
		assertFalse(range.isShowing());
	}
}
