/*
 * Tests the shop settings screen for a keeper logged in with user_type 3 and is_pass 1, whose shop
 * is stored on the test server. One test waits for the shop's full and short names to load, then
 * checks that the message settings row starts ShopMsgSettingActivity. The other opens the credit
 * description from a shop with 120 credit points and checks its sentence and level row. Each test
 * uses its own phone number and shop id, so records from one test do not match the other.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The keeper's shop settings. */
@RunWith(RobolectricTestRunner.class)
public class ShopSettingActivityTest {

	@Test
	public void showsTheShopsNamesAndOpensTheMessageSettings() throws Exception {
		Map<String, Object> shop = new HashMap<>();
		shop.put("shop_id", 9321);
		shop.put("shop_name", "丽人坊总店");
		shop.put("shop_other_name", "丽人坊");
		TestApp.server.put("shop", shop, null);
		login("13700000371", "shop_id", 9321, "user_type", 3, "is_pass", 1);
		ShopSettingActivity a = Robolectric.buildActivity(ShopSettingActivity.class).setup().get();
		TextView fullName = a.findViewById(R.id.tv_full_name);
		// The names are filled after setup, so the test polls until the full name is non-empty
		// before comparing.
		waitFor(() -> fullName.getText().length() > 0, 100);
		assertEquals("丽人坊总店", fullName.getText().toString());
		assertEquals("丽人坊", ((TextView) a.findViewById(R.id.tv_shopdesc)).getText().toString());
		a.findViewById(R.id.ly_msgsetting).performClick();
		assertEquals(ShopMsgSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theCreditRowExplainsTheShopsCredit() throws Exception {
		Map<String, Object> shop = new HashMap<>();
		shop.put("shop_id", 9322);
		shop.put("shop_name", "丽人坊");
		shop.put("shop_credit", 120);
		TestApp.server.put("shop", shop, null);
		login("13700000372", "shop_id", 9322, "user_type", 3, "is_pass", 1);
		ShopSettingActivity a = Robolectric.buildActivity(ShopSettingActivity.class).setup().get();
		ShopKeeper.settle();
		a.findViewById(R.id.ly_shoplvdesc).performClick();
		// The description activity is built from the intent the credit row started, so it gets
		// whatever extras that row passes.
		Activity desc = Robolectric.buildActivity(ShopLvDesc1Activity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// For shop_credit 120 the expected text reads level 1 with one blue diamond, and shop_lv
		// must have at least one child view.
		assertEquals("该店铺信用积分120分，等级为1级，信用度1颗蓝钻。", ((TextView) desc.findViewById(R.id.tv_desc)).getText().toString());
		assertTrue(((LinearLayout) desc.findViewById(R.id.shop_lv)).getChildCount() > 0);
	}
}
