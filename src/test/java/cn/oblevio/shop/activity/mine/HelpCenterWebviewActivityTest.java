/*
 * Checks the help centre's web page. The "type" extra picks the path to load, the user's mall
 * token is set as an access_token cookie for that URL, and a Client-Device header goes with the
 * load. A file input on the page opens a chooser, and the Uri picked there is passed back through
 * the page's callback.
 */
package cn.oblevio.shop.activity.mine;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A help-centre row's mall page (its "type"), opened with the mall token the server gives the user. */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterWebviewActivityTest {

	/** As the help centre's "about us" rows do for a logged-in user: the row's name as "type". */
	public static Intent callerIntent() {
		// A user is logged in only when none is stored, so a caller that already logged a user in
		// keeps it.
		if (UserDataUtils.getInstance() == null) {
			login("13700000341");
		}
		// "售后服务" is the row name that leads to the after_sale route checked below.
		return new Intent(RuntimeEnvironment.getApplication(), HelpCenterWebviewActivity.class).putExtra("type", "售后服务");
	}

	@Test
	public void afterSaleRowLoadsTheMallsPageWithTheUsersMallToken() throws Exception {
		HelpCenterWebviewActivity a = Robolectric.buildActivity(HelpCenterWebviewActivity.class, callerIntent()).setup().get();
		WebView view = a.findViewById(R.id.webview);
		waitFor(() -> shadowOf(view).getLastLoadedUrl() != null, 100);
		String url = ConstUrl.getBaseUrl(12) + "/h5/#/i/help/after_sale";
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		// The token is the MD5 of "mall" followed by the user's access token, recomputed here from
		// the stored user.
		String token = EncryptUtils.toMD5("mall" + UserDataUtils.getInstance().getAccess_token());
		assertTrue(CookieManager.getInstance().getCookie(url).contains("access_token=" + token));
		// Only the start of the header value is checked.
		assertTrue(shadowOf(view).getLastAdditionalHttpHeaders().get("Client-Device").startsWith("BeautyPlus/android/"));
	}

	/** The page's file input opens the chooser through the web view; the file picked there is handed to the page. */
	@Test
	public void theFilePickedForThePagesFileInputGoesToThePage() throws Exception {
		HelpCenterWebviewActivity a = Robolectric.buildActivity(HelpCenterWebviewActivity.class, callerIntent()).setup().get();
		WebView view = a.findViewById(R.id.webview);
		List<Uri[]> given = new ArrayList<>();
		// The activity's WebChromeClient is called directly, as the page would call it; given::add
		// collects each Uri array handed back.
		shadowOf(view).getWebChromeClient().onShowFileChooser(view, given::add, new WebChromeClient.FileChooserParams() {
			public int getMode() { return MODE_OPEN; }
			public String[] getAcceptTypes() { return new String[] {"image/*"}; }
			public boolean isCaptureEnabled() { return false; }
			public CharSequence getTitle() { return null; }
			public String getFilenameHint() { return null; }
			// The params ask for one image file, and createIntent supplies the GET_CONTENT intent
			// the client starts for a result.
			public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
		});
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The intent started for a result is answered with RESULT_OK and the picked Uri as its
		// data.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(1, given.size());
		// Exactly one callback call must carry exactly the picked Uri.
		assertArrayEquals(new Uri[] {picked}, given.get(0));
	}
}
