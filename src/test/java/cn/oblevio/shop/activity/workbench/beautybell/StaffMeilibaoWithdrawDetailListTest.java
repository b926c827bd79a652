/*
 * Checks the income-and-expense list: a reward row and an unhandled withdrawal under 本月, then the
 * same withdrawal after the server completes it. withdrawn makes the withdrawal through the real
 * Alipay page and is reused by StaffMeilibaoBillsTest. callerIntent keeps the withdrawal's number
 * in a static field so the test can complete it on the server.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** 收支明细: 本月的活动返现与提现列在"本月"下; 提现在处理完之前是"提现中", 之后是"提现成功"。 */
@RunWith(RobolectricTestRunner.class)
public class StaffMeilibaoWithdrawDetailListTest {

	/**
	 * A keeper (mobile) with 200 of income who drew 150 to the Alipay account on the withdraw page;
	 * returns the withdrawal's number.
	 */
	static String withdrawn(String mobile, String account) throws Exception {
		// Logging in makes this keeper the current user in UserDataUtils, whose id callers use to
		// tag further rows.
		String user = ShopSession.loginKeeper(mobile);
		Map<String, Object> income = new HashMap<String, Object>();
		income.put("money", "200");
		income.put("user_id", user);
		TestApp.server.put("repo.order", income, ShopSession.SHOP_ID);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StaffMeilibaoWithdrawAlipay.class);
		i.putExtra(StaffMeilibaoWithdrawAlipay.OBLEVIO_MONEY, 200f);
		StaffMeilibaoWithdrawAlipay w = Robolectric.buildActivity(StaffMeilibaoWithdrawAlipay.class, i).setup().get();
		MeilibaoAccountTest.type(w, R.id.edit_alipay_account, account);
		StaffMeilibaoWithdrawAlipayTest.withdraw150(w, mobile);
		// The withdrawal is found by its account and its applyOrderNo returned; Optional.get
		// throws NoSuchElementException if no wd row has that account.
		return TestApp.server.records("wd").stream().filter(x -> account.equals(x.get("applyAccount")))
				.findFirst().get().get("applyOrderNo").toString();
	}

	/**
	 * Set by callerIntent and read by the test to complete that withdrawal.
	 */
	static String number;

	/** A keeper with an allowance and a withdrawal not yet handled this month. */
	public static Intent callerIntent() throws Exception {
		number = withdrawn("13800009614", "13900009614");
		Map<String, Object> reward = new HashMap<String, Object>();
		reward.put("title", "开业活动补贴");
		reward.put("money", 20);
		reward.put("user_id", UserDataUtils.getInstance().getUser_id());
		// The pay.reward row is the allowance, expected as 活动返现 with a plus sign.
		TestApp.server.put("pay.reward", reward, ShopSession.SHOP_ID);
		return new Intent(RuntimeEnvironment.getApplication(), StaffMeilibaoWithdrawDetailList.class);
	}

	private static View open(Intent i) {
		// Each call builds a new activity, so it loads the records as they stand at that moment.
		return Robolectric.buildActivity(StaffMeilibaoWithdrawDetailList.class, i).setup().get().getWindow().getDecorView();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the confirmation's 关闭 is read by its size
	public void monthsAllowancesAndWithdrawalsInProcessUntilDone() throws Exception {
		Intent i = callerIntent();
		View root = open(i);
		ShopKeeper.await(() -> ShopSession.shows(root, "本月") && ShopSession.shows(root, "开业活动补贴"));
		// The reward of 20 shows as +20.0.
		assertTrue(ShopSession.shows(root, "+20.0") && ShopSession.shows(root, "活动返现"));
		// The 150 withdrawal shows with its account as -150.0.
		assertTrue(ShopSession.shows(root, "13900009614") && ShopSession.shows(root, "-150.0") && ShopSession.shows(root, "提现中"));

		// Marks the withdrawal handled on the server before a second screen is opened from the
		// same Intent.
		TestApp.server.completeWithdrawal(number);
		View again = open(i);
		ShopKeeper.await(() -> ShopSession.shows(again, "13900009614"));
		assertTrue(ShopSession.shows(again, "提现成功") && !ShopSession.shows(again, "提现中"));
	}
}
