package cn.oblevio.shop;

import cn.oblevio.shop.server.StandInServer;
import cn.oblevio.shop.utils.UserDataUtils;
import net.duohuo.dhroid.net.DhNet;
import org.jivesoftware.smack.XMPPConnection;
import cn.oblevio.shop.utils.Utils;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The application Robolectric creates in tests and in the launcher (its name is "Test" + App):
 * starts the stand-in server once, writes the app's own config file (default/default.xml, read by
 * ConfigService) pointing every host at it, then starts App as the program does.
 */
public class TestApp extends App {
    public static StandInServer server;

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
        super.onCreate();
    }

    /**
     * Robolectric ends each test here, before it clears the main looper: let the requests the test
     * left running (DhNet's pool, a class static) end, so their answers are dropped with the looper
     * instead of reaching the next test's screens under its user.
     */
    @Override
    public void onTerminate() {
        try {
            java.lang.reflect.Field field = DhNet.class.getDeclaredField("pool");
            field.setAccessible(true);
            ExecutorService pool = (ExecutorService) field.get(null);
            if (pool != null) {
                field.set(null, null);
                pool.shutdown();
                pool.awaitTermination(30, TimeUnit.SECONDS);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        super.onTerminate();
    }

    static void writeConfig(int port) {
        File dir = Utils.getSDCardDir("default");
        dir.mkdirs();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config>"
                + "<host>127.0.0.1</host><port>" + port + "</port>"
                + "<pic_host>127.0.0.1</pic_host><pic_port>" + port + "</pic_port>"
                + "<push_host>127.0.0.1</push_host><push_port>" + port + "</push_port>"
                + "<log_enable>true</log_enable></config>\n";
        try (FileOutputStream out = new FileOutputStream(new File(dir, "default.xml"))) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
