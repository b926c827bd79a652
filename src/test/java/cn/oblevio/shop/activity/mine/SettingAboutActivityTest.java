/*
 * Robolectric tests of SettingAboutActivity that store or clear the server's latest-release record
 * for the app code, open the about screen and read the status text it fills in once the release
 * query answers. open() builds the activity, checks the installed version label and polls until
 * the status is non-empty. release() and noRelease() decide what the check will find. Each test
 * logs in first through MineSupport.login, and the upgrade test clears its release at the end
 * because other tests' screens read the same TestApp.server records.
 */
package cn.oblevio.shop.activity.mine;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings' "about": the installed version and whether the server's latest release is newer (with none stored the app is up to date). */
@RunWith(RobolectricTestRunner.class)
public class SettingAboutActivityTest {

	/**
	 * Every about screen shows V2.6.5 as its installed version; the status view starts empty and
	 * gets text only when the release check answers, so the poll waits for any text, with a limit
	 * of 100, before returning the view for the caller to compare.
	 */
	private static TextView open() throws InterruptedException {
		SettingAboutActivity a = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
		assertEquals("V2.6.5", ((TextView) a.findViewById(R.id.verson_name)).getText().toString());
		TextView show = a.findViewById(R.id.show);
		waitFor(() -> show.getText().length() > 0, 100);
		return show;
	}

	/**
	 * Stores a release record for the app code carrying the given version_code, which the screen
	 * compares against its installed 2.6.5.
	 */
	private static void release(String version) {
		Map<String, Object> r = new HashMap<>();
		r.put("appcode", "oblevio_shop");
		r.put("version_code", version);
		TestApp.server.put("release.latest", r, null);
	}

	/** Takes off the stored releases of the app (through the stand-in's generic delete: the app has none). */
	private static void noRelease() {
		Map<String, Object> par = new HashMap<>();
		par.put("appcode", "oblevio_shop");
		// Repeats the delete until the server holds no release with this app code, however many
		// release() calls stored one; with none stored no request is sent. The post carries the
		// logged-in user's access token, so a login must come first.
		while (TestApp.server.records("release.latest").stream().anyMatch(r -> "oblevio_shop".equals(r.get("appcode")))) {
			Utils.post(ShopSession.base() + "/cn.oblevio.client/app/release/latest/delete", par, UserDataUtils.getInstance().getAccess_token());
		}
	}

	/**
	 * With no release stored, the check has nothing newer to offer and the status reads 当前为最新版本.
	 */
	@Test
	public void upToDateWhenNoReleaseIsStored() throws Exception {
		login("13700008312");
		noRelease();
		assertEquals("当前为最新版本", open().getText().toString());
	}

	@Test
	public void itsPhoneRowDialsTheHotline() throws Exception {
		login("13915000101");
		// The permission is granted before the screen is built so that tapping 拨打电话 starts an
		// activity whose data string is the tel: URI of the hotline.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		SettingAboutActivity a = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
		ScreenClicks.clickText(a, "拨打电话");
		assertEquals("tel:4001234567", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void offersTheUpgradeOnlyForANewerRelease() throws Exception {
		login("13700000311");
		release("2.6.5"); // the same version: nothing to upgrade
		assertEquals("当前为最新版本", open().getText().toString());

		// 2.7.0 is newer than the installed 2.6.5, so the status switches to 升级 and the red dot
		// beside it, found through the status view's parent, becomes visible.
		release("2.7.0");
		TextView show = open();
		assertEquals("升级", show.getText().toString());
		assertEquals(View.VISIBLE, ((View) show.getParent()).findViewById(R.id.redpoint).getVisibility());

		noRelease(); // other tests' screens check for updates too
	}
}
