/*
 * Drives the attendance screen through one day, started the way the workbench starts it. A keeper
 * logs in, and the screen is started with the shop and staff ids. Its single sign button is
 * clicked twice, and the test waits for each label change. Only after both clicks does the test
 * check the server's attendance record and the month list under the button, so the clicks must
 * come first.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 考勤签到: 签到后可签退, 签退后当天已签退; 服务器记下当天的签到与签退时间。 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the placeholder's real colour
public class StaffSignOutTest {

	@Test
	public void signInThenOut() throws Exception {
		ShopSession.loginKeeper("13800000151");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StaffSignOut.class); // as the workbench starts it
		i.putExtra("SHOP_ID", Integer.parseInt(ShopSession.SHOP_ID));
		i.putExtra("STAFF_ID", 151);
		StaffSignOut sign = Robolectric.buildActivity(StaffSignOut.class, i).setup().get();
		TextView button = (TextView) sign.findViewById(R.id.tv_sign);
		assertTrue(ShopSession.waitFor(() -> "立即签到".equals(button.getText().toString())));
		// Samples the pixel at (1,1) of the button's bitmap background. The class's native
		// graphics mode gives the placeholder its drawn colour instead of a blank bitmap.
		int ground = ((android.graphics.drawable.BitmapDrawable) button.getBackground()).getBitmap().getPixel(1, 1);
		// 4.5:1 is the WCAG AA minimum contrast for normal-size text.
		assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(button.getCurrentTextColor(), ground) >= 4.5); // 立即签到 reads on its placeholder
		cn.oblevio.shop.Screenshots.save(sign, "staff_sign_out");
		button.performClick();
		assertTrue(ShopSession.waitFor(() -> "签 退".equals(button.getText().toString())));
		button.performClick();
		assertTrue(ShopSession.waitFor(() -> "已 签 退".equals(button.getText().toString())));
		// Takes the first attendance record the server holds, so the check expects it to be this
		// staff member's day.
		Map<String, Object> day = TestApp.server.records("staff.attendance").get(0);
		assertEquals("151", String.valueOf(day.get("staff_id")));
		assertTrue(!"".equals(day.get("att_in_time")) && !"".equals(day.get("att_out_time")));
		// the month's days, latest first, each with its weekday (Sunday included)
		android.widget.ExpandableListAdapter days = ((android.widget.ExpandableListView) sign.findViewById(R.id.expandablelist)).getExpandableListAdapter();
		java.util.Calendar d = java.util.Calendar.getInstance();
		// Group 0 holds one row per day so far this month: on the 17th it has 17 children.
		assertEquals(d.get(java.util.Calendar.DAY_OF_MONTH), days.getChildrenCount(0));
		// Each row steps the calendar back one day, so row 0 is today and row c is c days ago. On
		// the 17th the rows read 17, 16 … 01, each followed by its full Chinese weekday name.
		for (int c = 0; c < days.getChildrenCount(0); c++, d.add(java.util.Calendar.DATE, -1)) {
			TextView row = days.getChildView(0, c, false, null, null).findViewById(R.id.tv_desc);
			assertEquals(new java.text.SimpleDateFormat("dd (EEEE)", java.util.Locale.CHINA).format(d.getTime()), row.getText().toString());
		}
	}
}
