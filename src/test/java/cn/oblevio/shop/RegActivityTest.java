/*
 * Walks registration end to end against the in-process test server. It makes an anonymous session
 * as the launcher would, fills the form, fetches an sms code and types it in, fills the profile
 * page (RegExActivity) from a fixed tree, then logs in with the new account. waitFor pumps the
 * main looper and the network helper until a condition holds. user looks an account up in the
 * server's records by mobile. logout goes through the settings screen. Other tests cover a wrong,
 * short or missing code or phone, the agreement link, and a picked profile item reaching the
 * server.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import cn.oblevio.shop.activity.others.RegExActivity;
import cn.oblevio.shop.activity.others.RegExSelActivity;
import cn.oblevio.shop.activity.others.RegUsrReadActivity;
import cn.oblevio.shop.activity.mine.SettingActivity;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Registration as LoginActivity opens it: sms code from the server, then login with the account. */
@RunWith(RobolectricTestRunner.class)
public class RegActivityTest {

    /** Runs the main looper until ok holds, at most tenths * 100 ms. */
    public static void waitFor(BooleanSupplier ok, int tenths) throws InterruptedException {
        // The loop stops as soon as ok holds. Otherwise it gives up after tenths rounds, for
        // example 100 rounds of at least 100 ms each. It returns without failing, so callers
        // assert afterwards.
        for (int i = 0; i < tenths && !ok.getAsBoolean(); i++) {
            net.duohuo.dhroid.net.DhNet.awaitIdle(5000); // lists are filled off the main thread: no layout meanwhile
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // One more idle after the loop, so callbacks posted in the last round run whether ok held
        // or the rounds ran out.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Linear scan of the server's user records for the first whose user_mobile equals mobile. It
     * returns null when none does, which the tests use to assert that no account was made. mobile
     * must not be null, since equals is called on it.
     */
    public static Map<String, Object> user(String mobile) {
        for (Map<String, Object> u : TestApp.server.records("user")) {
            if (mobile.equals(u.get("user_mobile"))) return u;
        }
        return null;
    }

    /** The anonymous session the launcher opens before the login screen (LauncherSubActivity). */
    public static void anonymousSession() {
        // Starts from the parameters UserDataUtils.getPar() gives and adds a fixed imei. The
        // answer is marked with setIsAnyOne(1) before it is saved.
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("imei", "test-imei");
        UserDataUtils anon = Utils.post(ConstUrl.get("/user/anonymous/login", 3), par, null).model(UserDataUtils.class);
        anon.setIsAnyOne(1);
        UserDataUtils.save(anon);
    }

    /** A node of the profile tree the server keeps (/user/get/apptree: women, apptree1: men). */
    private static Map<String, Object> node(String group, int id, int parent, String name, Object... child) {
        // LinkedHashMap keeps the keys in insertion order. The varargs children become the child
        // list, and no children give an empty list.
        Map<String, Object> n = new java.util.LinkedHashMap<>();
        n.put("group", group);
        n.put("item_id", id);
        n.put("parent_id", parent);
        n.put("style", 0);
        n.put("type", "1");
        n.put("item_name", name);
        n.put("child", java.util.Arrays.asList(child));
        return n;
    }

    /** The same tree in every test: TreeUtil keeps the first one it reads for the whole run. */
    private static void putTree() {
        // A three-level tree: root 1 holds group 2 (肤质), which holds option 3 (干性). The tests look
        // for exactly these two names.
        Map<String, Object> tree = node("root", 1, 0, "资料", node("skin", 2, 1, "肤质", node("skin", 3, 2, "干性")));
        // Both keys get the same tree, so either tree the screen asks for shows the same group.
        TestApp.server.put("user.apptree", tree, null);
        TestApp.server.put("user.apptree1", tree, null);
    }

    /**
     * The anonymous session is created before the screen is built, so the form starts with a
     * session in place.
     */
    private RegActivity fill(String phone, String nick, String passwd) {
        anonymousSession();
        return fill(Robolectric.buildActivity(RegActivity.class).setup().get(), phone, nick, passwd);
    }

    /** Types the registration form of the opened screen a. */
    public static RegActivity fill(RegActivity a, String phone, String nick, String passwd) {
        ((TextView) a.findViewById(R.id.ed_phone)).setText(phone);
        ((TextView) a.findViewById(R.id.ed_nick)).setText(nick);
        ((TextView) a.findViewById(R.id.ed_passwd)).setText(passwd);
        return a;
    }

    @Test
    public void registerThenLogin() throws Exception {
        String phone = "13900001111";
        RegActivity a = fill(phone, "小美丽", "abc12345");
        a.findViewById(R.id.getSer).performClick();
        // Waits until the server has issued a code for this phone. The code is then read from the
        // server rather than typed as a constant.
        waitFor(() -> TestApp.server.lastSmsCode(phone) != null, 100);
        ((TextView) a.findViewById(R.id.ed_ser)).setText(TestApp.server.lastSmsCode(phone));
        a.findViewById(R.id.tv_my_btnname).performClick();
        // The account appears only after the code check passes. The nickname must then be stored
        // as user_other_name.
        waitFor(() -> user(phone) != null, 100);
        assertEquals("小美丽", user(phone).get("user_other_name"));
        // peek waits for a started activity without consuming it, so getNextStartedActivity below
        // can still take it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 100); // the app has the answer
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegExActivity.class.getName(), next.getComponent().getClassName());
        // The tree must be on the server before the profile screen is built, because that screen
        // fills ly_ex with group rows.
        putTree();
        RegExActivity ex = Robolectric.buildActivity(RegExActivity.class, next).setup().get();
        android.view.ViewGroup groups = ex.findViewById(R.id.ly_ex);
        waitFor(() -> groups.getChildCount() > 0, 50);
        assertEquals("肤质", ((TextView) groups.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        ((android.view.View) ex.findViewById(1001).getParent()).performClick(); // 确认
        // The wait ends once user_birthday is stored. The sex sent with the profile is then
        // expected to be 1.
        waitFor(() -> user(phone).get("user_birthday") != null, 100);
        assertEquals("1", String.valueOf(user(phone).get("user_sex"))); // 女

        // Clears the stored user data so the login below starts without a session. Success shows
        // as an access token on the new instance.
        UserDataUtils.clear();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edit_user)).setText(phone);
        ((TextView) login.findViewById(R.id.edit_passwd)).setText("abc12345");
        login.findViewById(R.id.login_ok_layout).performClick();
        waitFor(() -> UserDataUtils.getInstance() != null && UserDataUtils.getInstance().getAccess_token() != null, 100);
        assertEquals(phone, UserDataUtils.getInstance().getUser_mobile());
    }

    /** After 设置 → 退出当前帐号 no session is left: 注册新帐号 still refuses a wrong code, opens 完善资料 on the right one, and the user then logs in. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registerAfterLogoutThenLogin() throws Exception {
        String phone = "13900005555";
        anonymousSession(); // the start's guest session
        LoginActivity login = logout();
        PictureWord.tap(login.findViewById(R.id.btn_register), "注册新帐号");
        RegActivity a = fill(Robolectric.buildActivity(RegActivity.class, StartPathTest.waitForStart(RuntimeEnvironment.getApplication(), RegActivity.class)).setup().get(),
                phone, "小美丽5", "abc12345");
        PictureWord.tap(a.findViewById(R.id.getSer), "获取验证码");
        ShopKeeper.await(() -> "请求成功".equals(ShadowToast.getTextOfLatestToast())); // the code is sent; its toast comes before the next
        ((TextView) a.findViewById(R.id.ed_ser)).setText("000");
        PictureWord.tap(a.findViewById(R.id.tv_my_btnname), "完成");
        ShopKeeper.await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) a.findViewById(R.id.ed_ser)).setText(TestApp.server.lastSmsCode(phone));
        PictureWord.tap(a.findViewById(R.id.tv_my_btnname), "完成");
        Intent next = StartPathTest.waitForStart(RuntimeEnvironment.getApplication(), RegExActivity.class);
        putTree();
        assertTrue(ShopKeeper.shows(Robolectric.buildActivity(RegExActivity.class, next).setup().get(), "完善资料"));

        // A second logout ends the session that registration made, so the login below must produce
        // the phone's own account.
        login = logout();
        ((TextView) login.findViewById(R.id.edit_user)).setText(phone);
        ((TextView) login.findViewById(R.id.edit_passwd)).setText("abc12345");
        PictureWord.tap(login.findViewById(R.id.login_ok_layout), "登录");
        ShopKeeper.await(() -> UserDataUtils.getInstance() != null && phone.equals(UserDataUtils.getInstance().getUser_mobile()));
    }

    /** 设置 → 退出当前帐号 → 确定; the login screen it opens. */
    private static LoginActivity logout() throws Exception {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PictureWord.tap(s.findViewById(R.id.ly_exit), "退出当前帐号");
        // Presses 确定 in the most recent dialog, the logout confirmation. The login screen is then
        // built from the intent the logout started.
        ScreenClicks.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        return Robolectric.buildActivity(LoginActivity.class, StartPathTest.waitForStart(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    /** The agreement behind the link under the registration form. */
    @Test
    public void tipOpensTheUserAgreement() throws Exception {
        RegActivity a = fill("13900004444", "小美丽4", "abc12345");
        a.findViewById(R.id.tip).performClick();
        // The click starts the agreement screen directly, so the next started intent is read
        // without waiting.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegUsrReadActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ShopKeeper.shows(Robolectric.buildActivity(RegUsrReadActivity.class, next).setup().get(), "用户协议"));
    }

    /** A group row of the profile page opens its picker (RegExSelActivity); the pick shows on the row and goes with the profile. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedProfileItemShowsAndIsSent() throws Exception {
        String phone = "13900003333";
        ShopSession.login(phone, "0", 0);
        putTree();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), RegExActivity.class)
                .putExtra(RegExActivity.NICK_NAME, "小美丽").putExtra(RegExActivity.PHONE_NUM, phone);
        RegExActivity ex = Robolectric.buildActivity(RegExActivity.class, in).setup().get();
        android.view.ViewGroup groups = ex.findViewById(R.id.ly_ex);
        ShopKeeper.await(() -> groups.getChildCount() > 0);
        // clearAll sits in finally, so it runs even when an assertion fails.
        try {
            groups.getChildAt(0).performClick();
            Intent sel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            RegExSelActivity pick = Robolectric.buildActivity(RegExSelActivity.class, sel).setup().get();
            assertTrue(ShopKeeper.shows(pick, "肤质"));
            ShopKeeper.await(() -> ShopKeeper.shows(pick, "干性"));
            TextView item = findText(pick.findViewById(R.id.content), "干性");
            item.performClick();
            pick.findViewById(R.id.tv_my_btnname).performClick(); // 完成
            TextView desc = groups.getChildAt(0).findViewById(R.id.tv_desc);
            // The pick shows on its group row as the option name in square brackets.
            ShopKeeper.await(() -> "[干性]".equals(desc.getText().toString()));
            PictureWord.tap(ex.findViewById(R.id.tv_sex), "女");
            android.app.Dialog sex = ShadowDialog.getLatestDialog();
            DialogWord.reads(sex, (TextView) sex.findViewById(R.id.tv_title)); // 请选择性别
            // Back closes the sex dialog without choosing.
            sex.onBackPressed();
            ((android.view.View) ex.findViewById(1001).getParent()).performClick(); // 确认
            // The expected value "3" equals the item_id of 干性 in putTree's tree.
            ShopKeeper.await(() -> "3".equals(String.valueOf(user(phone).get("user_information_json"))));
        } finally {
            RegExSelActivity.clearAll();
        }
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text, or null when
     * there is none.
     */
    private static TextView findText(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void wrongCodeOrEmptyPhoneRegistersNobody() throws Exception {
        String phone = "13900002222";
        RegActivity a = fill(phone, "小美丽2", "abc12345");
        ((TextView) a.findViewById(R.id.ed_ser)).setText("000");
        a.findViewById(R.id.tv_my_btnname).performClick();
        // The condition is never true, so all 20 rounds run (about 2 s). Any server answer has
        // arrived before the test asserts that no account exists.
        waitFor(() -> false, 20);
        assertNull(user(phone));

        RegActivity empty = fill("", "小美丽3", "abc12345");
        empty.findViewById(R.id.getSer).performClick();
        waitFor(() -> false, 20);
        // An empty phone must put an error on the phone field when a code is requested.
        assertNotNull(((TextView) empty.findViewById(R.id.ed_phone)).getError());
    }

    /** A code shorter than the form's 3 characters is refused on the form itself. */
    @Test
    public void shortCodeIsRefusedOnTheForm() throws Exception {
        String phone = "13900006666";
        RegActivity a = fill(phone, "小美丽6", "abc12345");
        TextView code = a.findViewById(R.id.ed_ser);
        // Two characters, one short of the form's minimum of three.
        code.setText("12");
        a.findViewById(R.id.tv_my_btnname).performClick();
        waitFor(() -> false, 20);
        assertNotNull(code.getError());
        assertNull(user(phone));
    }
}
