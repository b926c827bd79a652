/*
 * Walks the two-screen region choice. The province list starts the city list for a result, the
 * city's answer is fed back by hand, and the province list then returns both names in one
 * RegionInfo. Seeding and cleanup come from StaffMeilibaoWithdrawChooseCity2Test.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.oblevio.shop.activity.workbench.beautybell.StaffMeilibaoWithdrawChooseCity.RegionInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 提现选择省市: 先选省份, 再在下一屏选市, 两级一并交回。 */
@RunWith(RobolectricTestRunner.class)
public class StaffMeilibaoWithdrawChooseCityTest {

	@After
	public void dropRegions() {
		// Removes the 福建省 and 厦门市 records that fujian added.
		StaffMeilibaoWithdrawChooseCity2Test.drop();
	}

	/** The provinces on the server; the screen asks for no extras. */
	public static Intent callerIntent() {
		StaffMeilibaoWithdrawChooseCity2Test.fujian();
		return new Intent(RuntimeEnvironment.getApplication(), StaffMeilibaoWithdrawChooseCity.class);
	}

	@Test
	public void provinceThenCityAreHandedBack() throws Exception {
		StaffMeilibaoWithdrawChooseCity provinces = Robolectric.buildActivity(StaffMeilibaoWithdrawChooseCity.class, callerIntent())
				.setup().get();
		StaffMeilibaoWithdrawChooseCity2Test.pick(provinces, "福建省");
		Intent asked = shadowOf(provinces).getNextStartedActivityForResult().intent;
		// Built from the Intent the province list started for a result.
		StaffMeilibaoWithdrawChooseCity2 cities = Robolectric.buildActivity(StaffMeilibaoWithdrawChooseCity2.class, asked).setup().get();
		StaffMeilibaoWithdrawChooseCity2Test.pick(cities, "厦门市");
		// Robolectric does not pass results between separately built activities, so the city
		// list's code and data are delivered to the province list directly.
		shadowOf(provinces).receiveResult(asked, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals(StaffMeilibaoWithdrawChooseCity.RESULT_CODE, shadowOf(provinces).getResultCode());
		RegionInfo region = (RegionInfo) shadowOf(provinces).getResultIntent().getSerializableExtra(StaffMeilibaoWithdrawChooseCity.RESULT_REGION);
		assertEquals("福建省", region.parentName);
		assertEquals("厦门市", region.regionName);
	}
}
