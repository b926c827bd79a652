package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.ShakeDebugActivity;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.mine.BriefActivity;
import cn.oblevio.shop.constant.ConstEnvironment;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.LogEntity;
import cn.oblevio.shop.utils.DbHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static cn.oblevio.shop.RegActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The request log App opens on a shake: newest request first. */
@RunWith(RobolectricTestRunner.class)
public class ShowDebugLogActivityTest {

    @Test
    public void newestRequestFirst() throws Exception {
        logTwoRequests();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ShowDebugLogActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ListView lv = Robolectric.buildActivity(ShowDebugLogActivity.class, in).setup().get().getListView();
        waitFor(() -> lv.getAdapter().getCount() >= lv.getHeaderViewsCount() + 2, 50);
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("POST  /user/sendsms", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://127.0.0.1/auth/user/sendsms", ((TextView) row.findViewById(R.id.tv_url)).getText().toString());
    }

    /** App.onCreate trims this table on a thread of its own: let it end, then log two requests; again if it began only while they were saved. */
    private static void logTwoRequests() throws Exception {
        for (int tries = 0; tries < 3 && !logged(); tries++) {
            waitFor(() -> !trimming("cn.oblevio.shop.App$"), 50);
            for (String m : new String[] {"/user/shop/login", "/user/sendsms"}) {
                LogEntity e = new LogEntity();
                e.setTitle("POST");
                e.setMothed(m);
                e.setGetUrl("http://127.0.0.1/auth" + m);
                DbHelper.save(e);
            }
            waitFor(() -> !trimming("cn.oblevio.shop.App$"), 50);
        }
    }

    /** The two newest rows are the two requests, newest last logged. */
    private static boolean logged() {
        java.util.List<LogEntity> l = DbHelper.queryAll(LogEntity.class, com.lidroid.xutils.db.sqlite.WhereBuilder.b().order("id", true), 2, 1);
        return l != null && l.size() == 2 && "/user/sendsms".equals(l.get(0).getMothed()) && "/user/shop/login".equals(l.get(1).getMothed());
    }

    private static boolean trimming(String owner) {
        return Thread.getAllStackTraces().values().stream().anyMatch(stack ->
                java.util.Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(owner))
                        && java.util.Arrays.stream(stack).noneMatch(f -> f.getMethodName().equals("sleep")));
    }

    /** The shake screen App opens: the addresses the app uses (the stand-in's, from its config) and the request log. */
    @Test
    public void shakeScreenShowsTheServerAddressAndTheLog() throws Exception {
        logTwoRequests();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ShakeDebugActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<ShakeDebugActivity> c = Robolectric.buildActivity(ShakeDebugActivity.class, in).setup();
        try {
            ShakeDebugActivity a = c.get();
            assertEquals("127.0.0.1", ((TextView) a.findViewById(R.id.ed_hostip)).getText().toString());
            assertEquals(String.valueOf(TestApp.server.port()), ((TextView) a.findViewById(R.id.ed_hostport)).getText().toString());
            waitFor(() -> !trimming("cn.oblevio.shop.ShakeDebugActivity$"), 50); // it keeps the newest 20 on a thread of its own
            a.onRefresh(); // pulled down
            ListView lv = a.getListView();
            waitFor(() -> lv.getAdapter().getCount() >= lv.getHeaderViewsCount() + 2, 50);
            View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
            assertEquals("相关接口：/user/sendsms", ((TextView) row.findViewById(R.id.tv_titleabout)).getText().toString()); // newest first
        } finally {
            c.pause().stop().destroy(); // its static instance would keep the shake from opening it again
        }
    }

    /**
     * The switch button every screen shows while logging is on (a user's app has it off: no button)
     * opens the environment screen, showing the current one; a finger on its word 环境 (both bases' screens) opens it.
     * At 320x470 its last box is reached by a drag and takes a finger.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void switcherShowsTheCurrentEnvironment() throws Exception {
        assertFalse(Robolectric.buildActivity(RegUsrReadActivity.class).setup().get().findViewById(R.id.iv_switcher).isShown());
        waitFor(() -> !trimming("cn.oblevio.shop.App$"), 50); // App has read the config (log off)
        ConstUrl.LOG_ENABLE = true;
        RegUsrReadActivity screen;
        BriefActivity brief;
        try {
            screen = Robolectric.buildActivity(RegUsrReadActivity.class).setup().get();
            RuntimeEnvironment.setQualifiers("w360dp-h640dp");
            brief = Robolectric.buildActivity(BriefActivity.class).setup().get(); // a NewBaseActivity
        } finally {
            ConstUrl.LOG_ENABLE = false;
        }
        PictureWord.tap(brief.findViewById(R.id.iv_switcher), "环境");
        assertEquals(EnvironmentSwitcher.class.getName(), shadowOf(brief).getNextStartedActivity().getComponent().getClassName());
        PictureWord.tap(screen.findViewById(R.id.iv_switcher), "环境");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EnvironmentSwitcher.class.getName(), next.getComponent().getClassName());
        RuntimeEnvironment.setQualifiers("w320dp-h470dp");
        EnvironmentSwitcher env = Robolectric.buildActivity(EnvironmentSwitcher.class, next).setup().get();
        assertEquals(ConstEnvironment.getCurrentEnvName() + "环境", ((TextView) env.findViewById(R.id.tv_env)).getText().toString());
        assertEquals(ConstEnvironment.getCurrentEnv().getHost(), ((TextView) env.findViewById(R.id.ed_api_host)).getText().toString());
        PictureWord.tap(env.findViewById(R.id.ed_pay_port), ConstEnvironment.getCurrentEnv().getPayPort() + "");
        assertTrue(env.findViewById(R.id.ed_pay_port).hasFocus());
    }
}
