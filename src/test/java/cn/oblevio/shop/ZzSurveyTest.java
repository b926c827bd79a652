package cn.oblevio.shop;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzSurveyTest {
	void one(String c) {
		try {
			Class<? extends Activity> k = (Class<? extends Activity>) Class.forName(c);
			Robolectric.buildActivity(k).setup();
			waitFor(() -> false, 10);
			System.out.println("SURVEY OK " + c);
		} catch (Throwable t) {
			Throwable r = t; while (r.getCause() != null) r = r.getCause();
			StackTraceElement at = null;
			for (StackTraceElement e : r.getStackTrace()) if (e.getClassName().startsWith("cn.oblevio")) { at = e; break; }
			System.out.println("SURVEY FAIL " + c + " : " + r + " @ " + at); r.printStackTrace(System.out);
		}
	}
	@Test
	public void all() {
		login("13700000399", "user_other_name", "小美", "shop_id", 51, "user_type", 3, "is_pass", 1, "bind_flag", 1, "user_height", "160", "user_weight", "50");
		one("cn.oblevio.shop.activity.mine.BriefActivity");
		one("cn.oblevio.shop.UsrLuckDraw");
		one("cn.oblevio.shop.ShopCard");
	}
}
