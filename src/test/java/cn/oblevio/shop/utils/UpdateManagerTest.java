/*
 * Checks the shop settings' update check against a release record put on the test server. A newer
 * version must show its notes in a dialog, an older one the latest-version toast, and a failed
 * download a toast with no notification left behind. Each test ends by writing version 0.0.1, so
 * update checks on other screens find nothing newer.
 */
package cn.oblevio.shop.utils;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.ShopSettingActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop settings' "check for updates" entry, through Utils.checkUpdate and UpdateManager. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	private static void release(String version, String content) {
		// By default the package URL points at the test server's own port.
		release(version, content, "http://127.0.0.1:" + TestApp.server.port() + "/oblevio.apk");
	}

	private static void release(String version, String content, String url) {
		Map<String, Object> r = new HashMap<>();
		r.put("appcode", "oblevio_shop");
		r.put("version_code", version);
		r.put("update_content", content);
		r.put("app_url", url);
		// The release is put with no shop id, so it is not tied to the logged-in shop.
		TestApp.server.put("release.latest", r, null);
	}

	@Test
	public void newerReleaseOffersItsNotesAnOlderOneSaysLatest() throws Exception {
		login("13700000391", "shop_id", 9391, "user_type", 3);
		ShopSettingActivity a = Robolectric.buildActivity(ShopSettingActivity.class).setup().get();

		// 99.0.0 must compare as newer than the app, so the check offers an update dialog with
		// these notes.
		release("99.0.0", "新增预约提醒");
		a.findViewById(R.id.ly_checkupdate).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null, 100);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("新增预约提醒", ((TextView) d.findViewById(R.id.txt_msg)).getText().toString());
		d.findViewById(R.id.btn_cancel).performClick();

		// the older release is left as the latest one, so other screens' update checks stay quiet
		release("0.0.1", "旧版");
		a.findViewById(R.id.ly_checkupdate).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 100);
		assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedUpdateDownloadLeavesNoNotification() throws Exception {
		login("13700000392", "shop_id", 9392, "user_type", 3);
		ShopSettingActivity a = Robolectric.buildActivity(ShopSettingActivity.class).setup().get();
		// Nothing listens on port 1, so the download fails when it connects.
		release("99.0.1", "修复问题", "http://127.0.0.1:1/oblevio.apk"); // nothing answers there
		a.findViewById(R.id.ly_checkupdate).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null, 100);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 100);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		// No notification may remain after the failed download.
		assertEquals(0, Shadows.shadowOf(nm).size());
		release("0.0.1", "旧版"); // other screens' update checks stay quiet
	}
}
