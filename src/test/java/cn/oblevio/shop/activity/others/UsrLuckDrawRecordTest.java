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

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 中奖记录: 抽奖页把用户信息 (OBJ) 交给它; 显示用户的美丽币和服务端的中奖记录. */
@RunWith(RobolectricTestRunner.class)
public class UsrLuckDrawRecordTest {

	/** The draw page (UsrLuckDrawActivity) of a user with 120 美丽币 and one prize, once its user info came, taps "中奖记录". */
	public static Intent callerIntent() throws Exception {
		Object user = MineSupport.login("13700000381", "shop_id", 0).get("user_id");
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("user_id", user);
		info.put("user_other_name", "小美");
		info.put("integrals", 120);
		TestApp.server.put("prize.user", info, null);
		Map<String, Object> prize = new HashMap<String, Object>();
		prize.put("user_id", user);
		prize.put("content", "50美丽币");
		prize.put("time", "2026-12-01");
		TestApp.server.put("prize", prize, null);
		UsrLuckDrawActivity draw = Robolectric.buildActivity(UsrLuckDrawActivity.class).setup().get();
		View record = draw.findViewById(R.id.ly_record);
		assertTrue(ShopSession.waitFor(() -> record.getVisibility() == View.VISIBLE));
		record.performClick();
		return ScreenClicks.next(draw, UsrLuckDrawRecord.class);
	}

	@Test
	public void showsTheUsersCoinsAndPrizes() throws Exception {
		UsrLuckDrawRecord a = Robolectric.buildActivity(UsrLuckDrawRecord.class, callerIntent()).setup().get();
		assertEquals("美丽币：120", ((TextView) a.findViewById(R.id.tv_integrals)).getText().toString());
		assertEquals("小美", ((TextView) a.findViewById(R.id.tv_username)).getText().toString());
		assertTrue(ShopSession.waitFor(() -> a.getAdapter().getCount() == 1));
		View row = a.getAdapter().getView(0, null, a.getListView());
		assertEquals("2026-12-01 您通过抽奖获得50美丽币", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
	}
}
