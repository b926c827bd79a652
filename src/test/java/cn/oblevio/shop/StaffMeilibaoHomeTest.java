package cn.oblevio.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.activity.workbench.beautybell.StaffMeilibaoHomeShoper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** 美丽宝 (工作台的旧入口): 向服务器问过员工信息后转到钱包首页 (我的美丽宝)。 */
@RunWith(RobolectricTestRunner.class)
public class StaffMeilibaoHomeTest {

	/** A keeper of the shop (is_boss) with income in the wallet, as the workbench opens it. */
	public static Intent callerIntent() {
		String user = member("13800009617", 1);
		Map<String, Object> income = new HashMap<String, Object>();
		income.put("money", "120.5");
		income.put("user_id", user);
		TestApp.server.put("repo.order", income, ShopSession.SHOP_ID);
		return new Intent(RuntimeEnvironment.getApplication(), StaffMeilibaoHome.class);
	}

	/** Logs in a user of the shop with a staff record: its keeper (is_boss 1, user_type 3) or a staff member (0, 1); returns its user_id. */
	private static String member(String mobile, int boss) {
		String user = ShopSession.login(mobile, ShopSession.SHOP_ID, boss == 1 ? 3 : 1);
		Map<String, Object> staff = new HashMap<String, Object>();
		staff.put("user_id", user);
		staff.put("is_boss", boss);
		TestApp.server.put("staff", staff, ShopSession.SHOP_ID);
		return user;
	}

	@Test
	public void goesOnToTheWalletHome() throws Exception {
		StaffMeilibaoHome home = Robolectric.buildActivity(StaffMeilibaoHome.class, callerIntent()).setup().get();
		assertTrue(ShopSession.waitFor(() -> home.isFinishing()));
		assertEquals(StaffMeilibaoHomeShoper.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** 我的美丽宝 reads a caption just before each figure, on a 320 and a 360 dp screen: the keeper's 补贴 and 收入, a staff member's 补贴. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void eachFigureReadsBesideItsCaption() throws Exception {
		Intent keeper = callerIntent();
		for (String screen : SCREENS) {
			RuntimeEnvironment.setQualifiers(screen);
			Activity a = walletHome(keeper, R.id.ly_shoper_title);
			captioned(a, R.id.ly_allownace, "补贴", R.id.tv_allowance_integer, R.id.tv_allowance_decimal);
			captioned(a, R.id.ly_income, "收入", R.id.tv_income_integer, R.id.tv_income_decimal);
			assertEquals("120", ((TextView) a.findViewById(R.id.tv_income_integer)).getText().toString());
		}
		member("13700000617", 0);
		for (String screen : SCREENS) {
			RuntimeEnvironment.setQualifiers(screen);
			Activity a = walletHome(keeper, R.id.ly_staff_title);
			captioned(a, R.id.ly_staff_title, "补贴", R.id.tv_staff_allowance_integer, R.id.tv_staff_allowance_decimal);
		}
	}

	private static final String[] SCREENS = {"w320dp-h470dp", "w360dp-h640dp"};

	/** The wallet home that 美丽宝 goes on to, once the caller's role has shown this row and its figures have come. */
	private static Activity walletHome(Intent intent, int row) throws Exception {
		StaffMeilibaoHome home = Robolectric.buildActivity(StaffMeilibaoHome.class, intent).setup().get();
		assertTrue(ShopSession.waitFor(() -> home.isFinishing()));
		Activity a = Robolectric.buildActivity(StaffMeilibaoHomeShoper.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertTrue(ShopSession.waitFor(() -> a.findViewById(row).isShown() && ((TextView) a.findViewById(R.id.tv_allowance_decimal)).length() > 0));
		return a;
	}

	/** The caption reads whole in the figure's row, on the figure's line just before it, and the figure reads whole. */
	private static void captioned(Activity a, int row, String caption, int integer, int decimal) {
		TextView c = PictureWord.reads(a.findViewById(row), caption);
		TextView i = PictureWord.reads(a.findViewById(integer), ((TextView) a.findViewById(integer)).getText().toString());
		PictureWord.reads(a.findViewById(decimal), ((TextView) a.findViewById(decimal)).getText().toString());
		int[] at = new int[2], figure = new int[2];
		c.getLocationInWindow(at);
		i.getLocationInWindow(figure);
		assertTrue(caption + " just before its figure", at[0] + c.getWidth() <= figure[0] && figure[0] - at[0] - c.getWidth() < c.getWidth());
		assertEquals(caption + " on its figure's line", at[1] + c.getBaseline(), figure[1] + i.getBaseline());
	}
}
