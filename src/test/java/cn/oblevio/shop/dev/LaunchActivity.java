package cn.oblevio.shop.dev;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Insets;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;
import cn.oblevio.shop.Screenshots;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, not a test (its name does not end in Test): Robolectric creates the app from
 * the manifest (TestApp starts the stand-in server and writes the config first), starts
 * LauncherActivity or the activity named by -Dactivity=, then follows each activity that the
 * running screen starts, printing every screen's views and texts and saving a screenshot under
 * target/screenshots. With -Dlogin=<mobile> it starts as that shop keeper, logged in. A screen that
 * nothing in the build starts but that reads what its caller hands it is opened through the static
 * callerIntent() of its test class (<Screen>Test), which puts that data where its caller would.
 *   mvn -B -ntp test -Dtest=LaunchActivity -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=...] [-Dlogin=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchActivity {

    @Test
    public void launch() throws Exception {
        String login = System.getProperty("login");
        if (login != null) {
            keeper(login);
        }
        String name = System.getProperty("activity", "cn.oblevio.shop.LauncherActivity");
        Intent intent = callerIntent(name);
        for (int hop = 0; intent != null && hop < 6; hop++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            settle(8000);
            statusBarInset(a);
            System.out.println("SCREEN " + cls.getName());
            dump(a.getWindow().getDecorView(), "  ");
            File png = Screenshots.save(a, cls.getSimpleName());
            System.out.println("SCREENSHOT " + png.getAbsolutePath());
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null && walkGuide(a.getWindow().getDecorView())) {
                settle(8000);
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
    }

    private static Intent callerIntent(String name) throws Exception {
        try {
            return (Intent) Class.forName(name + "Test").getMethod("callerIntent").invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        }
    }

    /**
     * A phone hands a window with a translucent status bar the bar's height as its top inset (the
     * screen's fitsSystemWindows view pads by it, and the status bar tint lies in that gap); the
     * test host hands none, so the tint would lie over the title bar.
     */
    private static void statusBarInset(Activity a) {
        if ((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) return;
        int id = a.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int top = id == 0 ? 0 : a.getResources().getDimensionPixelSize(id);
        a.getWindow().getDecorView().dispatchApplyWindowInsets(
                new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, top, 0, 0)).build());
        ShadowLooper.idleMainLooper();
    }

    /** A screen that waits on a guide pager: page to its end and tap the last page, as a user does. */
    private static boolean walkGuide(View root) {
        ViewPager pager = find(root, ViewPager.class);
        if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() == 0) return false;
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            page.performClick();
            page.performClick();
        }
        System.out.println("GUIDE walked to its last page");
        return true;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** -Dlogin=<mobile>: start with the stored login of a keeper (ShopSession) whose shop has a customer. */
    private static void keeper(String mobile) {
        String user = ShopSession.loginKeeper(mobile);
        Map<String, Object> shop = new HashMap<>();
        shop.put("shop_id", ShopSession.SHOP_ID);
        shop.put("shop_sid", ShopSession.SHOP_ID);
        shop.put("shop_name", "店铺" + ShopSession.SHOP_ID);
        shop.put("shop_other_name", shop.get("shop_name"));
        TestApp.server.put("shop", shop, null);
        Map<String, Object> staff = new HashMap<>();
        staff.put("user_id", user);
        staff.put("staff_name", "店长");
        staff.put("shop_name", shop.get("shop_name"));
        staff.put("shop_sid", ShopSession.SHOP_ID);
        staff.put("is_boss", 1);
        TestApp.server.put("staff", staff, ShopSession.SHOP_ID);
        Map<String, Object> custom = new HashMap<>();
        custom.put("custom_name", "顾客");
        custom.put("custom_phone", "13900000000");
        TestApp.server.put("custom", custom, ShopSession.SHOP_ID);
    }

    /** Lets the main looper run, with time for background requests to the stand-in server. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try { id = " @" + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { id = " #" + Integer.toHexString(v.getId()); }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
