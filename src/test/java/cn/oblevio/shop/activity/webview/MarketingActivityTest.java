package cn.oblevio.shop.activity.webview;

import static cn.oblevio.shop.RegActivityTest.waitFor;
import static cn.oblevio.shop.ShopSession.loginKeeper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.MainActivity;
import cn.oblevio.shop.utils.StaffInfoUtil1;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The marketing page of the workbench: the shop's activity list, for the staff info the main screen loaded. */
@RunWith(RobolectricTestRunner.class)
public class MarketingActivityTest {

	@Test
	public void loadsTheShopsActivityList() throws Exception {
		String userId = loginKeeper("13800005501");
		Map<String, Object> staff = new HashMap<>();
		staff.put("staff_id", 61);
		staff.put("user_id", userId);
		staff.put("shop_sid", 880);
		TestApp.server.put("staff", staff, "51");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> StaffInfoUtil1.getInstance().getStaffInfoBean() != null, 50);

		MarketingActivity.start(main);
		MarketingActivity m = Robolectric.buildActivity(MarketingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) m.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.contains("/shop/880/app_client/activity/type_list?") && url.contains("user_id=" + userId)
				&& url.contains("shop_id=51") && url.contains("shop_sid=880"));
	}
}
