/*
 * Runs the same checks on PhoneBind and PhoneReBind, which share a layout. Each test loops twice,
 * with index 0 building PhoneBind and 1 building PhoneReBind from callerIntent. The first test
 * checks that 获取验证码 is laid out and that, after a new number is typed, it sends an sms code to
 * that number and turns into a countdown. The second checks that a wrong code changes nothing and
 * that the code sent binds the new number. Every pass uses its own numbers, so neither sms codes
 * nor user records overlap.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.mine.MineSupport.find;
import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.utils.UserDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PhoneBind and PhoneReBind (one layout): the code of a new number is asked for from 获取验证码. */
@RunWith(RobolectricTestRunner.class)
public class PhoneReBindTest {

	/** As a caller would open it: with the user's own number as the old one. */
	public static Intent callerIntent() {
		// PHONE_KEY carries the logged-in user's mobile, so a login must come before this call.
		return new Intent(RuntimeEnvironment.getApplication(), PhoneReBind.class)
				.putExtra(PhoneReBind.PHONE_KEY, UserDataUtils.getInstance().getUser_mobile());
	}

	@Test
	public void getCodeReadsItsWordAndSendsTheCodeToTheNewNumber() throws Exception {
		login("13700000461");
		String[] phones = {"13700000462", "13700000463"};
		for (int i = 0; i < 2; i++) {
			Activity a = i == 0 ? Robolectric.buildActivity(PhoneBind.class).setup().get()
					: Robolectric.buildActivity(PhoneReBind.class, callerIntent()).setup().get();
			TextView getPic = a.findViewById(R.id.get_pic);
			assertEquals("获取验证码", getPic.getText().toString());
			// Being shown with a positive width and height means the button is laid out on screen,
			// not merely present in the tree.
			assertTrue(getPic.isShown() && getPic.getWidth() > 0 && getPic.getHeight() > 0);
			((TextView) a.findViewById(R.id.register_phone)).setText(phones[i]);
			UsrAccountTest.smsCode(a, R.id.get_pic, phones[i]);
			assertNotNull(TestApp.server.lastSmsCode(phones[i]));
			// After the send, the label has become a countdown ending in 秒后重试.
			assertTrue(getPic.getText().toString().endsWith("秒后重试"));
		}
	}

	@Test
	public void theNewNumberIsBoundOnlyWithItsSmsCode() throws Exception {
		String[] users = {"13700000464", "13700000465"};
		String[] phones = {"13700000466", "13700000467"};
		for (int i = 0; i < 2; i++) {
			// A different user logs in on each pass, so user_mobile starts as that user's own
			// number.
			login(users[i]);
			Activity a = i == 0 ? Robolectric.buildActivity(PhoneBind.class).setup().get()
					: Robolectric.buildActivity(PhoneReBind.class, callerIntent()).setup().get();
			((TextView) a.findViewById(R.id.register_phone)).setText(phones[i]);
			UsrAccountTest.smsCode(a, R.id.get_pic, phones[i]);
			((TextView) a.findViewById(R.id.edit_seal)).setText("000000");
			a.findViewById(R.id.btn_next).performClick();
			// A wait that never succeeds only lets posted work run. The screen must then still be
			// open and the user's mobile unchanged.
			waitFor(() -> false, 10);
			assertFalse(a.isFinishing());
			assertEquals(users[i], find("user", "oblevio_account", users[i]).get("user_mobile"));

			((TextView) a.findViewById(R.id.edit_seal)).setText(TestApp.server.lastSmsCode(phones[i]));
			a.findViewById(R.id.btn_next).performClick();
			// With the right code the screen finishes, and the user's mobile becomes the new
			// number.
			waitFor(a::isFinishing, 100);
			assertEquals(phones[i], find("user", "oblevio_account", users[i]).get("user_mobile"));
		}
	}
}
