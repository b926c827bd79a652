/*
 * Tests the profile editor. The first test registers an account through the same two server calls
 * as registration. It then opens the editor and checks its defaults and bound phone, changes the
 * nickname, leaves, and reads the saved profile from the server. The second test stores two
 * provinces with one city each. It taps a province row in the region sheet and checks the city
 * shown and the text written back. The regions are deleted again in a finally block.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.mine.MineSupport.find;
import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The profile editor the mine tab opens from the avatar. */
@RunWith(RobolectricTestRunner.class)
public class UsrExInfoActivityTest {

	/** An account registered as RegActivity registers one (its SMS code, then /user/regist), which set no profile yet. */
	@Test
	public void opensForANewAccountAndSavesItWhenLeft() throws Exception {
		String mobile = "13700000331";
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("mobile", mobile);
		par.put("flag", "1");
		// flag "1" asks /user/sendsms for a code; the server records it, and the next request
		// reads it back with lastSmsCode.
		Utils.post(ConstUrl.get("/user/sendsms", 3), par, null);
		par = new HashMap<String, Object>();
		par.put("user_login_name", mobile);
		par.put("mobile_code", TestApp.server.lastSmsCode(mobile));
		par.put("user_other_name", "小美");
		par.put("user_pass_word", "abc12345");
		// The reply to the registration is turned into the user model and saved as the logged-in
		// user, so the editor opens for this account.
		UserDataUtils.save(Utils.post(ConstUrl.get("/user/regist", 3), par, null).model(UserDataUtils.class));
		UsrExInfoActivity a = Robolectric.buildActivity(UsrExInfoActivity.class).setup().get();
		TextView height = a.findViewById(R.id.tv_height);
		waitFor(() -> "170cm".equals(height.getText().toString()), 100); // a new account's, within the picker's 120–199 cm
		// Along with 170cm, 60kg is what a new account with no profile shows.
		assertEquals("60kg", ((TextView) a.findViewById(R.id.tv_weight)).getText().toString());
		String made = String.valueOf(find("user", "oblevio_account", mobile).get("create_date")).substring(0, 10);
		// The default birth date is 18 years before the day the account was made. For example, an
		// account made on a given 5 March defaults to 5 March eighteen years earlier.
		assertEquals(LocalDate.parse(made).minusYears(18).toString(), ((TextView) a.findViewById(R.id.tv_date)).getText().toString());
		assertEquals("小美", ((TextView) a.findViewById(R.id.ed_nick)).getText().toString());
		assertEquals(mobile, ((TextView) a.findViewById(R.id.ed_phone)).getText().toString()); // registered with it: bound
		assertEquals("修改", ((TextView) a.findViewById(R.id.tv_bind_phone_tip)).getText().toString());

		((TextView) a.findViewById(R.id.ed_nick)).setText("小美丽");
		// Leaving the editor saves it. The wait below polls the server until the new nickname has
		// arrived.
		a.onBackPressed();
		waitFor(() -> "小美丽".equals(find("user", "oblevio_account", mobile).get("user_other_name")), 100);
		// The default height and weight are saved as bare numbers, without units.
		assertEquals("170", find("user", "oblevio_account", mobile).get("user_height"));
		assertEquals("60", find("user", "oblevio_account", mobile).get("user_weight"));
		assertEquals("1", String.valueOf(find("user", "oblevio_account", mobile).get("user_sex"))); // 女
		assertEquals(mobile, find("user", "oblevio_account", mobile).get("user_mobile"));
	}

	/** 地区: a finger taps the second province's row instead of dragging to it; its own city is what 确定 gives. */
	@Test
	public void aTappedProvinceRowBringsItsOwnCities() throws Exception {
		login("13700000334");
		String[] names = {"浙江省", "杭州市", "江苏省", "南京市"};
		for (int i = 0; i < names.length; i++) {
			Map<String, Object> r = new HashMap<String, Object>();
			r.put("name", names[i]);
			// Even indexes are provinces, with parent -1. Each odd index is a city whose parent is
			// the province stored just before it, looked up by name to get its id.
			r.put("parent_id", i % 2 == 0 ? -1 : find("shop.regions", "name", names[i - 1]).get("id"));
			TestApp.server.put("shop.regions", r, null);
		}
		try {
			UsrExInfoActivity a = Robolectric.buildActivity(UsrExInfoActivity.class).setup().get();
			a.findViewById(R.id.tv_location).performClick();
			View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
			waitFor(() -> ShopSession.shows(sheet, "南京市"), 100); // the newest province comes first
			PictureWord.tap(sheet.findViewById(R.id.view_address_province), "浙江省");
			waitFor(() -> ShopSession.shows(sheet, "杭州市"), 100);
			sheet.findViewById(R.id.view_address_ok).performClick();
			// The region text is the province and the city, each followed by two spaces.
			assertEquals("浙江省  杭州市  ", ((TextView) a.findViewById(R.id.tv_location)).getText().toString());
		} finally { // other tests count the provinces
			for (String name : names) {
				Map<String, Object> del = new HashMap<String, Object>();
				// Each region is deleted by its region_id through the delete endpoint, using the
				// logged-in user's access token.
				del.put("region_id", find("shop.regions", "name", name).get("region_id"));
				Utils.post(ConstUrl.get("/shop/regions/delete", 1), del, UserDataUtils.getInstance().getAccess_token());
			}
		}
	}
}
