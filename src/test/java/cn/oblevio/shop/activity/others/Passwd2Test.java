/*
 * Checks that Passwd2, for a logged-in keeper, lets the sms step through only with the right
 * picture code. The phone field is filled from the session and disabled. A wrong code sets an
 * error on the field and no sms code is recorded for the phone. The right code opens a dialog that
 * asks for the server's captcha, and entering it sends the sms and moves on to PasswordNext
 * carrying the phone.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.RegActivityTest.waitFor;
import static cn.oblevio.shop.ShopSession.loginKeeper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Password recovery of the logged-in user (from the Meilibao unbind screen): its picture code, then the sms dialog's. */
@RunWith(RobolectricTestRunner.class)
public class Passwd2Test {

	@Test
	public void pictureCodeGatesTheSmsCode() throws Exception {
		String phone = "13800005401";
		loginKeeper(phone);
		Passwd2 p = Robolectric.buildActivity(Passwd2.class).setup().get();
		TextView mobile = p.findViewById(R.id.register_phone), seal = p.findViewById(R.id.edit_seal);
		assertEquals(phone, mobile.getText().toString());
		assertFalse(mobile.isEnabled());

		seal.setText("zz9");
		p.findViewById(R.id.btn_next).performClick();
		assertNotNull(seal.getError());
		// A condition that never holds only lets pending work run up to the limit, so a late sms
		// send would still be caught by the next check.
		waitFor(() -> false, 5);
		assertNull(TestApp.server.lastSmsCode(phone));

		// The digits of the picture currently drawn, so the test never has to read the image.
		seal.setText(Passwd2.Code.getInstance().getCode());
		p.findViewById(R.id.btn_next).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && TestApp.server.lastCaptcha(phone) != null, 50);
		Dialog captcha = ShadowDialog.getLatestDialog(); // the sms dialog's picture code from the server
		waitFor(() -> captcha.findViewById(R.id.ed_input) != null, 50);
		((TextView) captcha.findViewById(R.id.ed_input)).setText(TestApp.server.lastCaptcha(phone));
		captcha.findViewById(R.id.btn_ok).performClick();
		// Once Passwd2 is finishing, the intent it started is taken from its own shadow.
		waitFor(p::isFinishing, 50);
		Intent next = shadowOf(p).getNextStartedActivity();
		assertEquals(PasswordNext.class.getName(), next.getComponent().getClassName());
		assertEquals(phone, next.getStringExtra("PHONE"));
		assertNotNull(TestApp.server.lastSmsCode(phone));
	}
}
