/*
 * Checks the introducer picker used in a new customer's first step. Two members are put into
 * distribution.member under tenants 5 and 6, and the picker is opened for tenant 5. Tapping the
 * tenant's member must return its name and id in the result intent.
 */
package cn.oblevio.shop.activity.workbench;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.put;
import static cn.oblevio.shop.activity.others.ShopKeeper.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ShopKeeper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModifyIntroducerTest {
	@Rule
	public OpenedScreens screens = new OpenedScreens();

	@Test
	public void introducerPickedFromTheTenantsMembersIsReturned() throws Exception {
		ShopKeeper.login();
		put("distribution.member", "member_id", 601, "member_name", "欧阳锋", "member_mobile", "13800000091", "tenant_id", 5);
		// Member 602 belongs to tenant 6, so its absence below shows the list is filtered by the
		// TENANTID extra.
		put("distribution.member", "member_id", 602, "member_name", "欧阳克", "member_mobile", "13800000092", "tenant_id", 6);

		// 新增顾客第一步的"介绍人"
		ModifyIntroducerActivity pick = screens.open(ModifyIntroducerActivity.class, new Intent().putExtra("TENANTID", 5)
				.putExtra("CUSTOMID", 0).putExtra("CUSTOMNAME", "周伯通").putExtra("CUSTOMPHONE", "13800000093"));
		await(() -> shows(pick, "欧阳锋"));
		// Checked only after the await, once the list has loaded, so the absence does not just
		// reflect a list still empty.
		assertEquals(false, shows(pick, "欧阳克"));
		ShopSession.clickRow(pick.getWindow().getDecorView(), "欧阳锋");
		assertEquals("欧阳锋", shadowOf(pick).getResultIntent().getStringExtra("name"));
		// getIntExtra falls back to 0, which neither inserted member uses, so a missing id fails
		// the check.
		assertEquals(601, shadowOf(pick).getResultIntent().getIntExtra("id", 0));
	}
}
