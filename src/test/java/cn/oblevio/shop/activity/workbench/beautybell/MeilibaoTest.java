/*
 * Drives a logged-in keeper's wallet screens through Robolectric against the in-process
 * TestApp.server. Before each screen is built, put seeds income rows in repo.order and withdrawals
 * in wd. The balance test reads the amount shown and which withdraw button is visible. The
 * password tests type digits on the on-screen keypad through type and press, and build each next
 * activity from the Intent the previous one started. They end by reading the hash stored in the
 * server's user records. Each test logs in its own mobile number first, so the rows it seeds carry
 * that user id.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.DialogWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 美丽宝: 营收余额 = 收入减提现, 满 100 才能提现 (先看商城优惠的横幅); 设置与修改支付密码存到服务器。 */
@RunWith(RobolectricTestRunner.class)
public class MeilibaoTest {

	/**
	 * Stores one record holding only the given field and the user_id in the named server
	 * collection, under the session's shop. Repeated calls add rows rather than replace them, as
	 * the second wd row in incomeBalanceAndTheWithdrawRule shows by lowering the balance.
	 */
	private static void put(String collection, String key, String value, String userId) {
		Map<String, Object> r = new HashMap<String, Object>();
		r.put(key, value);
		r.put("user_id", userId);
		TestApp.server.put(collection, r, ShopSession.SHOP_ID);
	}

