/*
 * Tests the account screens the profile editor opens: password change, phone binding and phone
 * change. Stored passwords are compared as MD5 digests read back from the server's user row.
 * Binding and changing a phone need an SMS code. smsCode gets one by opening the picture-code
 * dialog found by captcha, refreshing it, and typing the server's current picture code. The
 * payment-password screen is then used to prove that a newly set login password is the one it
 * accepts.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.mine.MineSupport.find;
import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.DialogWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.workbench.beautybell.AuthenticationActivity;
import cn.oblevio.shop.activity.workbench.beautybell.SetPaymentPasswordActivity;
import cn.oblevio.shop.view.dialog.SmsAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Password change and phone binding, as the profile editor opens them. */
@RunWith(RobolectricTestRunner.class)
public class UsrAccountTest {

	/**
	 * Sets the text of the TextView with this id on the given screen.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Walks every dialog shown so far and keeps the last SmsAlertDialog still showing. Returns
	 * null if none is open.
	 */
	static Dialog captcha() {
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			found = d instanceof SmsAlertDialog && d.isShowing() ? d : found; // not an earlier screen's, answered
		}
		return found;
	}

	/** Taps "get code" (the button), answers the picture code and waits for the sms code the server sent. */
	static void smsCode(Activity a, int button, String phone) throws Exception {
		// After this click the picture-code dialog is expected; the wait ends once it is open with
		// its input field in place.
		a.findViewById(button).performClick();
		waitFor(() -> captcha() != null && captcha().findViewById(R.id.ed_input) != null, 100);
		// The code from before the refresh. The next wait needs both a different server code and
		// the dialog's text matching it, so the typed code is the one currently shown.
		String first = TestApp.server.lastCaptcha(phone);
		ScreenClicks.clickText(captcha().getWindow().getDecorView(), "刷新"); // another picture code
		TextView serial = captcha().findViewById(R.id.tv_serial);
		waitFor(() -> !first.equals(TestApp.server.lastCaptcha(phone)) && serial.getText().toString().equals(TestApp.server.lastCaptcha(phone)), 100);
		((TextView) captcha().findViewById(R.id.ed_input)).setText(TestApp.server.lastCaptcha(phone));
		captcha().findViewById(R.id.btn_ok).performClick();
		// Returns once the server has issued an SMS code for this phone; the test reads it with
		// lastSmsCode.
		waitFor(() -> TestApp.server.lastSmsCode(phone) != null, 100);
	}

	/**
	 * The account's stored password hash, returned as a string so it can be compared with
	 * EncryptUtils.toMD5.
	 */
	private static String password(String account) {
		return String.valueOf(find("user", "oblevio_account", account).get("user_pass_word"));
	}

	@Test
	public void passwordChangesOnlyWithTheOldOneAndTwoEqualNewOnes() throws Exception {
		// The account starts with login password "pw123456", as the unchanged-hash check below
		// shows.
		login("13700000311");
		UsrEditPasswd a = Robolectric.buildActivity(UsrEditPasswd.class).setup().get();
		type(a, R.id.edit_old_passwd, "pw123456");
		type(a, R.id.edit_new_passwd_1, "newpass1");
		type(a, R.id.edit_new_passwd_2, "newpass2");
		a.findViewById(R.id.ly_ok).performClick();
		// The two new passwords differ, so the second field gets an error and nothing is sent.
		assertNotNull(((TextView) a.findViewById(R.id.edit_new_passwd_2)).getError());

		// The new fields now match but the old password is wrong. The screen must stay open and
		// the stored hash must not change.
		type(a, R.id.edit_old_passwd, "wrongold");
		type(a, R.id.edit_new_passwd_2, "newpass1");
		a.findViewById(R.id.ly_ok).performClick();
		// The condition never holds, so this wait runs its whole limit of 10 and gives any server
		// reply time to arrive before the checks.
		waitFor(() -> false, 10);
		assertFalse(a.isFinishing());
		assertEquals(EncryptUtils.toMD5("pw123456"), password("13700000311"));

		// With the right old password and matching new ones the change goes through, the screen
		// closes and the stored hash becomes MD5 of "newpass1".
		type(a, R.id.edit_old_passwd, "pw123456");
		a.findViewById(R.id.ly_ok).performClick();
		waitFor(a::isFinishing, 100);
		assertEquals(EncryptUtils.toMD5("newpass1"), password("13700000311"));
	}

	@Test
	public void changedPasswordIsTheOneThePaymentPasswordSettingAsksFor() throws Exception {
		ShopSession.loginKeeper("13700000315"); // its login password: "secret"
		UsrEditPasswd a = Robolectric.buildActivity(UsrEditPasswd.class).setup().get();
		type(a, R.id.edit_old_passwd, "secret");
		type(a, R.id.edit_new_passwd_1, "newpass1");
		type(a, R.id.edit_new_passwd_2, "newpass1");
		a.findViewById(R.id.ly_ok).performClick();
		waitFor(a::isFinishing, 100);
		assertTrue(a.isFinishing());
		AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		type(auth, R.id.edit_password, "newpass1");
		auth.findViewById(R.id.btn_next).performClick();
		// next is null when the authentication screen rejects the password. The assert maps that
		// to null so it fails as a mismatch, not with a NullPointerException.
		Intent next = shadowOf(auth).getNextStartedActivity();
		assertEquals(SetPaymentPasswordActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
	}

	@Test
	public void phoneIsBoundWithTheSmsCode() throws Exception {
		// The account has an empty mobile, as accounts made by third-party login do.
		login("wx_0312", "user_mobile", "");
		UsrBindPhone a = Robolectric.buildActivity(UsrBindPhone.class).setup().get();
		type(a, R.id.edit_phone, "13700000312");
		smsCode(a, R.id.btn_getcode, "13700000312");
		// "000000" is not the issued code, so the binding must be refused and user_mobile must
		// stay empty.
		type(a, R.id.edit_code, "000000");
		type(a, R.id.edit_new_passwd_1, "bindpass1");
		type(a, R.id.edit_new_passwd_2, "bindpass1");
		a.findViewById(R.id.ly_ok).performClick();
		// The condition never holds, so the full wait passes before the mobile is checked.
		waitFor(() -> false, 10);
		assertEquals("", find("user", "oblevio_account", "wx_0312").get("user_mobile"));

		// The code the server really sent; with it the bind succeeds, stores the phone and sets
		// the password typed on this screen.
		type(a, R.id.edit_code, TestApp.server.lastSmsCode("13700000312"));
		a.findViewById(R.id.ly_ok).performClick();
		waitFor(a::isFinishing, 100);
		assertTrue(a.isFinishing());
		assertEquals("13700000312", find("user", "oblevio_account", "wx_0312").get("user_mobile"));
		assertEquals(EncryptUtils.toMD5("bindpass1"), password("wx_0312"));
	}

	@Test
	public void passwordSetWhenBindingIsTheOneThePaymentPasswordSettingAsksFor() throws Exception {
		// user_tel already holds the phone being bound, while user_mobile is empty.
		login("wx_0316", "user_mobile", "", "user_tel", "13700000316"); // as a third-party login: no login password kept
		UsrBindPhone a = Robolectric.buildActivity(UsrBindPhone.class).setup().get();
		type(a, R.id.edit_phone, "13700000316");
		smsCode(a, R.id.btn_getcode, "13700000316");
		type(a, R.id.edit_code, TestApp.server.lastSmsCode("13700000316"));
		type(a, R.id.edit_new_passwd_1, "bindpass1");
		type(a, R.id.edit_new_passwd_2, "bindpass1");
		a.findViewById(R.id.ly_ok).performClick();
		waitFor(a::isFinishing, 100);
		assertTrue(a.isFinishing());
		AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		type(auth, R.id.edit_password, "bindpass1");
		auth.findViewById(R.id.btn_next).performClick();
		Intent next = shadowOf(auth).getNextStartedActivity();
		assertEquals(SetPaymentPasswordActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
	}

	@Test
	public void passwordChangesRightAfterBindingAPhone() throws Exception {
		login("wx_0317", "user_mobile", "");
		UsrBindPhone a = Robolectric.buildActivity(UsrBindPhone.class).setup().get();
		type(a, R.id.edit_phone, "13700000317");
		smsCode(a, R.id.btn_getcode, "13700000317");
		type(a, R.id.edit_code, TestApp.server.lastSmsCode("13700000317"));
		type(a, R.id.edit_new_passwd_1, "bindpass1");
		type(a, R.id.edit_new_passwd_2, "bindpass1");
		a.findViewById(R.id.ly_ok).performClick();
		waitFor(a::isFinishing, 100);
		// Opened after the bind, so it must accept the password set while binding.
		UsrEditPasswd e = Robolectric.buildActivity(UsrEditPasswd.class).setup().get(); // names the account by its mobile
		type(e, R.id.edit_old_passwd, "bindpass1");
		type(e, R.id.edit_new_passwd_1, "newpass1");
		type(e, R.id.edit_new_passwd_2, "newpass1");
		e.findViewById(R.id.ly_ok).performClick();
		waitFor(e::isFinishing, 100);
		assertEquals(EncryptUtils.toMD5("newpass1"), password("wx_0317"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void phoneIsChangedWithTheSmsCodeOfTheNewOne() throws Exception {
		// bind_flag 1 marks the account as already bound to a phone.
		login("13700000313", "bind_flag", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsrEditPhone.class);
		intent.putExtra("PHONE_NUMBER", "13700000313"); // as the profile editor passes it
		UsrEditPhone a = Robolectric.buildActivity(UsrEditPhone.class, intent).setup().get();
		assertEquals("13700000313", ((TextView) a.findViewById(R.id.tv_old_phone)).getText().toString());
		type(a, R.id.edit_new_phone, "13700000314");
		smsCode(a, R.id.btn_getcode, "13700000314");
		// Unlike captcha, this keeps the last SmsAlertDialog whether or not it is still showing,
		// because the dialog was already answered in smsCode.
		Dialog shown = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			shown = d instanceof SmsAlertDialog ? d : shown; // the picture code, as it was shown
		}
		for (int word : new int[] {R.id.tv_serial, R.id.tv_serial_flesh, R.id.ed_input, R.id.btn_cancle, R.id.btn_ok}) {
			DialogWord.reads(shown, (TextView) shown.findViewById(word));
		}
		type(a, R.id.edit_code, TestApp.server.lastSmsCode("13700000314"));
		a.findViewById(R.id.ly_ok).performClick();
		waitFor(a::isFinishing, 100);
		// The account keeps its old name; only user_mobile moves to the new phone.
		assertEquals("13700000314", find("user", "oblevio_account", "13700000313").get("user_mobile"));
	}
}
