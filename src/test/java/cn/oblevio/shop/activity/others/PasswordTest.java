/*
 * Walks the password reset opened from the login side: Password and its captcha dialog, then
 * PasswordNext with the sms code, then PasswordFinish with the new password. account() puts a user
 * whose password is stored as an MD5 hash, and each test ends by comparing that hash.
 * codeThenNewPassword is shared by two tests: one reaches PasswordNext through the screens, the
 * other through a hand-built intent after posting the sms request itself. next() pulls the
 * screens' started intents from the application's shadow in order.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static cn.oblevio.shop.RegActivityTest.anonymousSession;
import static cn.oblevio.shop.RegActivityTest.user;
import static cn.oblevio.shop.RegActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Password reset as LoginActivity opens it: captcha, sms code, new password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * The login name, mobile and account all equal the phone, so the reset can find the user by
     * it. The password is kept as MD5, the form the tests compare.
     */
    private static void account(String phone, String passwd) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("user_login_name", phone);
        u.put("user_mobile", phone);
        u.put("oblevio_account", phone);
        u.put("user_pass_word", EncryptUtils.toMD5(passwd));
        TestApp.server.put("user", u, null);
    }

    /**
     * Each call removes the intent it returns from the queue, so successive calls give successive
     * screens; it returns null when nothing is queued.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void resetThroughCaptchaAndSmsCode() throws Exception {
        String phone = "13900003333";
        account(phone, "old12345");
        // Opens a guest session before Password is built; the logout test clears it again.
        anonymousSession();
        Password a = Robolectric.buildActivity(Password.class).setup().get();
        ((TextView) a.findViewById(R.id.register_phone)).setText(phone);
        ((TextView) a.findViewById(R.id.edit_seal)).setText(Password.Code.getInstance().getCode()); // the picture's digits
        a.findViewById(R.id.btn_next).performClick();
        // Both the dialog and the server's captcha for this phone must exist before the dialog's
        // input is filled.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && TestApp.server.lastCaptcha(phone) != null, 100);
        Dialog captcha = ShadowDialog.getLatestDialog();
        waitFor(() -> captcha.findViewById(R.id.ed_input) != null, 50);
        ((TextView) captcha.findViewById(R.id.ed_input)).setText(TestApp.server.lastCaptcha(phone));
        captcha.findViewById(R.id.btn_ok).performClick();
        // Password is expected to finish only once an sms code exists for the phone.
        waitFor(() -> TestApp.server.lastSmsCode(phone) != null && a.isFinishing(), 100);

        codeThenNewPassword(phone, next(), "new12345", "new12345");
        // Only the stored hash of new12345 shows that the reset reached the server.
        assertEquals(EncryptUtils.toMD5("new12345"), user(phone).get("user_pass_word"));
    }

    /** PasswordNext with the server's SMS code, then PasswordFinish with the new password and its repeat. */
    private static void codeThenNewPassword(String phone, Intent toNext, String passwd, String repeat) throws Exception {
        assertEquals(PasswordNext.class.getName(), toNext.getComponent().getClassName());
        PasswordNext n = Robolectric.buildActivity(PasswordNext.class, toNext).setup().get();
        ((TextView) n.findViewById(R.id.edit_seal)).setText(TestApp.server.lastSmsCode(phone));
        n.findViewById(R.id.btn_next).performClick();
        waitFor(n::isFinishing, 100);

        Intent toFinish = next();
        assertEquals(PasswordFinish.class.getName(), toFinish.getComponent().getClassName());
        PasswordFinish f = Robolectric.buildActivity(PasswordFinish.class, toFinish).setup().get();
        ((TextView) f.findViewById(R.id.edit_secret)).setText(passwd);
        ((TextView) f.findViewById(R.id.edit_secret1)).setText(repeat);
        f.findViewById(R.id.btn_next).performClick();
        waitFor(f::isFinishing, 100);
    }

    /** After 退出当前帐号 there is no session, not even the guest's: the picture code still shows the one the server sent. */
    @Test
    public void captchaReadsAfterALogout() throws Exception {
        String phone = "13900005585";
        account(phone, "old12345");
        anonymousSession();
        // With no session at all, the dialog's tv_serial must still show the captcha the server
        // issued for this phone.
        UserDataUtils.clear(); // 退出当前帐号
        Password a = Robolectric.buildActivity(Password.class).setup().get();
        ((TextView) a.findViewById(R.id.register_phone)).setText(phone);
        ((TextView) a.findViewById(R.id.edit_seal)).setText(Password.Code.getInstance().getCode()); // the picture's digits
        a.findViewById(R.id.btn_next).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_serial) != null, 100);
        TextView serial = ShadowDialog.getLatestDialog().findViewById(R.id.tv_serial);
        assertEquals(TestApp.server.lastCaptcha(phone), serial.getText().toString());
    }

    /** The repeat typed with a trailing space: the password set is the one typed, so it logs in. */
    @Test
    public void repeatWithTrailingSpaceSetsTheTypedPassword() throws Exception {
        String phone = "13900004446";
        account(phone, "old12345");
        anonymousSession();
        // The session's base parameters with mobile and flag 2 added are posted directly, so an
        // sms code exists without opening Password.
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("mobile", phone);
        par.put("flag", "2");
        Utils.post(ConstUrl.get("/user/sendsms", 3), par, null); // the code Password has sent
        // The repeat differs from the password only by a trailing space, yet the stored hash must
        // be that of new12345.
        codeThenNewPassword(phone, new Intent(RuntimeEnvironment.getApplication(), PasswordNext.class).putExtra("PHONE", phone), "new12345", "new12345 ");
        assertEquals(EncryptUtils.toMD5("new12345"), user(phone).get("user_pass_word"));
    }

    @Test
    public void newPasswordRules() throws Exception {
        String phone = "13900004444";
        account(phone, "old12345");
        // PasswordFinish is opened directly with PHONE, skipping the captcha and sms steps.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PasswordFinish.class).putExtra("PHONE", phone);
        PasswordFinish f = Robolectric.buildActivity(PasswordFinish.class, in).setup().get();
        TextView p1 = f.findViewById(R.id.edit_secret), p2 = f.findViewById(R.id.edit_secret1);
        // Three refusals: both fields empty, a three-character password, and a repeat that
        // differs.
        String[][] bad = {{"", ""}, {"ab1", "ab1"}, {"new12345", "new12399"}};
        for (String[] b : bad) {
            p1.setText(b[0]);
            p2.setText(b[1]);
            f.findViewById(R.id.btn_next).performClick();
            // Each refusal must leave an error on one of the two fields.
            assertTrue(p1.getError() != null || p2.getError() != null);
        }
        // Lets any pending post run, then checks that the old hash stands and the screen stays
        // open.
        waitFor(() -> false, 10);
        assertEquals(EncryptUtils.toMD5("old12345"), user(phone).get("user_pass_word"));
        assertFalse(f.isFinishing());
    }
}
