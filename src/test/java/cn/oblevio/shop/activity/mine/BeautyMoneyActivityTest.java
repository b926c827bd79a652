/*
 * Seeds one earned and one spent coin record for a logged-in user, then opens the coin page. The
 * balance must be earned minus spent, so 10 − 3 shows as "7.00". Each of the two tabs must list
 * only its own kind of record under today's date. callerIntent is public, so other tests can open
 * the page with the same data.
 */
package cn.oblevio.shop.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.ShopKeeper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 美丽币记录: 余下的币 = 获得减耗费; 获币与耗币记录按天列出。 */
@RunWith(RobolectricTestRunner.class)
public class BeautyMoneyActivityTest {

	/**
	 * flag 0 marks coins got and flag 1 coins spent: the flag-0 record shows with "+10" on the
	 * first tab, and the flag-1 record with "-3" on the second.
	 */
	private static void coins(String user, int flag, String how, String what, int n) {
		Map<String, Object> r = new HashMap<String, Object>();
		r.put("user_id", user);
		r.put("flag", flag);
		r.put("integrals_time", "10:00");
		r.put("integrals_type", how);
		r.put("integrals_content", what);
		r.put("address_name", "美容店");
		r.put("integrals", n);
		// Each call adds one record to the server's "integral" collection for that user.
		TestApp.server.put("integral", r, null);
	}

	/** A logged-in user who got 10 coins signing in and spent 3 in the lucky draw today. */
	public static Intent callerIntent() {
		String user = ShopSession.loginKeeper("13800009616");
		coins(user, 0, "签到", "每日签到", 10);
		coins(user, 1, "抽奖", "幸运抽奖", 3);
		return new Intent(RuntimeEnvironment.getApplication(), BeautyMoneyActivity.class);
	}

	/** Whether a shown TextView under root has text containing the part. */
	private static boolean showsPart(View v, String part) {
		// Only shown TextViews match, so text in a hidden tab's views is not counted as on screen.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(part)) {
			return true;
		}
		// The loop runs only for a ViewGroup and searches the children depth first; a plain view
		// with no match falls through to false.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (showsPart(((ViewGroup) v).getChildAt(i), part)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void coinsLeftAndTheRecordsOfEachKind() throws Exception {
		BeautyMoneyActivity a = Robolectric.buildActivity(BeautyMoneyActivity.class, callerIntent()).setup().get();
		View root = a.getWindow().getDecorView();
		// Records are grouped by day in the device's local date, so today's date must show as a
		// heading.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Both the date heading and the sign-in record must appear before the balance and the tab
		// contents are checked.
		ShopKeeper.await(() -> ShopSession.shows(root, today) && showsPart(root, "每日签到"));
		// 10 earned minus 3 spent gives 7, shown with two decimals.
		assertEquals("7.00", ((TextView) a.findViewById(R.id.tv_beauty_money_count)).getText().toString());
		assertTrue(showsPart(root, "+10") && !showsPart(root, "幸运抽奖"));
		((TabLayout) a.findViewById(R.id.tl_beauty_money_type)).getTabAt(1).select();
		ShopKeeper.await(() -> showsPart(root, "幸运抽奖") && showsPart(root, "-3") && !showsPart(root, "每日签到"));
	}
}
