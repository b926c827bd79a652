/*
 * Checks the keeper's bills screen: the income list grouped under the current month, then the
 * withdrawals list after tv_withdraw is tapped. callerIntent seeds a real withdrawal through the
 * Alipay withdraw flow plus one extra income row. It then opens the screen as a boss, and other
 * tests can reuse it for the same setup.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.utils.UserDataUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** 美丽宝流水 (店长): 收入按月列出, 提现页列出提现到的账户, 未处理的提现是"提现处理中"。 */
@RunWith(RobolectricTestRunner.class)
public class StaffMeilibaoBillsTest {

	/** A keeper with an income and a withdrawal made on the withdraw page, opened as the keeper's wallet home does (IS_BOSS). */
	public static Intent callerIntent() throws Exception {
		// Logs in the keeper, who becomes the current user whose id tags the income below, and
		// draws 150 to account 13900009613.
		StaffMeilibaoWithdrawDetailListTest.withdrawn("13800009613", "13900009613");
		Map<String, Object> income = new HashMap<String, Object>();
		income.put("title", "护理套餐");
		income.put("money", 88.5);
		income.put("income_status", 1);
		income.put("user_id", UserDataUtils.getInstance().getUser_id());
		TestApp.server.put("repo.order", income, ShopSession.SHOP_ID);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StaffMeilibaoBills.class);
		i.putExtra("IS_BOSS", true);
		return i;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the confirmation's 关闭 is read by its size
	public void incomeByMonthThenWithdrawals() throws Exception {
		StaffMeilibaoBills bills = Robolectric.buildActivity(StaffMeilibaoBills.class, callerIntent()).setup().get();
		View root = bills.getWindow().getDecorView();
		// The header is expected under today's month, written with the yyyy年MM月 pattern.
		String month = new SimpleDateFormat("yyyy年MM月").format(new Date());
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(root, "护理套餐") && ShopSession.shows(root, month)));
		// The 88.5 income is looked for through the texts 88 and 50, together with its 已付款 status.
		assertTrue(ShopSession.shows(root, "88") && ShopSession.shows(root, "50") && ShopSession.shows(root, "已付款"));
		bills.findViewById(R.id.tv_withdraw).performClick();
		// Switching to withdrawals replaces the list: the withdrawal's account appears and the
		// income title goes.
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(root, "13900009613") && !ShopSession.shows(root, "护理套餐")));
		assertTrue(ShopSession.shows(root, "提现处理中")); // not handled yet
	}
}
