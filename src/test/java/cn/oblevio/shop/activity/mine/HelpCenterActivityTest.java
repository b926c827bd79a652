/*
 * Covers the help centre's contact page and about page. With a shop's relationship record seeded,
 * the page must show both numbers grouped with dashes, dial the raw number from a row, and dial a
 * fixed number from the switchboard row. A shop without a record keeps its row labels, and both of
 * its rows dial the fixed number. The last two tests open the brief from the about row, tapping or
 * reading words drawn on its buttons under native graphics.
 */
package cn.oblevio.shop.activity.mine;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.utils.StaffInfoUtil1;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The help centre (from Mine): its contact page shows and dials the numbers of the staff's shop. */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {

	@Test
	public void contactPageShowsAndDialsTheShopsNumbers() throws Exception {
		Map<String, Object> rel = new HashMap<>();
		// shop_sid ties this record to the shop that the staff info below names with the same
		// 9311.
		rel.put("shop_sid", 9311);
		rel.put("exten_name", "杭州运营中心");
		rel.put("exten_tel", "13912345678");
		rel.put("exten_mbr_name", "客服小美");
		rel.put("exten_mbr_tel", "4008123456");
		TestApp.server.put("business.relationships", rel, null);
		// The user record carries shop_id 9311 and user_type 3, matching the seeded shop.
		login("13700000312", "shop_id", 9311, "user_type", 3);
		// The staff info must hold the same shop_sid, 9311, as the seeded record.
		StaffInfoUtil1.getInstance().refreshStaffInfoBean("{\"shop_sid\":9311}");
		// The call permission is granted before any tap that dials.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

		HelpCenterActivity a = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
		TextView phone = a.findViewById(R.id.city_phone);
		// The numbers arrive after a lookup, so the test waits until the city phone text is no
		// longer empty.
		waitFor(() -> phone.getText().length() > 0, 100);
		// The 11-digit mobile shows in 3-3-5 groups and the 10-digit line in 3-3-4, while the dial
		// intents still use the raw digits.
		assertEquals("139-123-45678", phone.getText().toString());
		assertEquals("400-812-3456", ((TextView) a.findViewById(R.id.customer_phone)).getText().toString());
		ScreenClicks.clickText(a, "杭州运营中心"); // its row
		// Clicking the row's name dials exten_tel with no dashes.
		assertEquals("tel:13912345678", shadowOf(a).getNextStartedActivity().getDataString());
		ScreenClicks.clickText(a, "总机电话");
		// "总机电话" dials a fixed number that is not in the seeded record.
		assertEquals("tel:4007889166", shadowOf(a).getNextStartedActivity().getDataString());
	}

	/** A shop the stand-in holds no numbers for: its rows keep their words and dial the fixed number; nothing is thrown. */
	@Test
	public void contactPageOfAShopWithoutNumbersDialsTheFixedOne() throws Exception {
		// No relationship record is seeded for shop 9347.
		login("13944004411", "shop_id", 9347, "user_type", 3);
		StaffInfoUtil1.getInstance().refreshStaffInfoBean("{\"shop_sid\":9347}");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

		HelpCenterActivity a = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
		// Waiting to the limit lets the failed lookup finish before the labels are read.
		waitFor(() -> false, 20); // the numbers asked for are answered: not found
		// With no name returned, tv_city keeps its own label.
		assertEquals("门店电话", ((TextView) a.findViewById(R.id.tv_city)).getText().toString());
		ScreenClicks.clickText(a, "门店电话");
		assertEquals("tel:4007889166", shadowOf(a).getNextStartedActivity().getDataString());
		ScreenClicks.clickText(a, "客服电话");
		// Both contact rows fall back to the same fixed number.
		assertEquals("tel:4007889166", shadowOf(a).getNextStartedActivity().getDataString());
	}

	/** 价值简述's 电话 (a finger on its word) dials the hotline; its 返回 closes it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aboutPageOpensTheBriefWhichDialsTheHotline() throws Exception {
		login("13700000332", "shop_id", 9311, "user_type", 3);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		HelpCenterActivity a = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
		ShopKeeper.settle();
		ScreenClicks.clickText(a, "价值简述"); // 关于我们's row
		// The brief is built from the intent the about row started, so it gets that row's extras.
		BriefActivity brief = Robolectric.buildActivity(BriefActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertTrue(ShopKeeper.shows(brief, "价值简述"));
		PictureWord.tap(brief.findViewById(R.id.btn_phone), "电话");
		assertEquals("tel:4007889166", shadowOf(brief).getNextStartedActivity().getDataString());
		PictureWord.tap(brief.findViewById(R.id.btn_left), "返回");
		// isFinishing is true only after the back button has closed the brief.
		assertTrue(brief.isFinishing());
	}

	/** 价值简述 shows its introduction picture and its call button (a placeholder picture each). */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void briefShowsItsPictureAndCallButton() throws Exception {
		login("13947000401", "shop_id", 9311, "user_type", 3);
		HelpCenterActivity a = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
		ShopKeeper.settle();
		ScreenClicks.clickText(a, "价值简述");
		BriefActivity brief = Robolectric.buildActivity(BriefActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// Each view must be shown and laid out with a nonzero size, and the fixed screen
		// qualifiers give layout real dimensions to work with.
		for (int id : new int[] {R.id.introduce, R.id.btn_phone}) {
			View v = brief.findViewById(id);
			ShopKeeper.await(() -> v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
		}
		PictureWord.reads(brief.findViewById(R.id.btn_phone), "电话");
		PictureWord.reads(brief.findViewById(R.id.btn_left), "返回");
	}
}
