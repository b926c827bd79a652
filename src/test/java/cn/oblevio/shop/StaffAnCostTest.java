/*
 * Opens the add-record screen the way a customer's record page would, with the keeper's shop id
 * and the customer as a JSON string. It then checks that the customer's name and mobile are shown,
 * and that tapping the type row starts the item picker for the logged-in user's shop. callerIntent
 * logs in and stores the customer, so it must run before the screen is opened.
 */
package cn.oblevio.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.activity.others.StaffItemSel;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 新增记录 (店员随心记): 顾客的记录页交来的顾客; 选项目打开本店的项目选择. */
@RunWith(RobolectricTestRunner.class)
public class StaffAnCostTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** 店长登录, 店里的顾客 郑洁; 如顾客的记录页 (StaffRecordAdd2) 那样交来她的 JSON 和店铺 id. */
	public static Intent callerIntent() {
		int shop = ShopKeeper.login();
		// The whole stored map becomes the JSON extra, so the screen sees every field put keeps
		// for this customer, including its id.
		Map<String, Object> custom = ShopKeeper.put("custom", "custom_name", "郑洁", "custom_mobile", "13922227777");
		return new Intent(RuntimeEnvironment.getApplication(), StaffAnCost.class).putExtra(StaffAnCost.SHOP_ID_INT, shop)
				.putExtra(StaffAnCost.JOBJ_STR, new JSONObject(custom).toString());
	}

	@Test
	public void showsTheCustomerAndPicksFromTheShopsItems() throws Exception {
		StaffAnCost a = screens.open(StaffAnCost.class, callerIntent());
		assertEquals("郑洁", ((TextView) a.findViewById(R.id.tv_staff)).getText().toString());
		assertEquals("13922227777", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
		a.findViewById(R.id.ly_type).performClick();
		Intent pick = ScreenClicks.next(a, StaffItemSel.class);
		// The expected shop comes from the login session, not from the SHOP_ID_INT extra, so the
		// picker must carry the session's shop id.
		assertEquals(UserDataUtils.getInstance().getShop_id(), pick.getIntExtra("SHOP_ID", 0));
	}
}
