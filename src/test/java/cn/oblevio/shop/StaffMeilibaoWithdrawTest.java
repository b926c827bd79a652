/*
 * Checks the Alipay withdrawal screen end to end. A keeper with 200 of income opens it with the
 * extras the balance screen passes. An amount under the 100 minimum is refused with an error on
 * the field and no dialog. An amount of 120 opens the password dialog, and confirming it finishes
 * the screen. The success screen is built from the launched intent and must show the amount, and
 * the server's first wd record must hold the user and a cash of 120.
 */
package cn.oblevio.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import cn.oblevio.shop.entity.AccountBean;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 提现到支付宝: 不少于 100 元, 登录密码确认后服务器记下提现, 显示提现成功页。 */
@RunWith(RobolectricTestRunner.class)
public class StaffMeilibaoWithdrawTest {

	@Test
	public void withdrawIsConfirmedAndStored() throws Exception {
		String user = ShopSession.loginKeeper("13800000421");
		Map<String, Object> income = new HashMap<String, Object>();
		income.put("money", "200");
		income.put("user_id", user);
		// The income record gives this keeper's user_id a balance on the test server under the
		// shop's id.
		TestApp.server.put("repo.order", income, ShopSession.SHOP_ID);
		AccountBean alipay = new AccountBean(); // as my accounts hands it back
		alipay.account = "13900000421";
		alipay.userName = "王小美";
		alipay.userMobile = "13800000421";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StaffMeilibaoWithdraw.class); // as the balance screen starts it
		// OBLEVIO_MONEY is passed as a float, so the available sum is 200.0.
		i.putExtra("OBLEVIO_MONEY", 200f);
		i.putExtra("ACCOUNT_BEAN", alipay);
		i.putExtra("CASH_TYPE", 1);
		i.putExtra("CHECK_CODE", "123456");
		StaffMeilibaoWithdraw w = Robolectric.buildActivity(StaffMeilibaoWithdraw.class, i).setup().get();
		EditText money = (EditText) w.findViewById(R.id.edit_money);

		money.setText("50");
		// With 50 below the minimum, the field gets the error text and no dialog is created, so
		// the latest dialog stays null.
		w.findViewById(R.id.ly_ok).performClick();
		assertEquals("提现金额不能小于100元", String.valueOf(money.getError()));
		assertNull(ShadowDialog.getLatestDialog());

		// 120 lies between the 100 minimum and the 200 balance, so this time the password dialog
		// opens.
		money.setText("120");
		w.findViewById(R.id.ly_ok).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		((EditText) confirm.findViewById(R.id.edit_meilijia_passwd)).setText("secret");
		confirm.findViewById(R.id.ly_ok).performClick();
		assertTrue(ShopSession.waitFor(() -> w.isFinishing()));
		StaffMeilibaoWithdrawSuccess done = Robolectric.buildActivity(StaffMeilibaoWithdrawSuccess.class,
				shadowOf(w).getNextStartedActivity()).setup().get();
		// The success page shows the withdrawn 120 with one decimal.
		assertTrue(ShopSession.shows(done.getWindow().getDecorView(), "120.0元"));
		Map<String, Object> wd = TestApp.server.records("wd").get(0);
		assertEquals(user, String.valueOf(wd.get("user_id")));
		// cash is parsed from its text form and compared with a small tolerance, so it passes
		// whether the server stored it as text or as a number.
		assertEquals(120.0, Double.parseDouble(String.valueOf(wd.get("cash"))), 0.001);
	}
}
