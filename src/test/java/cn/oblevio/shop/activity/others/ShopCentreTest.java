/*
 * Checks the shop centre's day and month figures for a keeper and for a staff member. Each test
 * first seeds the shop's record with the platform's rewards or target, then bills under logins
 * with different `user_type` values. Next it opens the centre through `open`, which waits until
 * the figures have loaded. `captions` then checks that each figure sits under its own day or month
 * heading and reads next to its caption. The two tests run at small screen sizes so the layout is
 * checked where room is tight.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.DialogWord;
import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.Screenshots;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.constant.ConstPayWay;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The shop centre (ShopCentre.startActivity(context, shop_id) from the meilibao balance): the shop's day and month. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopCentreTest {

	@Test
	@Config(qualifiers = "w320dp-h470dp")
	public void keeperReadsTheShopsBillsWithHisOwnAndTheRewards() throws Exception {
		// Key and value pairs, read by `shop` below; the two rewards add up to the day's subsidy
		// checked further on.
		shop("shop_id", 9316, "day_boss_reward", 12.5, "day_order_reward", 3); // the platform's rewards, no target
		// `user_type` 1 bills as a staff member and 3, at the next login, as the keeper; the
		// centre is opened under the last login.
		login("13700000336", "shop_id", 9316, "user_type", 1, "staff_id", 93162);
		CompoundOrderPayWaitTest.billOne(0, 0, 31, 1, 30, ConstPayWay.PAY_WAY_CASH, null); // a staff member's cash bill
		login("13700000316", "shop_id", 9316, "user_type", 3, "staff_id", 93161);
		CompoundOrderPayWaitTest.billOne(0, 0, 31, 2, 50, ConstPayWay.PAY_WAY_CASH, null); // the keeper's

		ShopCentre a = open(9316);
		// Two bills, 30 + 50, give 2 orders and 80 yuan for the whole shop.
		assertEquals("共计2单", OpenCardTest.text(a, R.id.day_total_order));
		assertEquals("(共80元)", OpenCardTest.text(a, R.id.day_total_money));
		// Only the keeper's own 50-yuan bill counts here.
		assertEquals("1单", OpenCardTest.text(a, R.id.day_single_order)); // his own
		assertEquals("(共50元)", OpenCardTest.text(a, R.id.day_single_total_money));
		// 12.5 boss reward + 3 order reward = 15.5.
		assertEquals("15.5", OpenCardTest.text(a, R.id.day_all_money));
		assertEquals(View.GONE, a.findViewById(R.id.show3).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.show4).getVisibility()); // no reward target
		captions(a, R.id.day_total_order, "总订单", R.id.day_online_order, "线上订单", R.id.day_boss_reward, "店长奖励",
				R.id.day_order_reward, "订单奖励", R.id.day_all_money, "今日补贴共:", R.id.month_online_order, "线上订单",
				R.id.month_boss_reward, "店长奖励", R.id.month_single_order, "个人接单", R.id.month_all_money, "补贴"); // the last line
		Screenshots.save(a, "shop_centre_keeper_320");
		PictureWord.tap(a.findViewById(R.id.jump_to_rule), "规则说明");
		DialogWord.inBox(ShadowDialog.getLatestDialog(), "我知道了"); // 规则说明, over the shop centre

		// Billed under the keeper's login, still current, for 20 yuan by Alipay; it counts as an
		// online order once marked paid.
		Map<String, Object> online = CompoundOrderPayWaitTest.billOne(0, 0, 31, 1, 20, ConstPayWay.PAY_WAY_ALIPAY, null);
		TestApp.server.markPaid(String.valueOf(online.get("order_num"))); // the customer paid by Alipay
		// Reopened so the centre loads the figures again, now including the paid online bill.
		a = open(9316);
		assertEquals("共计3单", OpenCardTest.text(a, R.id.day_total_order));
		assertEquals("1单", OpenCardTest.text(a, R.id.day_online_order));
		// 30 + 50 + 20 = 100 for the month.
		assertEquals("(共100元)", OpenCardTest.text(a, R.id.month_total_money));
		assertEquals("1单", OpenCardTest.text(a, R.id.month_single_online_order));
		// The keeper's own bills, 50 + 20 = 70.
		assertEquals("(共70元)", OpenCardTest.text(a, R.id.month_single_total_money));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void staffViewShowsItsOwnBillsAndWhatIsStillNeeded() throws Exception {
		// With a target set, the staff view shows how many orders are still needed.
		shop("shop_id", 9326, "need_amount", 3); // the platform's target
		login("13700000346", "shop_id", 9326, "user_type", 3, "staff_id", 93261);
		CompoundOrderPayWaitTest.billOne(0, 0, 31, 1, 50, ConstPayWay.PAY_WAY_CASH, null); // the keeper's cash bill
		login("13700000326", "shop_id", 9326, "user_type", 1, "staff_id", 93262);
		CompoundOrderPayWaitTest.billOne(0, 0, 31, 1, 30, ConstPayWay.PAY_WAY_CASH, null); // his own

		ShopCentre a = open(9326);
		// A `user_type` 1 login hides the keeper's own rows.
		assertEquals(View.GONE, a.findViewById(R.id.show1).getVisibility()); // the keeper's own rows
		assertEquals(View.GONE, a.findViewById(R.id.show2).getVisibility());
		// A staff member sees only his own 30-yuan bill, not the keeper's 50.
		assertEquals("1单", OpenCardTest.text(a, R.id.day_total_order));
		assertEquals("(共30元)", OpenCardTest.text(a, R.id.month_total_money));
		captions(a, R.id.day_total_order, "总订单", R.id.day_all_money, "补贴:", R.id.need_amount, "还差",
				R.id.month_single_online_order2, "线上订单", R.id.month_all_money, "补贴");
		assertEquals("3单", OpenCardTest.text(a, R.id.need_amount));
		Screenshots.save(a, "shop_centre_staff_360");
	}

	/**
	 * Key and value pairs; an odd count throws on `kv[i + 1]`, and a key that is not a String
	 * fails its cast.
	 */
	private static void shop(Object... kv) {
		Map<String, Object> shop = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) shop.put((String) kv[i], kv[i + 1]);
		TestApp.server.put("shop", shop, null);
	}

	/**
	 * Opens the centre with `SHOP_ID` and waits until `ll_myacount_all` becomes visible, which the
	 * tests take as the figures having loaded.
	 */
	private static ShopCentre open(int shopId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopCentre.class);
		intent.putExtra("SHOP_ID", shopId);
		ShopCentre a = Robolectric.buildActivity(ShopCentre.class, intent).setup().get();
		View all = a.findViewById(R.id.ll_myacount_all);
		waitFor(() -> all.getVisibility() == View.VISIBLE, 100);
		return a;
	}

	/** Each figure (id, caption pairs) reads whole beside its caption in one row, under its day or month head, once scrolled to. */
	private static void captions(ShopCentre a, Object... figures) {
		// `figures` holds id and caption pairs, so the loop steps by 2.
		for (int i = 0; i < figures.length; i += 2) {
			TextView f = a.findViewById((Integer) figures[i]);
			int[] at = new int[2], day = new int[2], month = new int[2];
			f.getLocationInWindow(at);
			a.findViewById(R.id.tv_today_shop).getLocationInWindow(day);
			a.findViewById(R.id.tv_month_all).getLocationInWindow(month);
			// The section a figure belongs to comes from its resource name: ids starting with
			// "month" belong to the month part.
			boolean inMonth = a.getResources().getResourceEntryName(f.getId()).startsWith("month");
			// Compares window y positions: month figures must sit below the month heading, day
			// figures between the day heading and the month heading.
			assertTrue(figures[i + 1] + " under its head", inMonth ? at[1] > month[1] : at[1] > day[1] && at[1] < month[1]);
			// The caption is read from the figure's parent row, and the figure's own text must
			// also read in full.
			PictureWord.reads((View) f.getParent(), (String) figures[i + 1]);
			PictureWord.reads(f, f.getText().toString());
		}
	}
}
