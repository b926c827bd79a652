package cn.oblevio.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.oblevio.shop.activity.workbench.beautybell.StaffMeilibaoHomeShoper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 美丽宝 (工作台的旧入口): 向服务器问过员工信息后转到钱包首页。 */
@RunWith(RobolectricTestRunner.class)
public class StaffMeilibaoHomeTest {

	/** A keeper of the shop (is_boss) with income in the wallet, as the workbench opens it. */
	public static Intent callerIntent() {
		String user = ShopSession.loginKeeper("13800009617");
		Map<String, Object> staff = new HashMap<String, Object>();
		staff.put("user_id", user);
		staff.put("is_boss", 1);
		TestApp.server.put("staff", staff, ShopSession.SHOP_ID);
		Map<String, Object> income = new HashMap<String, Object>();
		income.put("money", "120.5");
		income.put("user_id", user);
		TestApp.server.put("repo.order", income, ShopSession.SHOP_ID);
		return new Intent(RuntimeEnvironment.getApplication(), StaffMeilibaoHome.class);
	}

	@Test
	public void goesOnToTheWalletHome() throws Exception {
		StaffMeilibaoHome home = Robolectric.buildActivity(StaffMeilibaoHome.class, callerIntent()).setup().get();
		assertTrue(ShopSession.waitFor(() -> home.isFinishing()));
		assertEquals(StaffMeilibaoHomeShoper.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