	/**
	 * Opens the balance screen in its INCOME mode and waits until tv_pay can be found, so callers
	 * read the amount only after the screen has filled in. The assertTrue fails the test if
	 * waitFor gives up.
	 */
	private static StaffMeilibaoBalance balance() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StaffMeilibaoBalance.class);
		i.putExtra("TYPE", StaffMeilibaoBalance.Type.INCOME);
		StaffMeilibaoBalance b = Robolectric.buildActivity(StaffMeilibaoBalance.class, i).setup().get();
		assertTrue(ShopSession.waitFor(() -> b.findViewById(R.id.tv_pay) != null));
		return b;
	}

	@Test
	public void incomeBalanceAndTheWithdrawRule() throws Exception {
		String user = ShopSession.loginKeeper("13800000401");
		put("repo.order", "money", "120", user);
		put("wd", "cash", "20", user);
		StaffMeilibaoBalance b = balance();
		// 120 of income minus 20 withdrawn leaves 100.0, exactly the threshold, so the enabled
		// withdraw button is shown.
		assertEquals("100.0", ((TextView) b.findViewById(R.id.tv_pay)).getText().toString());
		assertEquals(View.VISIBLE, b.findViewById(R.id.btn_withdraw).getVisibility());

		put("wd", "cash", "50", user); // 50 left: below the 100 needed to withdraw
		// A fresh balance screen is built so the third row is read; the first instance is not
		// reused.
		b = balance();
		// Now 120 − 20 − 50 gives 50.0, and the disabled button takes the place of the enabled
		// one.
		assertEquals("50.0", ((TextView) b.findViewById(R.id.tv_pay)).getText().toString());
		assertEquals(View.GONE, b.findViewById(R.id.btn_withdraw).getVisibility());
		assertEquals(View.VISIBLE, b.findViewById(R.id.btn_withdraw_disable).getVisibility());
	}

	/**
	 * Clicks one keypad key per character, in order. A character with no matching button is passed
	 * over, because press's false result is not checked here.
	 */
	private static void type(View passwordText, String digits) {
		for (char c : digits.toCharArray()) {
			press(passwordText, String.valueOf(c));
		}
	}

	/**
	 * Searches the view tree depth-first for an enabled Button that has a parent and whose text
	 * equals key exactly, and clicks the first one found. A true result stops the loop at every
	 * enclosing level; false means no such button exists under v.
	 */
	private static boolean press(View v, String key) {
		if (v instanceof TextView && !(v.getParent() == null) && key.equals(((TextView) v).getText().toString())
				&& v.isEnabled() && v instanceof android.widget.Button) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (press(((ViewGroup) v).getChildAt(i), key)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void setPaymentPasswordIsStored() throws Exception {
		String user = ShopSession.loginKeeper("13800000402");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SetPaymentPasswordActivity.class);
		// firstTimeSet is the same flag the authentication screen sets when it leads here for a
		// first password.
		i.putExtra("firstTimeSet", true);
		SetPaymentPasswordActivity first = Robolectric.buildActivity(SetPaymentPasswordActivity.class, i).setup().get();
		type(first.findViewById(R.id.passwordtext), "135790");
		// Six digits complete the entry. The screen then starts the confirmation screen by itself,
		// handing the digits on as paymentPassword, and that Intent builds the next activity.
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals("135790", next.getStringExtra("paymentPassword"));

		SetPaymentPasswordAgainActivity again = Robolectric.buildActivity(SetPaymentPasswordAgainActivity.class, next)
				.setup().get();
		type(again.findViewById(R.id.passwordtext), "135790");
		again.findViewById(R.id.btn_next).performClick();
		// The test waits for the screen to finish before reading the stored value.
		assertTrue(ShopSession.waitFor(() -> again.isFinishing()));
		// The server holds the MD5 hash of the digits, not the digits themselves.
		assertEquals(EncryptUtils.toMD5("135790"), payPassword(user));
		assertNull(Utils.getPropertyInstance().getString("pay_pass", null)); // not kept on the device
	}

	/**
	 * Returns the pay_pass_word of the first server user record whose user_id, in string form,
	 * matches, lowercased before comparison. Optional.get throws NoSuchElementException when no
	 * record matches.
	 */
	private static String payPassword(String user) {
		return TestApp.server.records("user").stream().filter(u -> user.equals(String.valueOf(u.get("user_id"))))
				.map(u -> String.valueOf(u.get("pay_pass_word")).toLowerCase()).findFirst().get();
	}

	@Test
	public void changedPaymentPasswordIsStored() throws Exception {
		String user = ShopSession.loginKeeper("13800000403");
		Map<String, Object> set = new HashMap<String, Object>(); // a password set before
		set.put("pay_passwd", EncryptUtils.toMD5("135790"));
		// Posts the hashed password straight to the set endpoint with the current access token, so
		// the manage screen opens as for a keeper who already has one.
		Utils.post(ConstUrl.get("/app/passwd/set", 8), set, UserDataUtils.getInstance().getAccess_token());

		PaymentPasswordManageActivity manage = Robolectric.buildActivity(PaymentPasswordManageActivity.class).setup().get();
		manage.findViewById(R.id.change_password).performClick();
		// change_password first opens the entry screen that checks the current password.
		SetPaymentPasswordActivity old = Robolectric.buildActivity(SetPaymentPasswordActivity.class,
				shadowOf(manage).getNextStartedActivity()).setup().get();
		// A wrong old password raises a toast and moves on to no next screen.
		type(old.findViewById(R.id.passwordtext), "111111");
		assertTrue(ShopSession.waitFor(() -> "您输入的支付密码有误，请重新输入".equals(ShadowToast.getTextOfLatestToast())));
		type(old.findViewById(R.id.passwordtext), "135790");
		// Only the matching old password starts the next screen. peek leaves the Intent queued for
		// the get used in the build below.
		assertTrue(ShopSession.waitFor(() -> shadowOf(old).peekNextStartedActivity() != null));
		assertNull(Utils.getPropertyInstance().getString("pay_pass", null)); // the old one, checked, is not kept
		ChangePaymentPasswordActivity change = Robolectric.buildActivity(ChangePaymentPasswordActivity.class,
				shadowOf(old).getNextStartedActivity()).setup().get();
		// Entering the old password again as the new one is refused with a toast.
		type(change.findViewById(R.id.passwordtext), "135790");
		assertTrue(ShopSession.waitFor(() -> "新旧密码一样，请重新输入".equals(ShadowToast.getTextOfLatestToast())));
		// A different new password, 246802, makes the change screen start the confirmation screen.
		type(change.findViewById(R.id.passwordtext), "246802");
		SetPaymentPasswordAgainActivity again = Robolectric.buildActivity(SetPaymentPasswordAgainActivity.class,
				shadowOf(change).getNextStartedActivity()).setup().get();
		type(again.findViewById(R.id.passwordtext), "246802");
		again.findViewById(R.id.btn_next).performClick();
		assertTrue(ShopSession.waitFor(() -> again.isFinishing()));
		// The server now holds the new hash in place of the old one.
		assertEquals(EncryptUtils.toMD5("246802"), payPassword(user));
		assertNull(Utils.getPropertyInstance().getString("pay_pass", null)); // nor the new one
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the question's box, drawn
	public void keepersWalletHomeAsksForAPaymentPasswordAfterTheLoginOne() throws Exception {
		String user = ShopSession.loginKeeper("13800000404");
		// A staff record with is_boss 1 marks this user as the shop's boss; ly_shoper_title is
		// then expected to show.
		Map<String, Object> staff = new HashMap<String, Object>();
		staff.put("user_id", user);
		staff.put("is_boss", 1);
		TestApp.server.put("staff", staff, ShopSession.SHOP_ID);
		put("repo.order", "money", "120.5", user);
		StaffMeilibaoHomeShoper home = Robolectric.buildActivity(StaffMeilibaoHomeShoper.class).setup().get(); // the workbench's 美丽宝
		// 120.5 is shown split over two views, 120 and 50. Waiting on the decimal part waits for
		// the loaded income to arrive.
		assertTrue(ShopSession.waitFor(() -> "50".equals(((TextView) home.findViewById(R.id.tv_income_decimal)).getText().toString())));
		assertEquals("120", ((TextView) home.findViewById(R.id.tv_income_integer)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ly_shoper_title).getVisibility());

		home.findViewById(R.id.ly_payment).performClick(); // no payment password yet
		// Checks that the latest dialog asks to set a password and offers 去设置 and 暂不设置; tv_yes is
		// clicked next to accept.
		DialogWord.inBox(ShadowDialog.getLatestDialog(), "您尚未设置新密码，是否去设置？", "去设置", "暂不设置");
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get(); // the login password first
		((TextView) auth.findViewById(R.id.edit_password)).setText("wrong");
		// A wrong login password shows an error dialog, and the same screen is used for the second
		// try.
		auth.findViewById(R.id.btn_next).performClick();
		assertTrue(ShopSession.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录密码有误，请重新输入"));
		((TextView) auth.findViewById(R.id.edit_password)).setText("secret");
		// secret is accepted, and the screen starts SetPaymentPasswordActivity as a first-time
		// set.
		auth.findViewById(R.id.btn_next).performClick();
		Intent set = shadowOf(auth).getNextStartedActivity();
		assertEquals(SetPaymentPasswordActivity.class.getName(), set.getComponent().getClassName());
		assertTrue(set.getBooleanExtra("firstTimeSet", false));
	}

	@Test
	public void mallBeforeWithdrawingShowsTheMallBannersOnly() throws Exception {
		String user = ShopSession.login("13800000405", "57", 3); // a shop of its own: its banners stay apart
		Map<String, Object> set = new HashMap<String, Object>();
		set.put("pay_passwd", EncryptUtils.toMD5("135790"));
		// A payment password is set beforehand, so the wallet can lead on to the withdraw path.
		Utils.post(ConstUrl.get("/app/passwd/set", 8), set, UserDataUtils.getInstance().getAccess_token());
		for (int type : new int[] {12, 1}) { // a mall banner and a forum one
			Map<String, Object> banner = new HashMap<String, Object>();
			banner.put("type", type);
			// Each banner's image URL points at the test server's base and is named after its
			// type.
			banner.put("img_url", ShopSession.base() + "/b" + type + ".png");
			TestApp.server.put("banner", banner, "57");
		}
		// 150 of income is above the 100 threshold, so btn_withdraw is the visible button.
		put("repo.order", "money", "150", user);
		StaffMeilibaoHomeShoper home = Robolectric.buildActivity(StaffMeilibaoHomeShoper.class).setup().get();
		ShopKeeper.settle(); // it learns the payment password is set
		home.findViewById(R.id.ly_income).performClick();
		// Built from the Intent that clicking ly_income started.
		StaffMeilibaoBalance b = Robolectric.buildActivity(StaffMeilibaoBalance.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ShopKeeper.settle();
		b.findViewById(R.id.btn_withdraw).performClick();
		// Withdrawing first opens the mall screen for a result, rather than a withdraw page.
		StaffMeilibaoMall mall = Robolectric.buildActivity(StaffMeilibaoMall.class,
				shadowOf(b).getNextStartedActivityForResult().intent).setup().get();
		ShopKeeper.settle();
		assertEquals(View.VISIBLE, mall.findViewById(R.id.ly_banner).getVisibility());
		// Of the two banners put for shop 57, the pager holds just one page.
		assertEquals(1, ((ViewPager) mall.findViewById(R.id.vp)).getAdapter().getCount());
		// tv_withdraw answers the balance screen with RESULT_CODE and closes the mall.
		mall.findViewById(R.id.tv_withdraw).performClick();
		assertEquals(StaffMeilibaoMall.RESULT_CODE, shadowOf(mall).getResultCode());
		assertTrue(mall.isFinishing());
	}
}
