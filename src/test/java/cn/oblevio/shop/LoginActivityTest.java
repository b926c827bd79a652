/*
 * Drives login against the in-process test server. A stored user is first refused with a wrong
 * password, then logged in with the right one. The user and session are read from UserDataUtils,
 * and the main screen of a user without a shop is then walked. user() builds the stored row.
 * waitFor polls until its lambda returns non-null, which is why the lambdas answer null rather
 * than false while waiting.
 */
package cn.oblevio.shop;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.activity.others.MainActivity;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.activity.others.StaffAddStep1;
import cn.oblevio.shop.utils.UserDataUtils;
import com.zxing.android.CaptureActivity;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static cn.oblevio.shop.StartPathTest.waitFor;
import static cn.oblevio.shop.StartPathTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** No main screen of an earlier test still open: while MainActivity.getInstance() has one, a login opens none. */
    @Before
    public void noTrackedScreens() {
        StartPathTest.closeEarlierScreens();
    }

    /** A user as the server's registration stores it (password as the MD5 hex the login sends). */
    public static Map<String, Object> user(String mobile, String password) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("user_login_name", mobile);
        u.put("user_mobile", mobile);
        u.put("oblevio_account", mobile);
        // substring(7) keeps the last four digits of an 11-digit mobile: "13900000081" gives
        // "用户0081". A number shorter than 8 characters would throw.
        u.put("user_other_name", "用户" + mobile.substring(7));
        // The password is stored as its MD5 so it equals the digest the login sends; a plain-text
        // value would refuse every login.
        u.put("user_pass_word", EncryptUtils.toMD5(password));
        u.put("user_type", 0);
        // shop_id 0 leaves this user without a shop, which is the empty workbench the test later
        // expects.
        u.put("shop_id", 0);
        u.put("is_pass", 0);
        return u;
    }

    @Test
    public void registeredUserLogsInToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.server.put("user", user("13900000081", "secret81"), null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText mobile = (EditText) login.findViewById(R.id.edit_user);
        EditText password = (EditText) login.findViewById(R.id.edit_passwd);

        mobile.setText("13900000081");
        password.setText("wrong");
        login.findViewById(R.id.login_ok_layout).performClick();
        // A wrong password shows the "wrong user name or password" toast and starts no screen.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()) ? true : null);

        password.setText("secret81");
        login.findViewById(R.id.login_ok_layout).performClick();
        // waitForStart returns the intent that started MainActivity. The test builds that activity
        // itself, because Robolectric only records the start.
        Intent main = waitForStart(app, MainActivity.class);
        UserDataUtils user = UserDataUtils.getInstance();
        assertEquals("13900000081", user.getUser_mobile());
        // The logged-in session holds the user's mobile, IsAnyOne 0 and an access token.
        assertEquals(0, user.getIsAnyOne());
        assertNotNull(user.getAccess_token());

        // 没有店铺的用户: 工作台显示加入/申请店铺的空页面, 扫码加入 opens the scanner, 申请开店 the shop search
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        waitFor(() -> activity.findViewById(R.id.ly_checkadd) != null ? true : null);
        ShopKeeper.settle(); // the new-customer count has picked the first tab (商城 when there are none)
        // 首页 is chosen explicitly because the first tab depends on the new-customer count settled
        // just above.
        ScreenClicks.clickText(activity, "首页");
        waitFor(() -> activity.findViewById(R.id.ly_scannadd).isShown() ? true : null);
        ScreenClicks.clickText(activity, "扫码加入店铺");
        // Each tap is followed by a check that the next started screen is the expected one: the
        // scanner for 扫码加入店铺 and StaffAddStep1 for 申请开店.
        ScreenClicks.next(activity, CaptureActivity.class);
        ScreenClicks.clickText(activity, "申请开店");
        ScreenClicks.next(activity, StaffAddStep1.class);
    }
}
