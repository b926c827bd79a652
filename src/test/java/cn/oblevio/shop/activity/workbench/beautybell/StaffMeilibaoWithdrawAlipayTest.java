/*
 * Tests the Alipay withdraw page end to end. A keeper with 200 of income opens it with that
 * balance in the Intent, fills in account, name, amount and phone, proves the SMS code and
 * confirms with the login password. withdraw150 holds this shared form-filling and confirmation
 * path, which the WeChat and detail-list tests also call. The test then reads the matching wd
 * record from the server.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.StaffMeilibaoWithdrawSuccess;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.ScreenClicks;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** 提现到支付宝: 余额由调用者带来; 短信验证码与登录密码确认后服务器记下这笔提现。 */
@RunWith(RobolectricTestRunner.class)
public class StaffMeilibaoWithdrawAlipayTest {
	/**
	 * The keeper's login number, also typed as the phone that receives the SMS code.
	 */
	static final String MOBILE = "13800009611";

	/** A keeper with 200 of income, and the balance as the wallet hands it on (oblevio_money). */
	public static Intent callerIntent() {
		String user = ShopSession.loginKeeper(MOBILE);
		Map<String, Object> income = new HashMap<String, Object>();
		income.put("money", "200");
		income.put("user_id", user);
		TestApp.server.put("repo.order", income, ShopSession.SHOP_ID);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StaffMeilibaoWithdrawAlipay.class);
		// The page shows this float as 200.0 rather than 200.
		i.putExtra(StaffMeilibaoWithdrawAlipay.OBLEVIO_MONEY, 200f);
		return i;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void withdrawalIsStored() throws Exception {
		StaffMeilibaoWithdrawAlipay w = Robolectric.buildActivity(StaffMeilibaoWithdrawAlipay.class, callerIntent()).setup().get();
		assertEquals("200.0", ((TextView) w.findViewById(R.id.tv_oblevio_money)).getText().toString());
		MeilibaoAccountTest.type(w, R.id.edit_alipay_account, "13900009611");
		withdraw150(w, MOBILE);
		Map<String, Object> wd = TestApp.server.records("wd").stream()
				.filter(x -> "13900009611".equals(x.get("applyAccount"))).findFirst().get();
		// applyWay 0 goes with Alipay; the WeChat test expects 1.
		assertEquals("0", String.valueOf(wd.get("applyWay")));
		// cash is parsed from its string form, so the check holds whether the server stored text
		// or a number; the 0.001 delta absorbs float rounding.
		assertEquals(150.0, Double.parseDouble(String.valueOf(wd.get("cash"))), 0.001);
	}

	/** 王小美 withdraws 150 with the SMS code sent to mobile, confirms with the login password, and reaches the success page. */
	static void withdraw150(Activity w, String mobile) throws Exception {
		MeilibaoAccountTest.type(w, R.id.edit_name, "王小美");
		MeilibaoAccountTest.type(w, R.id.edit_money, "150");
		MeilibaoAccountTest.type(w, R.id.edit_phone_number, mobile);
		// Gets and enters the code for the same mobile that was typed as the phone.
		MeilibaoAccountTest.smsCode(w, mobile);
		w.findViewById(R.id.ly_ok).performClick();
		// ly_ok on a filled form opens the confirmation dialog that asks for the login password.
		assertTrue(ShopSession.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edit_meilijia_passwd) != null));
		Dialog closed = ShadowDialog.getLatestDialog();
		PictureWord.tap(closed.findViewById(R.id.iv_close), "关闭"); // 关闭 closes the confirmation; 确认 opens it again
		assertFalse(closed.isShowing());
		w.findViewById(R.id.ly_ok).performClick();
		// A different dialog from the closed one is required, so reopening must have built a new
		// confirmation.
		assertTrue(ShopSession.waitFor(() -> ShadowDialog.getLatestDialog() != closed
				&& ShadowDialog.getLatestDialog().findViewById(R.id.edit_meilijia_passwd) != null));
		Dialog confirm = ShadowDialog.getLatestDialog();
		((TextView) confirm.findViewById(R.id.edit_meilijia_passwd)).setText("secret");
		// secret is the login password. On success the page finishes and starts the success page.
		confirm.findViewById(R.id.ly_ok).performClick();
		assertTrue(ShopSession.waitFor(() -> w.isFinishing()));
		assertEquals(StaffMeilibaoWithdrawSuccess.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
	}
}
