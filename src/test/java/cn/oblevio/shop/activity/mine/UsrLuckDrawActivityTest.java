package cn.oblevio.shop.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 抽奖: 显示用户的美丽币; 抽一次得奖品表里的一项, 扣掉一次的美丽币, 最近的中奖里有它; 币不够一次时不抽 (都来自服务端). */
@RunWith(RobolectricTestRunner.class)
public class UsrLuckDrawActivityTest {

	@Test
	public void drawWinsAPrizeOfTheTableForItsCoins() throws Exception {
		drawsAPrize(UsrLuckDrawActivity.class, "13700000431");
	}

	@Test
	public void tooFewCoinsDrawNothing() throws Exception {
		Object user = withCoins("13700008432", 5); // a draw costs 10
		UsrLuckDrawActivity a = Robolectric.buildActivity(UsrLuckDrawActivity.class).setup().get();
		assertTrue(ShopSession.waitFor(() -> "美丽币：5".equals(((TextView) a.findViewById(R.id.tv_integrals)).getText().toString())));
		a.findViewById(R.id.im_bg_center).performClick();
		assertTrue(ShopSession.waitFor(() -> "美丽币不足".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(MineSupport.find("prize", "user_id", user));
	}

	/** The two-prize wheel has two halves: the wheel stops with the half of the prize announced at the pointer. */
	@Test
	public void wheelStopsAtTheAnnouncedPrize() throws Exception {
		withCoins("13700008434", 300);
		UsrLuckDrawActivity a = Robolectric.buildActivity(UsrLuckDrawActivity.class).setup().get();
		assertTrue(ShopSession.waitFor(() -> "美丽币：300".equals(((TextView) a.findViewById(R.id.tv_integrals)).getText().toString())));
		View wheel = a.findViewById(R.id.im_bg);
		a.findViewById(R.id.im_bg_center).performClick();
		Dialog said = null;
		for (int draw = 0; draw < 30; draw++) { // until the second prize (护理体验券) comes up
			Dialog before = said;
			assertTrue(ShopSession.waitFor(() -> ShadowDialog.getLatestDialog() != before && announced(ShadowDialog.getLatestDialog()) >= 0));
			said = ShadowDialog.getLatestDialog();
			int half = announced(said);
			Transformation stop = new Transformation();
			wheel.getAnimation().getTransformation(Long.MAX_VALUE / 4, stop); // where the spin ends
			float[] m = new float[9];
			stop.getMatrix().getValues(m);
			double angle = Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
			assertEquals("turned off the announced half", 0, ((angle - half * 180) % 360 + 540) % 360 - 180, 0.5);
			if (half == 1) {
				return;
			}
			ShopSession.clickText(said.getWindow().getDecorView(), "再抽一次");
		}
		throw new AssertionError("护理体验券 never came up in 30 draws");
	}

	/** The prize table, and a new user of that mobile holding that many coins; returns the user's id. */
	private static Object withCoins(String mobile, int integrals) {
		prizeTable();
		Object user = MineSupport.login(mobile, "shop_id", 0).get("user_id");
		Map<String, Object> coins = new HashMap<String, Object>();
		coins.put("user_id", user);
		coins.put("flag", 0);
		coins.put("integrals", integrals);
		TestApp.server.put("integral", coins, null);
		return user;
	}

	/** Which prize of the table a shown dialog announces: 0, 1, or -1 for none. */
	private static int announced(Dialog d) {
		View text = d == null || !d.isShowing() ? null : d.getWindow().getDecorView();
		return text == null ? -1 : ShopSession.shows(text, "恭喜您，抽中了50美丽币") ? 0 : ShopSession.shows(text, "恭喜您，抽中了护理体验券") ? 1 : -1;
	}

	/** The shop's prize table: two prizes, 10 coins a draw (the table is set up outside the app). */
	public static void prizeTable() {
		if (TestApp.server.records("prize.cfg").isEmpty()) {
			Map<String, Object> cfg = new HashMap<String, Object>();
			cfg.put("prize_list", "[{\"id\":1,\"content\":\"50美丽币\"},{\"id\":2,\"content\":\"护理体验券\"}]");
			cfg.put("integrals", 10);
			cfg.put("is_prize", 1);
			TestApp.server.put("prize.cfg", cfg, null);
		}
	}

	/**
	 * The user 小丽 with 80 coins (got signing in) opens the draw (its older copy UsrLuckDraw too) and
	 * draws once: the prize drawn is shown and recorded, 70 coins are left.
	 */
	public static void drawsAPrize(Class<? extends Activity> screen, String mobile) throws Exception {
		prizeTable();
		Object user = MineSupport.login(mobile, "shop_id", 0, "user_other_name", "小丽").get("user_id");
		Map<String, Object> coins = new HashMap<String, Object>();
		coins.put("user_id", user);
		coins.put("flag", 0);
		coins.put("integrals_type", "签到");
		coins.put("integrals", 80);
		TestApp.server.put("integral", coins, null);
		Activity a = Robolectric.buildActivity(screen).setup().get();
		TextView left = a.findViewById(R.id.tv_integrals);
		assertTrue(ShopSession.waitFor(() -> left.getText().length() > 0));
		assertEquals("美丽币：80", left.getText().toString());
		assertEquals("小丽", ((TextView) a.findViewById(R.id.tv_username)).getText().toString());

		a.findViewById(R.id.im_bg_center).performClick();
		assertTrue(ShopSession.waitFor(() -> "美丽币：70".equals(left.getText().toString())));
		String won = String.valueOf(MineSupport.find("prize", "user_id", user).get("content"));
		assertTrue(won.equals("50美丽币") || won.equals("护理体验券"));
		Dialog said = ShadowDialog.getLatestDialog();
		assertTrue(said.isShowing() && ShopSession.shows(said.getWindow().getDecorView(), "恭喜您，抽中了" + won));
		assertTrue(ShopSession.waitFor(() -> ((TextView) a.findViewById(R.id.tv_priceShow)).getText().toString().startsWith("小丽抽中" + won)));
	}
}
