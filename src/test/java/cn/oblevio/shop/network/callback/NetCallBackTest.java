/*
 * Drives the shared request callback's reactions to account-level answers on a live main screen.
 * Three users are seeded: one in a shop whose expiry lies in the past, one flagged disabled, and a
 * plain one. The plain user's login is saved as the session before the main screen is built. Each
 * check gets a token through the real login endpoint with login, sends an unrelated read carrying
 * that token with request, and polls for the dialog it causes. The helpers dialogWith and find
 * search the latest dialog's view tree for a text, so dialogs are matched by wording, except the
 * overdue one, which is matched by type.
 */
package cn.oblevio.shop.network.callback;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.LoginActivity;
import cn.oblevio.shop.LoginActivityTest;
import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.MainActivity;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.view.dialog.ShopOverdueDialog;
import java.util.LinkedHashMap;
import java.util.Map;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static cn.oblevio.shop.StartPathTest.waitFor;
import static cn.oblevio.shop.StartPathTest.waitForStart;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The answer codes every request reacts to: 3/5 log in again, 7 account disabled, 9 shop expired. */
@RunWith(RobolectricTestRunner.class)
public class NetCallBackTest {

    @Test
    public void globalCodesPromptOnTheMainScreen() throws Exception {
        Map<String, Object> shop = new LinkedHashMap<>();
        shop.put("shop_id", 9101);
        shop.put("shop_name", "到期的店");
        // An expiry in the past makes this shop expired, which the third request below relies on.
        shop.put("expire_date", "2000-01-01 00:00:00");
        TestApp.server.put("shop", shop, null);
        Map<String, Object> expired = LoginActivityTest.user("13900000091", "pw91");
        expired.put("shop_id", 9101);
        expired.put("is_pass", 1);
        TestApp.server.put("user", expired, null);
        Map<String, Object> disabled = LoginActivityTest.user("13900000092", "pw92");
        disabled.put("disabled", "1");
        TestApp.server.put("user", disabled, null);
        TestApp.server.put("user", LoginActivityTest.user("13900000093", "pw93"), null);

        // The plain user's login is saved so the main screen starts with a session; the other two
        // users are logged in only to obtain their tokens.
        UserDataUtils.save(login("13900000093", "pw93"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The disabled user's own freshly issued token is sent, so the disabled notice comes from
        // the account flag and not from a bad token.
        request(main, login("13900000092", "pw92").getAccess_token());
        waitFor(() -> dialogWith("该账号已被禁用")).dismiss();

        // 5: 登录超时, 提示重新登录, "登录" 打开只关闭的登录页
        request(main, "no-such-token");
        // A token the server never issued draws the re-login prompt; waitFor keeps polling while
        // dialogWith returns null.
        Dialog relogin = waitFor(() -> dialogWith("你的帐号在其他手机上登录或者登录超时"));
        assertFalse(find(relogin.getWindow().getDecorView(), "关闭").isShown()); // no 关闭 word without its picture
        find(relogin.getWindow().getDecorView(), "登录").performClick();
        // The prompt's login button starts the login page; its intent is awaited on the
        // application and then reused to build that page below.
        Intent login = waitForStart(RuntimeEnvironment.getApplication(), LoginActivity.class);
        assertTrue(login.getBooleanExtra("ONLY_CLOSE", false));
        relogin.dismiss();
        LoginActivity closing = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        PictureWord.tap(closing.findViewById(R.id.iv_close), "关闭"); // the only-close login page's 关闭 closes it
        // isFinishing turns true once finish has been called, which is what tapping close must do
        // on this page.
        assertTrue(closing.isFinishing());

        request(main, login("13900000091", "pw91").getAccess_token());
        // The conditional yields null rather than false, because waitFor keeps polling while its
        // supplier gives null, as the other calls here show.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShopOverdueDialog
                && ShadowDialog.getLatestDialog().isShowing() ? true : null);
        // Besides the dialog, the overdue answer sets the static Const.isOverdue flag.
        assertTrue(Const.isOverdue);
        // 这里只能 "我知道了": "重新登录" 没有接上, 不显示
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_shop_overdue_login).isShown());
    }

    /**
     * Logs in and blocks until the answer arrives. The POST's callback parses the response into a
     * UserDataUtils and stores it in a one-element array, and waitFor returns it once it is
     * non-null. The password travels as its MD5 digest.
     */
    private static UserDataUtils login(String mobile, String password) throws InterruptedException {
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("user_mobile", mobile);
        par.put("user_pass_word", EncryptUtils.toMD5(password));
        // The one-element array lets the anonymous callback hand its result out, since captured
        // locals must be effectively final.
        final UserDataUtils[] user = new UserDataUtils[1];
        new DhNet(ConstUrl.get("/user/shop/login", ConstUrl.TYPE.Auth), par).doPost(
                new NetCallBack(RuntimeEnvironment.getApplication(), false) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        user[0] = response.model(UserDataUtils.class);
                    }
                });
        return waitFor(() -> user[0]);
    }

    /**
     * Fires a request with the given token and returns at once. The callback overrides nothing, so
     * any dialog comes from NetCallBack's own handling of the answer, shown over main.
     */
    private static void request(MainActivity main, String token) {
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("access_token", token);
        new DhNet(ConstUrl.get("/finance/month", 6), par).doPost(new NetCallBack(main) { // a read the workbench makes (the staff and version reads of an expired shop are answered)
        });
    }

    /**
     * Returns the latest dialog only while it is showing and holds a view with the text, and null
     * otherwise, so it can be polled by waitFor.
     */
    private static Dialog dialogWith(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null ? d : null;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string. contentEquals
     * compares against any CharSequence, including styled text. Returns null when nothing in the
     * tree matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
