/*
 * Drives the app's start the way a user meets it under Robolectric: a first run from the
 * three-page guide through the launcher's anonymous login to the main screen, a stored login
 * straight to main, and the mall web page calling the app through its JavaScript bridge. Requests
 * are answered on pool threads, so every step that waits on the app goes through waitFor. waitFor
 * runs the main looper 50 ms at a time and polls a check until the check returns non-null or 20
 * seconds pass. waitForStart, shown and badge are such checks. closeEarlierScreens runs before
 * each test so no screen left tracked by ActivityTack changes what the app decides.
 */
package cn.oblevio.shop;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import cn.oblevio.shop.activity.others.MainActivity;
import cn.oblevio.shop.activity.webview.RedirectWebViewActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.frament.navigationfra.MainStaffFra;
import cn.oblevio.shop.frament.navigationfra.ShopWebViewFragment;
import cn.oblevio.shop.utils.h5.JavaScriptInterface;
import cn.oblevio.shop.view.BadgeView;
import cn.oblevio.shop.utils.UserDataUtils;
import java.util.concurrent.Callable;
import net.duohuo.dhroid.activity.ActivityTack;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start as the program runs it: App, guide pager, launcher, anonymous login, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /** No screen of an earlier test still tracked (the app asks ActivityTack whether one is open). */
    @Before
    public void noTrackedScreens() {
        closeEarlierScreens();
    }

    /** Finishes the screens earlier tests left tracked; one whose finish needs its gone test's user may throw. */
    static void closeEarlierScreens() {
        // Loops until ActivityTack has no current screen. Each screen is removed before finish is
        // called, so a finish that throws still lets the loop move on instead of finding the same
        // screen again.
        for (android.app.Activity a; (a = ActivityTack.getInstanse().getCur()) != null; ) {
            ActivityTack.getInstanse().removeActivity(a);
            // A failing finish is only printed, so one broken leftover screen does not fail an
            // unrelated test.
            try {
                a.finish();
            } catch (RuntimeException e) {
                System.out.println("left open by an earlier test: " + a + ": " + e);
            }
        }
    }

    @Test
    public void firstRunGoesThroughGuideAndAnonymousLoginToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // App.get() must be the application Robolectric created, which is TestApp in these tests.
        assertTrue(App.get() == app);

        // 首次运行: 三页引导, 最后一页点两下进入启动页
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViewPager pager = (ViewPager) launcher.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps straight to the third page (index 2) without animation; idling the looper lets the
        // pager lay that page out before its children are searched.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        View last = null;
        // Keeps the last pager child that has a click listener, which is taken as the guide's
        // final page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) last = pager.getChildAt(i);
        }
        last.performClick();
        last.performClick();
        // getNextStartedActivity hands out started intents one at a time in start order, so each
        // one can be checked only once.
        Intent sub = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherSubActivity.class.getName(), sub.getComponent().getClassName());
        assertTrue(sub.getBooleanExtra("IS_FIRST_USE", false));

        // 启动页做匿名登录, 成功后进主页
        Robolectric.buildActivity(LauncherSubActivity.class, sub).setup();
        Intent main = waitForStart(app, MainActivity.class);
        // With the MainActivity intent already taken, a second start of main would show up here as
        // non-null.
        assertNull("main screen started once", shadowOf(app).getNextStartedActivity());
        UserDataUtils user = UserDataUtils.getInstance();
        // getIsAnyOne is 1 after the anonymous login; the stored-login test expects 0.
        assertEquals(1, user.getIsAnyOne());
        assertNotNull(user.getAccess_token());

        // 主页先建工作台 tab, 游客在工作台被请去登录; 店里还没有新顾客, 主页换到商城 tab 打开商城首页
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof MainStaffFra);
        // Waiting for the login screen also takes its intent out of the queue, so later checks do
        // not see it.
        waitForStart(app, LoginActivity.class);
        ShopWebViewFragment shop = shown(activity, ShopWebViewFragment.class);
        assertTrue(activity.findViewById(R.id.ly_shop).isSelected());
        // The mall tab loads the base URL for 12 plus "/h5".
        assertEquals(ConstUrl.getBaseUrl(12) + "/h5", shadowOf((WebView) shop.getView()).getLastLoadedUrl());
    }

    @Test
    public void mallPageCallsOpenPagesAndDriveTheTabBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // IS_FIRST_USE true makes the launcher do the anonymous login, as in the first test,
        // without the guide.
        Robolectric.buildActivity(LauncherSubActivity.class, new Intent(app, LauncherSubActivity.class)
                .putExtra("IS_FIRST_USE", true)).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, waitForStart(app, MainActivity.class)).setup().get();
        ShopWebViewFragment mall = shown(main, ShopWebViewFragment.class);
        // The page bridge is the object the fragment registered under the name "app", the page's
        // window.app.
        JavaScriptInterface page = (JavaScriptInterface) shadowOf((WebView) mall.getView()).getJavascriptInterface("app");

        // 页面的调用来自 WebView 的线程
        String goods = ConstUrl.getBaseUrl(12) + "/h5/#/goods/7";
        // Each bridge call runs off the main thread, so its effect on views arrives through the
        // main looper; that is why every check after a call goes through waitFor.
        fromPage(() -> page.openNewWebView(goods));
        assertEquals(goods, waitForStart(app, RedirectWebViewActivity.class).getStringExtra("webview_url"));
        fromPage(() -> page.switchTab("ShopBench"));
        assertTrue(shown(main, MainStaffFra.class) != null && main.findViewById(R.id.ly_home).isSelected());
        fromPage(() -> page.setTabBarVisible(View.GONE));
        // The check returns true or null, because waitFor treats null as "not yet" and a false
        // would end the wait at once.
        assertTrue(waitFor(() -> main.findViewById(R.id.menu_bar_main).getVisibility() == View.GONE ? true : null));
        fromPage(() -> page.setTabBarVisible(View.VISIBLE));
        assertTrue(waitFor(() -> main.findViewById(R.id.menu_bar_main).isShown() ? true : null));
        fromPage(() -> page.setCartNum("3"));
        assertTrue(waitFor(() -> badge(main.getWindow().getDecorView(), "3")));

        // 页面里的链接: 商城的在这个 WebView 里打开, 别的站点交给系统浏览器, 不带着 window.app 打开
        WebView view = (WebView) mall.getView();
        // The mall's own address is loaded into the same WebView, which shows in getLastLoadedUrl;
        // an address of another site does not change it.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, goods);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.org/");
        assertEquals(goods, shadowOf(view).getLastLoadedUrl());
        // Drains started intents until one is an ACTION_VIEW; any other intent is dropped, and its
        // data string must be the outside address.
        assertEquals("https://example.org/", waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next.getDataString() : null;
        }));
    }

    /** Calls the page bridge as a page script does: on a thread of its own, not the main one. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // The call gets a thread of its own, and join makes sure it has returned before the test
        // checks anything.
        Thread t = new Thread(call);
        t.start();
        t.join();
    }

    /** The shown tab fragment of that class, once there is one. */
    private static <T extends Fragment> T shown(MainActivity main, Class<T> tab) throws InterruptedException {
        // Returns the first fragment of that class that is not hidden; while none is, the lambda
        // returns null and waitFor keeps polling.
        return waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && !f.isHidden()) return tab.cast(f);
            }
            return null;
        });
    }

    /** true when a shown badge under v has this text, else null. */
    private static Boolean badge(View v, String text) {
        // Boolean rather than boolean, so "not found" is null and the method can serve directly as
        // a waitFor check.
        if (v instanceof BadgeView && v.isShown() && text.equals(((BadgeView) v).getText().toString())) return true;
        // Searches child views depth first; the loop ends at once for a view that is not a
        // ViewGroup.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (badge(((ViewGroup) v).getChildAt(i), text) != null) return true;
        }
        return null;
    }

    @Test
    public void storedLoginGoesStraightToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The keeper's id becomes the owner of the cart record below, so main should show a cart
        // badge of "1".
        String keeper = ShopSession.loginKeeper("13800000151");
        java.util.Map<String, Object> goods = new java.util.HashMap<>(); // put in the keeper's mall cart
        goods.put("user_id", keeper);
        TestApp.server.put("mall.cart", goods, null);
        // The token is read before the launcher runs; an equal token afterwards shows the launcher
        // reused the stored login instead of logging in again.
        String token = UserDataUtils.getInstance().getAccess_token();
        Intent sub = new Intent(app, LauncherSubActivity.class).putExtra("IS_FIRST_USE", false);
        Robolectric.buildActivity(LauncherSubActivity.class, sub).setup();
        Intent main = waitForStart(app, MainActivity.class);
        // A stored login starts main with RUNPUSH set.
        assertTrue(main.getBooleanExtra("RUNPUSH", false));
        assertEquals(token, UserDataUtils.getInstance().getAccess_token());
        assertEquals(0, UserDataUtils.getInstance().getIsAnyOne());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(waitFor(() -> badge(home.getWindow().getDecorView(), "1"))); // the cart badge
    }

    /** Runs the main looper (its clock with the real one) until the app starts an activity of that class (requests answer on pool threads). */
    public static Intent waitForStart(Application app, Class<?> cls) throws InterruptedException {
        // Each round takes only the next started intent; an intent of another class is taken and
        // dropped, not kept for later checks.
        return waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(cls.getName()) ? next : null;
        });
    }

    public static <T> T waitFor(Callable<T> check) throws InterruptedException {
        // A 20 s deadline on the wall clock; on expiry the test fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Advances the looper's clock by 50 ms and the loop sleeps 50 ms of real time, so
            // delayed posts fire in step with answers from pool threads.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                T result = check.call();
                if (result != null) return result;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
