/*
 * Tests the prize-record screen as opened from the lucky draw. callerIntent stores the prize table
 * and a user with 120 coins. It opens the draw screen, waits for the record entry to appear, draws
 * once, and waits for the balance to drop to 110. It then taps the record entry and returns the
 * intent the draw screen started. The test checks that the record screen shows that balance and
 * the user's nickname, and that its one row reads the prize the server stored for the user.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.mine.MineSupport;
import cn.oblevio.shop.activity.mine.UsrLuckDrawActivity;
import cn.oblevio.shop.activity.mine.UsrLuckDrawActivityTest;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 中奖记录: 抽奖页把用户信息 (OBJ) 交给它; 显示用户的美丽币和用户在抽奖页抽中的奖品. */
@RunWith(RobolectricTestRunner.class)
public class UsrLuckDrawRecordTest {

	/** The draw page (UsrLuckDrawActivity) of a user with 120 美丽币 who drew once there, once its user info came again, taps "中奖记录". */
	public static Intent callerIntent() throws Exception {
		UsrLuckDrawActivityTest.prizeTable();
		// shop_id 0 and the nickname set the user's row; user_id is kept to credit the coins to
		// this user.
		Object user = MineSupport.login("13700000381", "shop_id", 0, "user_other_name", "小美").get("user_id");
		Map<String, Object> coins = new HashMap<String, Object>();
		coins.put("user_id", user);
		// An integral row with flag 0 and 120 integrals gives the user 120 coins.
		coins.put("flag", 0);
		coins.put("integrals", 120);
		TestApp.server.put("integral", coins, null);
		UsrLuckDrawActivity draw = Robolectric.buildActivity(UsrLuckDrawActivity.class).setup().get();
		View record = draw.findViewById(R.id.ly_record);
		// The record entry becomes visible only after the user info is loaded, so the draw below
		// runs for a loaded user.
		assertTrue(ShopSession.waitFor(() -> record.getVisibility() == View.VISIBLE));
		draw.findViewById(R.id.im_bg_center).performClick();
		TextView left = draw.findViewById(R.id.tv_integrals);
		// One draw costs 10 coins here: 120 becomes 110.
		assertTrue(ShopSession.waitFor(() -> "美丽币：110".equals(left.getText().toString())));
		record.performClick();
		// Returns the UsrLuckDrawRecord intent the draw screen started, with the user info it
		// passes.
		return ScreenClicks.next(draw, UsrLuckDrawRecord.class);
	}

	@Test
	public void showsTheUsersCoinsAndPrizes() throws Exception {
		UsrLuckDrawRecord a = Robolectric.buildActivity(UsrLuckDrawRecord.class, callerIntent()).setup().get();
		assertEquals("美丽币：110", ((TextView) a.findViewById(R.id.tv_integrals)).getText().toString());
		assertEquals("小美", ((TextView) a.findViewById(R.id.tv_username)).getText().toString());
		// A single prize row, from the one draw.
		assertTrue(ShopSession.waitFor(() -> a.getAdapter().getCount() == 1));
		View row = a.getAdapter().getView(0, null, a.getListView());
		Map<String, Object> won = MineSupport.find("prize", "user_id", UserDataUtils.getInstance().getUser_id());
		// The row text is the prize's time, then " 您通过抽奖获得", then its content, all read from the
		// stored prize row.
		assertEquals(won.get("time") + " 您通过抽奖获得" + won.get("content"), ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
	}
}
