package cn.oblevio.shop;

import cn.oblevio.shop.server.StandInServer;
import cn.oblevio.shop.utils.TBWechatReadUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import net.duohuo.dhroid.net.DhNet;
import org.jivesoftware.smack.XMPPConnection;
import cn.oblevio.shop.utils.Utils;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The application Robolectric creates in tests and in the launcher (its name is "Test" + App):
 * starts the stand-in server once, writes the app's own config file (default/default.xml, read by
 * ConfigService) pointing every host at it, with the log off as in a user's app (no debug button,
 * no debug toasts; a test that needs the log sets ConstUrl.LOG_ENABLE itself), then starts App as
 * the program does.
 */
public class TestApp extends App {
    public static StandInServer server;
    private static final java.util.concurrent.Executor TASKS = java.util.concurrent.Executors.newCachedThreadPool();

    @Override
    public void onCreate() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        writeConfig(server.port());
        // Robolectric keeps class statics from test to test: drop the user and the push connections
        // the last test made.
        if (App.get() != null && UserDataUtils.getInstance() != null) {
            UserDataUtils.clear();
        }
        XMPPConnection.forgetAll();
        // An earlier test's code countdown (GetCodeTask, 120 s on the serial AsyncTask executor) would
        // hold back every later AsyncTask: each test's tasks run side by side instead.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(TASKS);
        forget(TBWechatReadUtil.class); // made its table in the last test's database
        super.onCreate();
    }

    /**
     * Robolectric ends each test's app here: let the work it left running end now, so that its
     * answers are dropped with this test's main looper instead of reaching the next test's screens.
     */
    @Override
    public void onTerminate() {
        try {
            // The app's delayed work (the push service started 5 s after a login or a start) is
            // woken now, so that it runs with this test's app and not in the next test. A timer that
            // sleeps again (a list's clock, a code's countdown) is ended: its next tick would reach
            // the next test's main looper, which Robolectric runs while it sets that test up, before
            // there is an app to answer ActivityThread.currentApplication().
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t != Thread.currentThread() && asleepInApp(t)) {
                    t.interrupt();
                    t.join(2000);
                    if (t.isAlive() && asleepInApp(t)) {
                        t.stop();
                    }
                }
            }
            DhNet.awaitIdle(30000); // a busy machine answers slowly
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        super.onTerminate();
    }

    private static boolean asleepInApp(Thread t) {
        boolean sleeping = false, app = false;
        for (StackTraceElement f : t.getStackTrace()) {
            sleeping |= "sleep".equals(f.getMethodName());
            app |= f.getClassName().startsWith("cn.oblevio.shop.");
        }
        return sleeping && app;
    }

    /** Drops a singleton the last test's app made (its static "instance"), so that this app makes its own. */
    private static void forget(Class<?> singleton) {
        try {
            java.lang.reflect.Field f = singleton.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void writeConfig(int port) {
        File dir = Utils.getSDCardDir("default");
        dir.mkdirs();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config>"
                + "<host>127.0.0.1</host><port>" + port + "</port>"
                + "<pic_host>127.0.0.1</pic_host><pic_port>" + port + "</pic_port>"
                + "<push_host>127.0.0.1</push_host><push_port>" + port + "</push_port>"
                + "<log_enable>false</log_enable></config>\n";
        try (FileOutputStream out = new FileOutputStream(new File(dir, "default.xml"))) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
