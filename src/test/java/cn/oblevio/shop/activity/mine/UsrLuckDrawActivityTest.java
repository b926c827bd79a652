package cn.oblevio.shop.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

/** 抽奖: 显示用户的美丽币和最近的中奖 (都来自服务端). */
@RunWith(RobolectricTestRunner.class)
public class UsrLuckDrawActivityTest {

	@Test
	public void showsTheUsersCoinsAndTheLatestPrizes() throws Exception {
		showsCoinsAndPrize(UsrLuckDrawActivity.class, "13700000431", "小美抽中50美丽币");
	}

	/** The user 小丽 with 80 coins and the latest prize on the server; the screen shows both (its older copy UsrLuckDraw too). */
	public static void showsCoinsAndPrize(Class<? extends Activity> screen, String mobile, String prize) throws Exception {
		Object user = MineSupport.login(mobile, "shop_id", 0).get("user_id");
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("user_id", user);
		info.put("user_other_name", "小丽");
		info.put("integrals", 80);
		TestApp.server.put("prize.user", info, null);
		Map<String, Object> won = new HashMap<String, Object>();
		won.put("content", prize);
		TestApp.server.put("prize.record", won, null);
		Activity a = Robolectric.buildActivity(screen).setup().get();
		TextView coins = a.findViewById(R.id.tv_integrals);
		assertTrue(ShopSession.waitFor(() -> coins.getText().length() > 0));
		assertEquals("美丽币：80", coins.getText().toString());
		assertEquals("小丽", ((TextView) a.findViewById(R.id.tv_username)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.tv_priceShow)).getText().toString().startsWith(prize));
	}
}
