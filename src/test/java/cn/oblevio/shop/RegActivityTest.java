package cn.oblevio.shop;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import cn.oblevio.shop.activity.others.RegExActivity;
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
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Registration as LoginActivity opens it: sms code from the server, then login with the account. */
@RunWith(RobolectricTestRunner.class)
public class RegActivityTest {

    /** Runs the main looper until ok holds, at most tenths * 100 ms. */
    public static void waitFor(BooleanSupplier ok, int tenths) throws InterruptedException {
        for (int i = 0; i < tenths && !ok.getAsBoolean(); i++) {
            net.duohuo.dhroid.net.DhNet.awaitIdle(5000); // lists are filled off the main thread: no layout meanwhile
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    public static Map<String, Object> user(String mobile) {
        for (Map<String, Object> u : TestApp.server.records("user")) {
            if (mobile.equals(u.get("user_mobile"))) return u;
        }
        return null;
    }

    /** The anonymous session the launcher opens before the login screen (LauncherSubActivity). */
    public static void anonymousSession() {
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("imei", "test-imei");
        UserDataUtils anon = Utils.post(ConstUrl.get("/user/anonymous/login", 3), par, null).model(UserDataUtils.class);
        anon.setIsAnyOne(1);
        UserDataUtils.save(anon);
    }

    /** A node of the profile tree the server keeps (/user/get/apptree: women, apptree1: men). */
    private static Map<String, Object> node(String group, int id, int parent, String name, Object... child) {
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

    private RegActivity fill(String phone, String nick, String passwd) {
        anonymousSession();
        RegActivity a = Robolectric.buildActivity(RegActivity.class).setup().get();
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
        waitFor(() -> TestApp.server.lastSmsCode(phone) != null, 100);
        ((TextView) a.findViewById(R.id.ed_ser)).setText(TestApp.server.lastSmsCode(phone));
        a.findViewById(R.id.tv_my_btnname).performClick();
        waitFor(() -> user(phone) != null, 100);
        assertEquals("小美丽", user(phone).get("user_other_name"));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 100); // the app has the answer
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegExActivity.class.getName(), next.getComponent().getClassName());
        Map<String, Object> tree = node("root", 1, 0, "资料", node("skin", 2, 1, "肤质", node("skin", 3, 2, "干性")));
        TestApp.server.put("user.apptree", tree, null);
        TestApp.server.put("user.apptree1", tree, null);
        RegExActivity ex = Robolectric.buildActivity(RegExActivity.class, next).setup().get();
        android.view.ViewGroup groups = ex.findViewById(R.id.ly_ex);
        waitFor(() -> groups.getChildCount() > 0, 50);
        assertEquals("肤质", ((TextView) groups.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        ((android.view.View) ex.findViewById(1001).getParent()).performClick(); // 确认
        waitFor(() -> user(phone).get("user_birthday") != null, 100);
        assertEquals("1", String.valueOf(user(phone).get("user_sex"))); // 女

        UserDataUtils.clear();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edit_user)).setText(phone);
        ((TextView) login.findViewById(R.id.edit_passwd)).setText("abc12345");
        login.findViewById(R.id.login_ok_layout).performClick();
        waitFor(() -> UserDataUtils.getInstance() != null && UserDataUtils.getInstance().getAccess_token() != null, 100);
        assertEquals(phone, UserDataUtils.getInstance().getUser_mobile());
    }

    @Test
    public void wrongCodeOrEmptyPhoneRegistersNobody() throws Exception {
        String phone = "13900002222";
        RegActivity a = fill(phone, "小美丽2", "abc12345");
        ((TextView) a.findViewById(R.id.ed_ser)).setText("000");
        a.findViewById(R.id.tv_my_btnname).performClick();
        waitFor(() -> false, 20);
        assertNull(user(phone));

        RegActivity empty = fill("", "小美丽3", "abc12345");
        empty.findViewById(R.id.getSer).performClick();
        waitFor(() -> false, 20);
        assertNotNull(((TextView) empty.findViewById(R.id.ed_phone)).getError());
    }
}
