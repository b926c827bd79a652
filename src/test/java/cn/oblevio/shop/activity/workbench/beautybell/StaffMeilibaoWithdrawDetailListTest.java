package cn.oblevio.shop.activity.workbench.beautybell;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.ShopKeeper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 收支明细: 本月的活动返现与提现 (提现中) 列在"本月"下。 */
@RunWith(RobolectricTestRunner.class)
public class StaffMeilibaoWithdrawDetailListTest {

	/** A keeper with an allowance and a withdrawal still in progress this month. */
	public static Intent callerIntent() {
		String user = ShopSession.loginKeeper("13800009614");
		Map<String, Object> reward = new HashMap<String, Object>();
		reward.put("title", "开业活动补贴");
		reward.put("money", 20);
		reward.put("user_id", user);
		TestApp.server.put("pay.reward", reward, ShopSession.SHOP_ID);
		Map<String, Object> wd = new HashMap<String, Object>();
		wd.put("applyAccount", "13900009614");
		wd.put("applyWay", 0);
		wd.put("cash", 60);
		wd.put("status", -1);
		wd.put("user_id", user);
		TestApp.server.put("wd", wd, ShopSession.SHOP_ID);
		return new Intent(RuntimeEnvironment.getApplication(), StaffMeilibaoWithdrawDetailList.class);
	}

	@Test
	public void monthsAllowancesAndWithdrawals() throws Exception {
		View root = Robolectric.buildActivity(StaffMeilibaoWithdrawDetailList.class, callerIntent()).setup().get()
				.getWindow().getDecorView();
		ShopKeeper.await(() -> ShopSession.shows(root, "本月") && ShopSession.shows(root, "开业活动补贴"));
		assertTrue(ShopSession.shows(root, "+20.0") && ShopSession.shows(root, "活动返现"));
		assertTrue(ShopSession.shows(root, "13900009614") && ShopSession.shows(root, "-60.0") && ShopSession.shows(root, "提现中"));
	}
}
