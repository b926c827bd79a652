/*
 * Drives the help centre to its second page and clicks the membership agreement row. It then feeds
 * the captured intent into ShopWebViewActivity2 and checks that the mall's agreement page is
 * loaded under the base URL.
 */
package cn.oblevio.shop.activity.webview;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.mine.HelpCenterActivity;
import cn.oblevio.shop.constant.ConstUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help centre's "about us" rows open the mall's help pages (ShopWebViewActivity2 with their "type"). */
@RunWith(RobolectricTestRunner.class)
public class ShopWebViewActivity2Test {

	@Test
	public void membershipAgreementRowLoadsTheMallsAgreementPage() throws Exception {
		login("13700000322");
		HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
		((ViewPager) help.findViewById(R.id.vp)).setCurrentItem(1, false);
		waitFor(() -> help.findViewById(R.id.ly_agreement) != null, 10);
		help.findViewById(R.id.ly_agreement).performClick();
		// The intent is captured rather than followed, so exactly the extras the row sent reach
		// the web activity built below.
		Intent next = shadowOf(help).getNextStartedActivity();
		assertEquals("会员协议", next.getStringExtra("type"));

		ShopWebViewActivity2 web = Robolectric.buildActivity(ShopWebViewActivity2.class, next).setup().get();
		WebView view = web.findViewById(R.id.webview);
		waitFor(() -> shadowOf(view).getLastLoadedUrl() != null, 100);
		// The expected URL is built from getBaseUrl(12), the same argument the other web-view
		// tests use.
		assertEquals(ConstUrl.getBaseUrl(12) + "/h5/#/i/help/agreement", shadowOf(view).getLastLoadedUrl());
	}
}
