package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.put;
import static cn.oblevio.shop.activity.others.ShopKeeper.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaffCustomList2Test {
	@Rule
	public OpenedScreens screens = new OpenedScreens();

	@Test
	public void customerPickedFromTheListOpensTheRecordAdd() throws Exception {
		int shopId = ShopKeeper.login();
		put("custom", "custom_id", 7501, "custom_name", "陆无双", "custom_mobile", "13800000081");

		// 工作台"添加项目到经营中"打开的顾客列表
		StaffCustomList2 list = screens.open(StaffCustomList2.class, new Intent().putExtra("SHOP_ID", shopId));
		await(() -> shows(list, "陆无双"));
		ShopSession.clickRow(list.getWindow().getDecorView(), "陆无双");
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(StaffRecordAdd2.class.getName(), next.getComponent().getClassName());
		assertEquals(7501, next.getIntExtra("CUSTOM_ID", 0));
	}

	@Test
	public void customerFoundBySearchOpensTheRecordAdd() throws Exception {
		int shopId = ShopKeeper.login();
		put("custom", "custom_id", 7502, "custom_name", "公孙绿萼", "custom_mobile", "13800000082");
		try {
			StaffCustomList2 list = screens.open(StaffCustomList2.class, new Intent().putExtra("SHOP_ID", shopId));
			ShopKeeper.settle();
			list.findViewById(R.id.tv_custom_search).performClick();
			StaffCustomManageListSearch search = screens.open(StaffCustomManageListSearch.class, shadowOf(list).getNextStartedActivity());
			((EditText) search.findViewById(R.id.ed_name)).setText("绿萼");
			await(() -> shows(search, "公孙绿萼"));
			ShopSession.clickRow(search.getWindow().getDecorView(), "公孙绿萼");
			Intent next = shadowOf(search).getNextStartedActivity();
			assertEquals(StaffRecordAdd2.class.getName(), next.getComponent().getClassName());
			assertEquals(7502, next.getIntExtra("CUSTOM_ID", 0));
		} finally {
			ShopKeeper.delete("/custom/delete", "custom_id", 7502);
		}
	}
}
