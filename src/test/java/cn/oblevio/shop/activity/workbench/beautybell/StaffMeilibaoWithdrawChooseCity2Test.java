/*
 * Seeds a two-level region tree of one province and one city on the server, opens the city list
 * for that province, and checks that tapping the city returns it. fujian, pick, drop and
 * callerIntent are shared with StaffMeilibaoWithdrawChooseCityTest. drop runs after each test here
 * so the seeded regions are removed again.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 提现选择地区: 列出所选省份下的市, 点一个市把它交回。 */
@RunWith(RobolectricTestRunner.class)
public class StaffMeilibaoWithdrawChooseCity2Test {

	/**
	 * Adds a region with no shop and returns the id field of the first shop.regions record.
	 */
	static Object region(String name, Object parentId) {
		Map<String, Object> r = new HashMap<String, Object>();
		r.put("name", name);
		r.put("parent_id", parentId);
		TestApp.server.put("shop.regions", r, null);
		return TestApp.server.records("shop.regions").get(0).get("id");
	}

	/** A province (福建省) with one city (厦门市); returns the province's id. */
	static Object fujian() {
		ShopSession.loginKeeper("13800009615");
		// -1 is the parent of a top-level region; the city below takes the province's id as its
		// parent.
		Object province = region("福建省", -1);
		region("厦门市", province);
		return province;
	}

	@After
	public void dropRegions() {
		drop();
	}

	/** Other tests count the provinces: the ones put here go again. */
	static void drop() {
		// Each record carrying either name is deleted through the regions delete endpoint,
		// identified by its region_id.
		for (Map<String, Object> r : TestApp.server.records("shop.regions")) {
			if (r.get("name").equals("福建省") || r.get("name").equals("厦门市")) {
				Map<String, Object> del = new HashMap<String, Object>();
				del.put("region_id", r.get("region_id"));
				Utils.post(ConstUrl.get("/shop/regions/delete", 1), del, UserDataUtils.getInstance().getAccess_token());
			}
		}
	}

	/** The province's cities, as the province list opens them (REGION_ID: the province's id). */
	public static Intent callerIntent() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StaffMeilibaoWithdrawChooseCity2.class);
		// The id can come back as any type, so it is turned into a string and then an int; a
		// non-numeric id throws NumberFormatException.
		i.putExtra("REGION_ID", Integer.parseInt(String.valueOf(fujian())));
		return i;
	}

	/** Clicks the row showing the city once the list shows it. */
	static void pick(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		// Waits until the name is shown, because the list fills in after the screen is built.
		ShopKeeper.await(() -> ShopSession.shows(root, name));
		// For 福建省 the check is that 厦门市 is absent; for any other name, that 福建省 is absent.
		assertFalse(ShopSession.shows(root, "福建省".equals(name) ? "厦门市" : "福建省")); // one level only
		ShopSession.clickRow(root, name);
	}

	@Test
	public void theProvincesCityIsHandedBack() throws Exception {
		StaffMeilibaoWithdrawChooseCity2 cities = Robolectric.buildActivity(StaffMeilibaoWithdrawChooseCity2.class, callerIntent())
				.setup().get();
		pick(cities, "厦门市");
		// The city list answers with RESULT_CODE and the chosen name under RESULT_REGION_NAME.
		assertEquals(StaffMeilibaoWithdrawChooseCity2.RESULT_CODE, shadowOf(cities).getResultCode());
		assertEquals("厦门市", shadowOf(cities).getResultIntent().getStringExtra(StaffMeilibaoWithdrawChooseCity2.RESULT_REGION_NAME));
	}
}
